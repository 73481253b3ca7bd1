/*
 * Holds state and constants shared across scenes as static fields. These include the font, board
 * sprite and background images that the scenes and Main fill in and mostly reuse once non-null,
 * the canvas width stored by Main at start, and fixed tuning values derived through Seconds and
 * FixedMath. The class cannot be instantiated, and its static initializer also creates the looping
 * background music player.
 */
package jo.carrom;

import java.io.IOException;

import unnamed.Colors;
import unnamed.FixedMath;
import unnamed.ImageBuffer;
import unnamed.MusicException;
import unnamed.Seconds;
import unnamed.SoundPlayer2;
import unnamed.Sprite;
import unnamed.TextFont;

public final class GameAssets {
	private GameAssets() {
	}

	/**
	 * Holds the canvas width, since Main passes getWidth2() here, and IntroScene uses it as the
	 * width when fitting the background image.
	 */
	public static int playerSide;
	public static TextFont font;
	public static Sprite board = null;
	public static ImageBuffer titleImg = null;
	public static ImageBuffer titleBgImg = null;
	public static ImageBuffer bgImg = null;
        public static ImageBuffer helpImg = null;
        public static ImageBuffer downImg = null;
	
	public static final int textColor = Colors.WHITE;
	public static final int highlightColor = Colors.WHITE;
	
	public static int counter = 0;

	public static final int sizeSmall = Seconds.toMillis(21);
	public static final int strikerWeight = Seconds.toMillis(15);
	public static final int gapMedium = Seconds.toMillis(16);
	public static final int coinWeight = Seconds.toMillis(11);
	
	public static final int boardWidth = Seconds.toMillis(580);
	public static final int boardHeight = Seconds.toMillis(340);
	private static int baseSize = Seconds.toMillis(35);
	public static final int pieceRadius = Seconds.toMillis(50);
	public static final int centerX = baseSize >> 1;
	public static final int ballSize = Seconds.toMillis(23);
	public static final int holeRadius = Seconds.toMillis(87);
	public static final int maxX = Seconds.toMillis(1300);
	public static final int maxY = Seconds.toMillis(700);
	public static final int maxPower = FixedMath.mulFixed(Seconds.toMillis(2000), strikerWeight);
	public static final int friction = Seconds.parseSeconds("0.703");
	public static final int bounce = Seconds.parseSeconds("0.904");
	public static final int maxSpeed = Seconds.toMillis(1100);
	/** Half the length of the aiming line. */
	public static final int aimLength = Seconds.toMillis(75);

	public static void setPlayerSide(int playerSide,final int h2) {
		GameAssets.playerSide = playerSide;
	}

        public static SoundPlayer2 music;
	static {
		// Runs once, when the class is first used. On an IOException or MusicException the trace
		// is only printed and music stays null.
		try {
			music = SoundPlayer2.create("/music.mid");
			music.setLoopCount(-1);
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (MusicException ex) {
			ex.printStackTrace();
		}
	}
}
