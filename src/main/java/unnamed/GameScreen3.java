package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

import jo.carrom.GameAssets;
import jo.carrom.Main;

/**
 * Screen for one carrom match: update() advances a state machine every 50 ms, draw() draws the
 * frame, and the key handlers change the striker or the state.
 */
public final class GameScreen3 extends GameScreen implements InputListener {

	private static final int MAX_PULL = 100;
	private static final int SHOW_QUEUE = 21;
	private static final int MOVE_SHOW_QUEUE = 22;
	private static final int PAUSING = 11;

	private static final int SHOOT = 8;

	/**
	 * States share one byte field; values never coincide, so each constant names exactly one
	 * state, including PAUSING and the hint-panel states.
	 */
	private static final int DEFAULT = 0;
	private static final int TAKING_POINTER = 1;
	private static final int POWDER_SHOT = 3;
	private static final byte BACK_HOME = 4;
	private static final byte COMPUTER_TURN = 5;
	private static final int COMPUTER_AIM = 6;
	private static final int COMPUTER_MOVE = 7;
	private static final byte SHOW_WIN = 10;
	private static final byte LEVEL_WIN = 12;

	private static final byte BOARD_BACK_HOME = 13;
	private static final int HIDE_QUEUE = 23;
	/**
	 * Negative so it differs from every playable state; it is set only while onShow() is loading,
	 * before the real start state is chosen.
	 */
	private static final int INITIALIZING = -100;

	/**
	 * Current state of the screen (one of DEFAULT, POWDER_SHOT, etc.)
	 */
	private byte state;

	/**
	 * State the match was in when the pause menu opened, taken up again on resume
	 */
	private byte pausedState;

	/**
	 * Current carrom game
	 */
	private CarromGame game;

	/**
	 * Timer used to show a short-term message
	 */
	private int messageTimer;

	/**
	 * Timer during which the hand is drawn highlighted after a shot
	 */
	private int highlightTimer;

	/**
	 * Frames left in the powder shot animation
	 */
	private int delayTimer;

	/**
	 * Slide-in progress of the hint panel, in percent
	 */
	private int menuSlide;

	/**
	 * Sprites used to draw the carrom pieces
	 */
	private Sprite coinsSprite;
	/**
	 * Sprites used to draw the board
	 */
	private Sprite boardSprite;
	/**
	 * Sprite used to draw the progress bar
	 */
	private Sprite barSprite;
	/**
	 * Sprite used to draw the hands
	 */
	private Sprite handsSprite;

	/**
	 * Board image, released once drawn into the background
	 */
	private ImageBuffer boardImage;
	/**
	 * Image used for the progress bar
	 */
	private ImageBuffer barImage;
	/**
	 * Powder bottle image, drawn once per powder a player has left
	 */
	private ImageBuffer bottleImage;
	/**
	 * Image used to animate powder shot
	 */
	private ImageBuffer shotImage;

	/**
	 * Background image (background + board)
	 */
	private ImageBuffer backImage;

	/**
	 * Two players share the phone; passed on to the game
	 */
	private boolean twoPlayers;

	/**
	 * X-coordinate of the board on screen
	 */
	private int boardX;
	/**
	 * Y-coordinate of the board on screen
	 */
	private int boardY;
	/**
	 * Scale used for the pieces
	 */
	private int scale;
	/**
	 * Current size of the board (without the black borders)
	 */
	private int boardSize;
	/**
	 * Start point of the aiming line
	 */
	private int hitMinX, hitMinY;
	/**
	 * End point of the aiming line
	 */
	private int hitMaxX, hitMaxY;

	/**
	 * X position of the progress bar relative to the board
	 */
	private int barX;
	/**
	 * Y position of the progress bar relative to the board
	 */
	private int barOffset;
	/**
	 * Height of the filled part of the progress bar
	 */
	private int barFill;

	/**
	 * Striker position before the computer player chose its shot
	 */
	private int savedX;
	/**
	 * Position the computer player chose for the striker
	 */
	private int targetX;
	/**
	 * Striker angle before the computer player chose its shot
	 */
	private int savedAngle;
	/**
	 * Angle the computer player chose for the striker
	 */
	private int targetAngle;

	/**
	 * Repeat count of the UP and DOWN keys
	 */
	private int verticalRepeat = 1;
	/**
	 * Repeat count of the LEFT and RIGHT keys
	 */
	private int horizontalRepeat = 1;

	/**
	 * Current message being shown on the screen
	 */
	private String message;

	/**
	 * Panel showing the hints
	 */
	private HintPanel hintBubble;

	/**
	 * Flag indicating if hint panels should be shown
	 */
	private boolean hintsEnabled = false;

