/*
 * Acts as the MIDlet and as director of the GameCanvas. startApp loads fonts, pack indexes and the
 * XML config, sets up localisation and a 240x320 canvas, then starts the game thread. The
 * remaining methods supply the first scene, splash and loading-progress drawing, and switches to
 * the main menu, pause menu, toss scene and game. Static fields hold the running instance, the
 * parsed config and flags that the scenes read.
 */
package jo.carrom;

import java.io.IOException;
import java.util.Vector;

import jo.mrd.microedition.midlet.MIDlet;

import unnamed.Colors;
import unnamed.CarromGameScreen;
import unnamed.DisplayManager;
import unnamed.FontLoader;
import unnamed.GameCanvas;
import unnamed.GameLifecycle;
import unnamed.GameListener;
import unnamed.GameScene;
import unnamed.GameScreen2;
import unnamed.GameScreen3;
import unnamed.Graphics2;
import unnamed.ImageBuffer;
import unnamed.Localizer;
import unnamed.PackReader;
import unnamed.XmlElement;
import unnamed.XmlParser;

public class Main extends MIDlet implements GameLifecycle {
	/**
	 * Set by the constructor, so instance() returns null until the MIDlet exists.
	 */
	private static Main app = null;
	private static DisplayManager display = null;
	/**
	 * Holds the last game started so that resumeGame can return to it.
	 */
	private GameScreen3 game;
	private static XmlElement dom = null;
        public static int defaultLocale = 0;
        public static boolean isTwoPlayers=false;
        public static int MIDLET_WIDTH;
        public static int MIDLET_HIEGHT;
        /**
         * When set, IntroScene and TossScene skip their updates and draw the landscape message.
         */
        public static boolean Paused = false;
          /**
           * The scenes' paused drawing overwrites this every frame with the wrapped message lines.
           */
          public static Vector landScapeMSG = new Vector();

	public static Main instance() {
		return app;
	}
        public static XmlElement currentDom()
        {
            return dom;
        }

	public Main() {
		app = this;
	}

	protected void startApp() {
		// The pack indexes are read before /app.xml is opened through PackReader, and any
		// exception here is only printed.
		try {
			FontLoader.loadFonts("/fonts.res");
			PackReader.readIndex("/0.pak");
			PackReader.readIndex("/1.pak");
			PackReader.readIndex("/2.pak");
			PackReader.readIndex("/3.pak");
			PackReader.readIndex("/4.pak");
			PackReader.readIndex("/5.pak");
		} catch (Exception e) {
			e.printStackTrace();
		}
                                        // The parse result is used below even when the check
                                        // reports it missing, so a null dom fails at dom.findById.
                                        dom = new XmlParser().parse(PackReader.open("/app.xml"), true);
			if (dom == null || dom.childCount() == 0)
				System.err.println("config.xml file missed");
			Localizer.load(dom.findById("locales"));
			GameCanvas.collectGarbage();
			display = DisplayManager.getInstance(this);
                        // The canvas is initialised before its width goes to GameAssets and before
                        // it is shown and given this object as director.
                        GameCanvas.initialize(SCREEN_W, SCREEN_H);
                        MIDLET_HIEGHT=Main.SCREEN_H;
                        MIDLET_WIDTH=Main.SCREEN_W;
			GameAssets.setPlayerSide(GameCanvas.getWidth2(), GameCanvas.getHeight2());
			display.setCurrent(GameCanvas.getInstance());
			GameCanvas.getInstance().setDirector(this);
			GameCanvas.getInstance().startGameThread();
	}

	public void setDisplay(GameScreen2 p) {
		display.setCurrent(p);
	}

	protected void destroyApp(boolean unconditional) {
	}

        public void vibrate(int ms) {
        }
	public int splashesCount() {
		return 1;
	}

	public long splashDelay(int id) {
		return 0;
	}