	private int firstPlayerSide;
	private int firstPlayerCoin;
	private int bannerWidth;
	private int bannerHeight;
	private int textWidth;
	private int textHeight;
	private int frameIndex;
	private int[] gradientColors;
	private String openBracket = "(";
	private String closeBracket = ")";

	private Random random = new Random();

	public GameScreen3(boolean twoPlayers, int firstPlayerSide, int firstPlayerCoin) {
		this.twoPlayers = twoPlayers;
		this.firstPlayerCoin = firstPlayerCoin;
		this.firstPlayerSide = firstPlayerSide;
	}

	public void onShow() {

		// Coming back from the pause menu keeps the loaded game, so only the preferences, bracket
		// direction and music are refreshed and no assets are reloaded.
		if (state == PAUSING) {
			state = pausedState;
			hintsEnabled = PrefStore.getInstance().getBoolean("HINTS", false);
			// An open panel keeps its hints and the state that follows them.
			if (hintsEnabled && hintBubble == null)
				hintBubble = new HintPanel();
			if (Localizer.isRightToLeft()) {
				openBracket = ")";
				closeBracket = "(";
			} else {
				openBracket = "(";
				closeBracket = ")";
			}
			if (GameAssets.music != null) {
				try {
					GameAssets.music.stop();
				} catch (MusicException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		// Set first so update() and the input handlers match no state case while loading runs.
		state = INITIALIZING;
		// Display Bar
		GameCanvas.getInstance().showProgress(0);
		if (boardSprite == null) {
			try {
				boardSprite = new Sprite(ImageBuffer.loadImage("/board.png"),
						ResourceLoader.getInstance().readBytes("/board.ebin"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// boardSprite is dereferenced here without a null check, so a failed board load surfaces
		// as a NullPointerException at this line, not inside the catch.
		boardImage = boardSprite.getImage();

		GameCanvas.getInstance().showProgress(10);
		if (coinsSprite == null) {
			try {
				coinsSprite = new Sprite(ImageBuffer.loadImage("/coins.png"),
						ResourceLoader.getInstance().readBytes("/coins.ebin"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		GameCanvas.getInstance().showProgress(20);
		if (barSprite == null) {
			try {
				barSprite = new Sprite(ImageBuffer.loadImage("/bar.png"),
						ResourceLoader.getInstance().readBytes("/bar.ebin"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		barImage = barSprite.getImage();
		try {
			bottleImage = ImageBuffer.loadImage("/bottle.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		GameCanvas.getInstance().showProgress(30);
		if (GameAssets.bgImg == null) {
			try {
				GameAssets.bgImg = ImageBuffer.loadImageFitted("/bg.png",
						GameCanvas.getWidth2(), GameCanvas.getHeight2());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		GameCanvas.getInstance().showProgress(40);
		if (handsSprite == null) {
			try {
				// Memory is collected before the hands sprite loads; it is loaded after the other
				// sprites, apparently the largest of them.
				GameCanvas.collectGarbage();
				handsSprite = new Sprite(ImageBuffer.loadImage("/hands.png"),
						ResourceLoader.getInstance().readBytes("/hands.ebin"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (GameAssets.downImg == null) {
			try {
				GameAssets.downImg = ImageBuffer.loadImage("/down.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		GameCanvas.getInstance().showProgress(50);
		game = CarromGame.getInstance();
		game.twoPlayers = twoPlayers;
		game.firstPlayerSide = firstPlayerSide;
		game.firstPlayerCoin = firstPlayerCoin;
		game.gameMode = PrefStore.getInstance().getInt("RULES", 0);
		game.gameView = this;
		GameCanvas.getInstance().showProgress(60);
		game.posX = boardSprite.getFrameX(0);
		game.posY = boardSprite.getFrameY(0);
		GameCanvas.getInstance().showProgress(70);
		// Frame 1 of the board sprite carries the playing area size in its X value, not a drawable
		// frame.
		boardSize = boardSprite.getFrameX(1);
		// Scale maps game coordinates to pixels; the fixed-point product is divided by 1000, e.g.
		// a result of 250000 gives a scale of 250.
		scale = FixedMath.mulFixed(game.boardSize.size, boardSize) / 1000;
		game.reset();
		GameCanvas.getInstance().showProgress(80);
		// Centres the board image; the shift halves the leftover margin, e.g. a 240-wide screen
		// and 200-wide board give boardX 20.
		boardX = (GameCanvas.getWidth2() - boardImage.image.getWidth()) >> 1;
		boardY = (GameCanvas.getHeight2() - boardImage.image.getHeight()) >> 1;

		GameCanvas.getInstance().showProgress(90);
		// The bar is centred on the board's vertical midline and placed relative to the playing
		// area origin, since drawing is translated by posX and posY.
		barX = (boardSprite.getFrameX(0) >> 1) - game.posX
				- (barImage.image.getWidth() >> 1);
		barOffset = (boardImage.image.getHeight() >> 1) - game.posY
				- (barImage.image.getHeight() >> 1);
		backImage = ImageBuffer.createBlank(GameCanvas.getWidth2(),
				GameCanvas.getHeight2());

		// Background and board are drawn once into backImage so each frame needs one blit;
		// boardImage is then dropped to free memory.
		Graphics2 g = backImage.getGraphics();
		g.drawImage(GameAssets.bgImg, 0, 0, 0);
		g.translate(boardX, boardY);
		g.drawImage(boardImage, 0, 0, 0);
		boardImage = null;
		// Aiming line and power bar must be computed before the first frame because draw()
		// draws them in DEFAULT state.
		updateBounds();
		updateAngle();
		if (Localizer.isRightToLeft()) {
			openBracket = ")";
			closeBracket = "(";
		}
		hintsEnabled = PrefStore.getInstance().getBoolean("HINTS", false);
		if (hintsEnabled)
			hintBubble = new HintPanel();
		GameCanvas.getInstance().showProgress(100);
		GameCanvas.getInstance().showProgress(110);
		// A Table player is the computer, so the match starts in its turn states instead of
		// waiting for keys.
		if (game.getCurrentPlayer() instanceof Table) {
			state = COMPUTER_TURN;
		} else {
			state = DEFAULT;
		}
		if (GameAssets.music != null) {
			try {
				GameAssets.music.stop();
			} catch (MusicException e) {
				e.printStackTrace();
			}
		}
	}

	public long getTime() {
		return 50;
	}

	public void update() {
		if (Main.Paused) {
			return;
		}
		// Timers count milliseconds and drop by the fixed 50 ms tick that getTime() returns.
		if (messageTimer > 0)
			messageTimer -= 50;
		switch (state) {
		// process the running shot
		case TAKING_POINTER: {
			if (highlightTimer > 0) {
				highlightTimer -= 50;
			}
			game.step(50);
		}

			break;

		// powder shot effect
		case POWDER_SHOT: {
			// powder animation ended
			if (delayTimer <= 0) {
				// The state flips when delayTimer reaches zero, but dots are still added and the
				// counter still drops on this tick, leaving it negative.
				state = DEFAULT;
			}
			// draw the powder dots on screen
			if (shotImage != null) {
				Graphics2 g = shotImage.getGraphics();
				g.setColor(0xEEEEEE);
				g.translate(game.posX + boardX, game.posY + boardY);
				g.setClip(0, 0, boardSize, boardSize);
				for (int i = 0; i < 50; i++) {
					// Math.abs keeps the remainder non-negative except for Integer.MIN_VALUE,
					// whose abs stays negative and gives a dot outside the clip.
					int px = Math.abs(random.nextInt()) % boardSize;
					int py = Math.abs(random.nextInt()) % boardSize;
					g.drawLine(px, py, px, py);
				}
			}
			delayTimer--;
			break;
		}

		// return eaten pieces
		case BACK_HOME: {
			boolean finished = true;
			// Pocketed pieces sit at the end of the array; returnPositions index 0 matches the
			// first pocketed piece, e.g. pieceCount 19 and pocketedCount 3 step pieces 16 to 18
			// toward positions 0 to 2.
			for (int i = game.pieceCount - game.pocketedCount; i < game.pieceCount; i++) {
				game.pieces[i].position.x = Stepper.stepToward(
						game.pieces[i].position.x,
						game.returnPositions[i - game.pieceCount
								+ game.pocketedCount].x, 2);
				game.pieces[i].position.y = Stepper.stepToward(
						game.pieces[i].position.y,
						game.returnPositions[i - game.pieceCount
								+ game.pocketedCount].y, 2);
				// Every piece must reach its target, so the loop never exits early even when one
				// piece has already arrived.
				finished &= game.pieces[i].position.x == game.returnPositions[i
						- game.pieceCount + game.pocketedCount].x
						&& game.pieces[i].position.y == game.returnPositions[i
								- game.pieceCount + game.pocketedCount].y;
			}
			if (finished) {
				if (game.getCurrentPlayer() instanceof Table) {
					state = COMPUTER_TURN;
				} else {
					state = DEFAULT;
				}
			}
			break;
		}

		// call the computer player and wait for its reply
		case COMPUTER_TURN: {
			// MAX_VALUE keeps the thinking message visible until COMPUTER_AIM clears it.
			messageTimer = Integer.MAX_VALUE;
			message = Localizer.getString("GAME_THINKING");
			state = COMPUTER_AIM;
		}
			break;

		// let the computer player choose its shot
		case COMPUTER_AIM: {
			// save original position
			savedX = game.getCurrentPlayer().posX;
			savedAngle = game.getCurrentPlayer().angle;

			// let the computer place the striker
			((Table) game.getCurrentPlayer()).planShot();
			targetX = game.getCurrentPlayer().posX;
			targetAngle = game.getCurrentPlayer().angle;

			// restore, so the striker moves there step by step
			game.getCurrentPlayer().posX = savedX;
			game.getCurrentPlayer().angle = savedAngle;
			game.updateStriker();
			try {
				// Blocks the update thread for 800 ms so the thinking message stays on screen; no
				// other tick runs meanwhile.
				java.lang.Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			messageTimer = 0;
			state = COMPUTER_MOVE;
		}
			break;

		// move the striker towards the position chosen by the computer
		case COMPUTER_MOVE: {
			// Tolerances stop the stepping within one unit of the target, then snap to the exact
			// values before the shot.
			if (Math.abs(game.getCurrentPlayer().posX - targetX) <= Seconds.ONE_SECOND
					&& Math.abs(game.getCurrentPlayer().angle - targetAngle) <= 1) {
				game.getCurrentPlayer().posX = targetX;
				game.getCurrentPlayer().angle = targetAngle;
				highlightTimer = 100;
				state = SHOOT;
			} else {
				game.getCurrentPlayer().posX = Stepper.stepToward(
						game.getCurrentPlayer().posX, targetX, 4);
				game.getCurrentPlayer().angle = Stepper.stepToward(
						game.getCurrentPlayer().angle, targetAngle, 4);
			}
			game.updateStriker();
			break;
		}

		// shoot
		case SHOOT: {
			// line flashing state
			highlightTimer = 100;

			// start shot
			game.launchStriker();
			state = TAKING_POINTER;

			break;
		}

		// state to show level finished texts
		case LEVEL_WIN: {
			bannerHeight = Stepper.stepToward(bannerHeight, textHeight, 2);
			bannerWidth = Stepper.stepToward(bannerWidth, textWidth, 2);
			// Stops at the last colour, as SHOW_WIN does, while the banner still widens.
			if (frameIndex < gradientColors.length - 1)
				frameIndex++;
			if (bannerWidth == textWidth
					&& frameIndex >= gradientColors.length - 1) {
				messageTimer = 0;
				try {
					// Blocks for 1.5 s with the finished banner before the pieces return.
					java.lang.Thread.sleep(1500);
				} catch (Exception e) {
					e.printStackTrace();
				}
				state = BOARD_BACK_HOME;
			}
			break;
		}

		// move all pieces back to their start positions
		case BOARD_BACK_HOME: {
			boolean finished = true;
			// Starts at index 2, so the first two pieces are not moved back here.
			for (int i = 2; i < game.pieces.length; i++) {
				game.pieces[i].position.x = Stepper.stepToward(
						game.pieces[i].position.x, game.returnPositions[i].x, 2);
				game.pieces[i].position.y = Stepper.stepToward(
						game.pieces[i].position.y, game.returnPositions[i].y, 2);
				finished &= game.pieces[i].position.x == game.returnPositions[i].x
						&& game.pieces[i].position.y == game.returnPositions[i].y;
			}
			if (finished) {
				if (game.getCurrentPlayer() instanceof Table) {
					state = COMPUTER_TURN;
				} else {
					state = DEFAULT;
				}
			}
			break;
		}

		// state to display win message
		case SHOW_WIN: {
			bannerHeight = Stepper.stepToward(bannerHeight, textHeight, 2);
			bannerWidth = Stepper.stepToward(bannerWidth, textWidth, 2);
			// Stops one below the length so gradientColors[frameIndex] stays in range while the
			// banner remains shown.
			if (frameIndex < gradientColors.length - 1)
				frameIndex++;
			break;
		}
		case MOVE_SHOW_QUEUE:
			if (menuSlide < MAX_PULL) {
				menuSlide = Stepper.stepToward(menuSlide, MAX_PULL, 4);
			} else {
				state = SHOW_QUEUE;
			}
			break;
		case HIDE_QUEUE:
			if (menuSlide > 0) {
				menuSlide = Stepper.stepToward(menuSlide, 0, 2);
			} else {
				// The panel stores the state that was pending when the hints opened; the message
				// timer is restored only for the banner states.
				state = hintBubble.getKind();
				messageTimer = state != LEVEL_WIN && state != SHOW_WIN ? 0
						: Integer.MAX_VALUE;
			}
			break;

		default:
			break;
		}
	}

	public void draw(Graphics2 g) {

		if (Main.Paused) {
			g.setColor(Colors.WHITE);
			g.fillRect(0, 0, GameCanvas.getInstance().getWidth(), GameCanvas
					.getInstance().getHeight());
			g.setColor(Colors.BLACK);
			// The wrapped pause text is rebuilt on every frame while paused.
			Main.landScapeMSG = ArabicStringUtil.wrapText(null, Localizer
					.getString("LANDE_SCAPE_MSG").toUpperCase(), GameCanvas
					.getInstance().getWidth()
					- (GameCanvas.getInstance().getWidth() / 3), GameAssets.font);
			for (int i = 0; i < Main.landScapeMSG.size(); i++) {
				g.drawString(Main.landScapeMSG.elementAt(i).toString()
						.toUpperCase(),
						GameCanvas.getInstance().getWidth()
								/ 2
								- GameAssets.font.stringWidth(Main.landScapeMSG
										.elementAt(i).toString().toUpperCase())
								/ 2, GameCanvas.getInstance().getHeight() / 2
								+ GameAssets.font.getHeight() * i
								- GameAssets.font.getHeight() / 2, 20);
			}
			return;
		}

		// draw board image
		if (state == POWDER_SHOT) {
			g.drawImage(shotImage, 0, 0, 0);
		} else {
			g.drawImage(backImage, 0, 0, 0);
		}

		// Pieces, bar, line and hand are drawn in playing area coordinates; the translate is
		// undone after the hand.
		g.translate(game.posX + boardX, game.posY + boardY);

		// draw progress bar, aiming line and scores
		if (state == DEFAULT || state == COMPUTER_AIM
				|| state == COMPUTER_MOVE) {
			g.drawImage(barImage, barX, barOffset, 0);
			// The bar sprite's frame X values hold the inner margin (frame 0) and the fill width
			// (frame 1).
			g.fillRect(barX + barSprite.getFrameX(0), barOffset
					+ barSprite.getFrameX(0), barSprite.getFrameX(1), barFill);

			g.setClip(0, 0, boardSize, boardSize);
			g.setColor(0xcc0000);
			g.drawLine(hitMinX, hitMinY, hitMaxX, hitMaxY);
			// Widens the clip again after the aiming line so the scores outside the board are
			// drawn.
			g.setClip(-100, -100, GameCanvas.getWidth2() << 1, GameCanvas
					.getHeight2() << 1);
			drawScores(g, game.posX + boardX, game.posY + boardY);
		} else if (state == LEVEL_WIN) {
			drawScores(g, game.posX + boardX, game.posY + boardY);
		}

		if (state != LEVEL_WIN) {
			for (int i = 0; i < game.pieceCount; i++) {
				coinsSprite.paint(g, toScreen(game.pieces[i].position.x),
						toScreen(game.pieces[i].position.y),
						game.pieces[i].type);
			}
		}
		// draw current player hand
		if (state == DEFAULT || state == COMPUTER_TURN || state == COMPUTER_AIM
				|| state == COMPUTER_MOVE) {
			drawHand(g, false);
		} else if (highlightTimer > 0) {
			drawHand(g, true);
		}

		g.translate(-game.posX - boardX, -game.posY - boardY);
		if (state == SHOW_WIN || state == LEVEL_WIN) {
			// Fill runs through the gradient while the border uses the reverse colour; frameIndex
			// must stay below gradientColors.length.
			g.setColor(gradientColors[frameIndex]);
			g.fillRect((GameCanvas.getWidth2() - bannerWidth) >> 1,
					(GameCanvas.getHeight2() - bannerHeight) >> 1,
					bannerWidth, bannerHeight);
			g.setColor(gradientColors[gradientColors.length - frameIndex - 1]);
			g.drawRect((GameCanvas.getWidth2() - bannerWidth) >> 1,
					(GameCanvas.getHeight2() - bannerHeight) >> 1,
					bannerWidth, bannerHeight);
		} else if (state == SHOW_QUEUE || state == MOVE_SHOW_QUEUE
				|| state == HIDE_QUEUE) {
			// slide the hint panel in from the top of the board
			int top = game.posY + boardY;
			// menuSlide is a 0 to 100 percentage, so the panel's vertical position scales linearly
			// between the top and its resting place.
			hintBubble.lineOffset = (top + ((GameCanvas.getHeight2() + hintBubble.hintImage.image
					.getHeight()) >> 1) * menuSlide) / 100;
			g.setColor(0xB05C24);
			g.drawImage(hintBubble.hintImage, GameCanvas.getWidth2() >> 1,
					hintBubble.lineOffset, 33);
			g.setFont(GameAssets.font);
			hintBubble.lineOffset -= (GameAssets.font.getHeight()
					* hintBubble.wrappedLines.length + hintBubble.hintImage.image
					.getHeight()) >> 1;
			for (int i = 0; i < hintBubble.wrappedLines.length; i++) {
				g.drawString(hintBubble.wrappedLines[i], GameCanvas.getWidth2() >> 1,
						hintBubble.lineOffset, 17);
				hintBubble.lineOffset += GameAssets.font.getHeight() + 1;
			}
		}

		if (messageTimer > 0) {
			int x = GameCanvas.getWidth2() >> 1;
			int y = GameCanvas.getHeight2() >> 1;
			g.setFont(GameAssets.font);
			g.setColor(Colors.WHITE);
			g.drawString(message, x, y
					+ (GameAssets.font.getHeight() >> 1), 33);
		}
		g.drawImage(GameAssets.downImg, GameCanvas.getWidth2() - 1,
				GameCanvas.getHeight2() - 1, 40);
	}

	public void onKeyPressed(int key) {
		if (Main.Paused) {
			return;
		}
		// Digits and '*' go to handleKey, which checks the state itself.
		if (key >= '0' && key <= '9' || key == '*') {
			this.handleKey(key, false);
			return;
		}
		int action = GameCanvas.getInstance().getGameAction(key);

		// clear winning message
		if (state == SHOW_WIN) {
			// On the win screen any other key goes back to the main menu and does nothing else.
			Main.instance().startMainMenu();
			return;
		} else if (state != DEFAULT && state != POWDER_SHOT && state != SHOW_QUEUE) {
			return;
		}

		messageTimer = 0;
		delayTimer = 0;
		switch (action) {

		// right soft key: pause game
		case -7:
			pausedState = state;
			state = PAUSING;
			Main.instance().startPauseMenu();
			break;

		// browse the hints
		case Canvas.LEFT:
			if (state == SHOW_QUEUE) {
				hintBubble.previous();

				return;
			}
			// On the main screen LEFT and RIGHT are bound to striker slide and power, not to left
			// and right slide.
			game.increasePower(Seconds.ONE_SECOND);
			break;
		case Canvas.RIGHT:
			if (state == SHOW_QUEUE) {
				hintBubble.next();
				return;
			}
			game.moveStrikerBack(Seconds.ONE_SECOND);
			break;

		// left soft key and select: close the hints or shoot
		case -6:
		case -5:
			if (state == SHOW_QUEUE) {
				state = HIDE_QUEUE;
				return;
			}
			// shoot
			highlightTimer = 100;

			// start shot
			game.launchStriker();
			state = TAKING_POINTER;
			break;
		case Canvas.UP:
			game.decreasePower(Seconds.toMillis(100));
			break;
		case Canvas.DOWN:
			game.moveStrikerForward(Seconds.toMillis(100));
			break;
		}
	}

	public void onKeyReleased(int key) {
		if (Main.Paused) {
			return;
		}
		int action;
		if (((action = GameCanvas.getInstance().getGameAction(key)) == Canvas.DOWN)
				|| (action == Canvas.UP)) {
			verticalRepeat = 1;
		} else if (action == Canvas.LEFT || action == Canvas.RIGHT) {
			horizontalRepeat = 1;
		}
	}

	public void onKeyRepeated(int key) {
		if (Main.Paused) {
			return;
		}
		if (key >= '0' && key <= '9') {
			this.handleKey(key, true);

			return;
		}
		int action = GameCanvas.getInstance().getGameAction(key);
		if (state != DEFAULT && state != POWDER_SHOT) {
			return;
		}
		messageTimer = 0;
		delayTimer = 0;
		switch (action) {
		case Canvas.LEFT:
			// Each repeat grows the step by 2, giving a faster slide while the key is held; the
			// release handler resets it to 1.
			game.increasePower(Seconds.toMillis(horizontalRepeat));
			horizontalRepeat += 2;
			System.err.println("left rep");

			break;
		case Canvas.RIGHT:
			game.moveStrikerBack(Seconds.ONE_SECOND);
			horizontalRepeat += 2;
			System.err.println("right rep");

			break;
		case Canvas.UP:
			game.decreasePower(Seconds.toMillis(100 * verticalRepeat));
			verticalRepeat++;
			break;
		case Canvas.DOWN:
			game.moveStrikerForward(Seconds.toMillis(100 * verticalRepeat));
			verticalRepeat++;
			break;
		}

	}

	public void onActivate() {
		SoundPlayer2.setEnabled(false);
	}

	public void onDeactivate() {
	}

	public void strikerChanged() {
		updateBounds();
		updateAngle();
	}

	/**
	 * Chooses the next state once a shot is over.
	 */
	public void onShotEnded(Cannon player) {
		updateBounds();
		updateAngle();
		// Pocketed pieces are first animated home; the player turn is chosen once that is done.
		if (game.pocketedCount > 0) {
			state = BACK_HOME;
		} else {
			if (game.getCurrentPlayer() instanceof Table) {
				state = COMPUTER_TURN;
			} else {
				player.angle = 90;
				state = DEFAULT;
			}
		}
		// With hints on, the next state is kept in the panel and restored when the panel is
		// hidden.
		if (game.hints != null && hintsEnabled) {
			hintBubble.setHints(game.hints, state);
			state = MOVE_SHOW_QUEUE;
		}
	}

	/**
	 * Shows the message for a won board.
	 */
	public void onBoardWon(Cannon player) {
		showMessage(Localizer.getString(player.label) + " " + Localizer.getString("GAME_BOARD_WIN"), LEVEL_WIN);
		if (game.hints != null && hintsEnabled) {
			messageTimer = 0;
			hintBubble.setHints(game.hints, BOARD_BACK_HOME);
			state = MOVE_SHOW_QUEUE;
		}
	}

	/**
	 * Shows the message for a won game.
	 */
	public void onGameWon(Cannon player) {
		showMessage(Localizer.getString(player.label) + " " + Localizer.getString("GAME_WIN"), SHOW_WIN);
		if (game.hints != null && hintsEnabled) {
			messageTimer = 0;

			hintBubble.setHints(game.hints, SHOW_WIN);
			state = MOVE_SHOW_QUEUE;
		}
	}

	private void drawHand(Graphics2 g,boolean useRef) {
		// The angle is mapped to one of 20 hand frames; side 2 mirrors the index, e.g. angle 89
		// gives frame 5, or 15 for side 2.
		int frame = game.getCurrentPlayer().side == 2 ? (20 - ((game
				.getCurrentPlayer().angle + (1)) / 18)) % 20
				: ((game.getCurrentPlayer().angle + (1)) / 18) % 20;
		// Frames 20 to 39 are the highlighted versions of the same hands.
		if(useRef) frame += 20;
		handsSprite.paint(g, toScreen(game.getCurrentPlayer().posX),
				toScreen(game.getCurrentPlayer().posY), frame);
	}

	private void drawScores(Graphics2 g, int left, int top) {
		g.translate(-left, -top);
		int primary_x = boardX + game.posX;
		int pieceSize = coinsSprite.getFrameX(game.players[1].team) + 2;

		// + binds before >>, so this is half the sum, not boardY plus half the offset.
		int primary_y = boardY + game.posY >> 1;
		int primary, secondary;
		// The player whose side is not 0 is the one drawn at the top.
		primary = game.players[1].side == 0 ? 1 : 0;
		secondary = primary == 0 ? 1 : 0;

		String primary_name = Localizer.getString(game.players[primary].label)
				+ (game.gameMode == 1 ? "" : " "
						+ openBracket + game.players[primary].score + " "
						+ Localizer.getString("GAME_SCORE") + closeBracket);

		if (game.players[primary].coinsPocketed == 0) {
			coinsSprite.paint(
					g,
					(((GameCanvas.getWidth2() - pieceSize - GameAssets.font
							.stringWidth(primary_name)) >> 1) - 2),
					coinsSprite.getFrameX(game.players[primary].team),
					game.players[primary].team);
		}
		for (int i = 0; i < game.players[primary].coinsPocketed; i++) {
			coinsSprite.paint(g, primary_x + i * pieceSize, primary_y,
					game.players[primary].team);

		}
		if (game.players[primary].queenCovered || game.players[primary].queenPending) {
			coinsSprite.paint(g, primary_x + game.players[primary].coinsPocketed
					* pieceSize, primary_y, 3);
		}

		g.setFont(GameAssets.font);
		g.setColor(Colors.WHITE);

		g.drawString(primary_name, GameCanvas.getWidth2() >> 1, 1, 17);
		for (int i = 0; i < game.players[primary].powderCount; i++) {
			g.drawImage(this.bottleImage, GameCanvas.getWidth2() - primary_x - i
					* (bottleImage.image.getWidth() + 2), 2, 17);
		}
		String secondary_name = Localizer.getString(game.players[secondary].label)
				+ (game.gameMode == 1 ? "" : " "
						+ openBracket + game.players[secondary].score + " "
						+ Localizer.getString("GAME_SCORE") + closeBracket);
		if (game.players[secondary].coinsPocketed == 0) {
			coinsSprite.paint(
					g,
					GameCanvas.getWidth2()
							- (((GameCanvas.getWidth2() - pieceSize - GameAssets.font
									.stringWidth(secondary_name)) >> 1)) + 2,
					GameCanvas.getHeight2()
							- coinsSprite.getFrameX(game.players[secondary].team),
					game.players[secondary].team);
		}
		for (int i = 0; i < game.players[secondary].coinsPocketed; i++) {
			coinsSprite.paint(g, GameCanvas.getWidth2() - primary_x - i
					* pieceSize, GameCanvas.getHeight2() - primary_y,
					game.players[secondary].team);
		}
		if (game.players[secondary].queenCovered || game.players[secondary].queenPending) {
			coinsSprite.paint(g, GameCanvas.getWidth2() - primary_x
					- game.players[secondary].coinsPocketed * pieceSize,
					GameCanvas.getHeight2() - primary_y, 3);
		}
		g.setColor(Colors.WHITE);
		g.drawString(secondary_name, GameCanvas.getWidth2() >> 1,
				GameCanvas.getHeight2() - 1, 33);
		for (int i = 0; i < game.players[secondary].powderCount; i++) {
			g.drawImage(this.bottleImage, primary_x + i
					* (bottleImage.image.getWidth() + 2), GameCanvas.getHeight2() - 2,
					33);
		}
		g.translate(left, top);
	}

	private int toScreen(int position) {
		return Seconds.toSeconds(FixedMath.mulFixed(position, scale));
	}

	private void updateBounds() {

		Vector2 line = game.getCurrentPlayer().getVectorFor(
				GameAssets.aimLength << 1);
		hitMinX = toScreen(game.getCurrentPlayer().posX);
		hitMinY = toScreen(game.getCurrentPlayer().posY);
		hitMaxX = toScreen(game.getCurrentPlayer().posX + line.x);
		hitMaxY = toScreen(game.getCurrentPlayer().posY + line.y);
	}

	private void updateAngle() {
		// The bar is empty when radius equals maxPower; otherwise the fill height is the bar
		// height minus the scaled part.
		if (game.getCurrentPlayer().radius != GameAssets.maxPower) {
			int maxBar = FixedMath.mulFixed(game.getCurrentPlayer().radius,
					GameAssets.maxPower);
			barFill = Seconds.toSeconds(FixedMath.mulFixed(
					Seconds.toMillis(barSprite.getFrameY(1)), maxBar));
			barFill = barSprite.getFrameY(1) - barFill;
		} else {
			barFill = 0;
		}
	}

	private void handleKey(int key, boolean repeated) {
		// Digits and '*' act in the states the other keys act in, never in a running shot.
		if (state != DEFAULT && state != POWDER_SHOT && state != SHOW_QUEUE) {
			return;
		}

		switch (key) {
		case '2':
			game.decreasePower(Seconds.toMillis(1000));
			break;
		case '4':
			if (state == SHOW_QUEUE) {
				hintBubble.previous();

				return;
			}
			game.increasePower(8 * Seconds.ONE_SECOND);
			break;
		case '6':
			if (state == SHOW_QUEUE) {
				hintBubble.next();
				return;
			}
			game.moveStrikerBack(8 * Seconds.ONE_SECOND);
			break;
		case '8':
			game.moveStrikerForward(Seconds.toMillis(1000));
			break;
		case '1': {
			// Repeated key presses change the count by 5 instead of 1; the view is refreshed at
			// once so the bar and line follow.
			game.players[game.currentPlayer].rotateUp(repeated ? 5 : 1);
			game.gameView.strikerChanged();
		}
			break;
		case '3': {
			game.players[game.currentPlayer].rotateDown(repeated ? 5 : 1);
			game.gameView.strikerChanged();
			System.err.println("aaaaaaaaaaaaaaaaaaaaaaaaa");
		}
			break;
		case '*':
			// Powder is for the player's aim only, not while the hints are shown.
			if (game.getCurrentPlayer() instanceof Table || state == SHOW_QUEUE) {
				break;
			}
			// A powder shot snapshots the background into shotImage, onto which update() sprinkles
			// dots for 5 ticks.
			if (game.getCurrentPlayer().powderCount > 0) {
				game.retreatAim();
				game.getCurrentPlayer().powderCount--;
				state = POWDER_SHOT;
				shotImage = ImageBuffer.createBlank(backImage.image.getWidth(),
						backImage.image.getHeight());
				Graphics2 g = shotImage.getGraphics();
				g.drawImage(backImage, 0, 0, 0);
				delayTimer = 5;
			} else {
				messageTimer = 1000;
				message = Localizer.getString("GAME_NO_POWDER");
			}
			break;
		}
	}

	private void showMessage(String message, byte kind) {

		this.message = message;
		messageTimer = Integer.MAX_VALUE;
		// Banner grows from zero toward the text size plus padding, 8 px wide and 4 px tall.
		textWidth = GameAssets.font.stringWidth(this.message) + 8;
		textHeight = GameAssets.font.getHeight() + 4;
		bannerHeight = 0;
		bannerWidth = 0;
		// 12 colours: LEVEL_WIN waits until the banner reaches the last before pieces return.
		gradientColors = Colors.gradient(0xFFFFFF, 0xB05C24, 12);
		frameIndex = 0;
		this.state = kind;
	}
}