	/**
	 * Reloads both title images on every call, replacing any already held in GameAssets.
	 */
	public void prepareSplash(int id) {
		try {
			GameAssets.titleImg = ImageBuffer.loadImage(Localizer.getPath("/title") + ".png");
			GameAssets.titleBgImg = ImageBuffer.loadImage(Localizer.getPath("/titlebg") + ".png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void loadingFinished() {
	}

	public void drawSplash(Graphics2 gr, int id) {
		switch (id) {
		case 0:
			gr.setColor(0);
			gr.fillRect(0, 0, GameCanvas.getWidth2(), GameCanvas.getHeight2());
			break;
                default:
                        break;

		}
	}

	public void drawProgress(Graphics2 gr, int value) {
		GameCanvas.getInstance().paintBackground(gr);
		if (value >= 0) {
			gr.setColor(0);
			gr.fillRect(0, 0, GameCanvas.getWidth2(), GameCanvas.getHeight2());
			gr.drawImage(GameAssets.titleBgImg, GameCanvas.getWidth2() >> 1,
					GameCanvas.getHeight2() >> 1, Graphics2.HCENTER | Graphics2.VCENTER);
			// the title image is revealed up to the loaded fraction
			int w = (GameCanvas.getWidth2() * value) / 100;
			// For example, width 240 and value 50 give w = 120: right-to-left locales clip to x
			// 120..240, others to 0..120.
			if (Localizer.isRightToLeft())
				gr.setClip(GameCanvas.getWidth2() - w, 0, w, GameCanvas.getHeight2());
			else
				gr.setClip(0, 0, w, GameCanvas.getHeight2());
			gr.drawImage(GameAssets.titleImg, GameCanvas.getWidth2() >> 1,
					GameCanvas.getHeight2() >> 1, Graphics2.HCENTER | Graphics2.VCENTER);
		} else {
			// A negative value draws a fixed loading screen from the shared background, board and
			// title, so these must already be loaded.
			gr.drawImage(GameAssets.bgImg, 0, 0, 0);
			gr.drawImage(GameAssets.board.getImage(), GameCanvas.getWidth2() >> 1,
					GameCanvas.getHeight2() >> 1, Graphics2.HCENTER | Graphics2.VCENTER);
			gr.drawImage(GameAssets.titleImg, GameCanvas.getWidth2() >> 1, 0,
					Graphics2.HCENTER | Graphics2.TOP);
			gr.setFont(GameAssets.font);
			gr.setColor(Colors.WHITE);
			gr.drawString(Localizer.getString("ID_LOADING"), GameCanvas.getWidth2() >> 1,
					(GameCanvas.getHeight2() >> 1) + (GameAssets.font.getHeight() >> 1),
					Graphics2.HCENTER | Graphics2.BOTTOM);
		}

	}

	public void runLoopFinished() {
		notifyDestroyed();
	}

	public GameListener initialScene() {
		return new IntroScene();
	}

	public void sceneDeactivated(GameListener scene) {

	}

	public void sceneActivated(GameListener scene) {
	}

	public boolean shouldCallGCOnSwitch() {
		return true;
	}

	public void startMainMenu() {
            // With game cleared, resumeGame does nothing until startNewGame runs again.
            game=null;
		GameCanvas.collectGarbage();
		GameCanvas.getInstance().setScene(new CarromGameScreen());
	}

	public void startPauseMenu() {
            GameCanvas.getInstance().setScene(new GameScene());
	}

	public void resumeGame() {
		if (game != null)
			GameCanvas.getInstance().setScene(game);

	}

	public void startNewGame(int pieceY, int selectedCoin) {
		System.err.println("Main : piside "+pieceY +" p1color "+selectedCoin);
		// pieceY arrives as 0 for the home side or 1 for away, as TossScene computes it.
		game=new GameScreen3(isTwoPlayers,pieceY,selectedCoin);
		GameCanvas.getInstance().setScene(game);
	}

	public void startTossScene() {
		GameCanvas.getInstance().setScene(new TossScene());
	}
        public static final int SCREEN_W = 240, SCREEN_H = 320;

}
