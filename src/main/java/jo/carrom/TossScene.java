/*
 * Lets the player choose a side and coin colour before a game. Up and down move a coin between a
 * home position near the board's top and a mirrored away position, left and right cycle its
 * colour, and fire or the left soft key confirms. Once confirmed, update slides the board off to
 * the right and reveals the title background from the top, then asks Main to start the game.
 * onShow loads missing shared assets while reporting progress and precomputes positions that draw
 * mirrors about mid-height.
 */
package jo.carrom;

import java.io.IOException;
import java.util.Vector;

import unnamed.ArabicStringUtil;
import unnamed.Colors;
import unnamed.GameCanvas;
import unnamed.GameScreen;
import unnamed.Graphics2;
import unnamed.ImageBuffer;
import unnamed.Localizer;
import unnamed.ResourceLoader;
import unnamed.Sprite;
import unnamed.Stepper;
import unnamed.TextFont;

public final class TossScene extends GameScreen {
	/**
	 * Set on confirmation; it starts the exit animation and hides the selection view.
	 */
	private boolean tossDone = false;
	private int sideX, sideXTarget;
	private int slideY, slideTargetY;
	private int revealY, revealTargetY;
	private ImageBuffer boardImg, titleImg, titleBgImg, upArrow, downArrow, leftArrow,
			rightArrow;
	private ImageBuffer[] coinImages;
	private int homeY, awayY, pieceY, targetY;
	/**
	 * Index into coinImages, which holds white at 0 and black at 1.
	 */
	private byte selectedCoin;
	/**
	 * Swapped on each side change, so player 1's label stays on the same side as the selected
	 * coin.
	 */
	private String player1Label, player2Label;
	private String[] sideOptions;
	private int labelY;

        @Override
	public final void onShow() {
		GameCanvas.getInstance().showProgress(0);
		GameAssets.font = TextFont.findFont("f1");

		GameAssets.font = TextFont.findFont("f1");
		GameCanvas.getInstance().showProgress(10);
		if (GameAssets.bgImg == null) {
			try {
				GameAssets.bgImg = ImageBuffer.loadImageFitted("/bg.png", GameCanvas.getWidth2(),
						GameCanvas.getHeight2());
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		GameCanvas.getInstance().showProgress(20);
		if (GameAssets.board == null) {
			try {
				final ImageBuffer boardImg = ImageBuffer.loadImage("/board.png");
				final byte[] frames = ResourceLoader.getInstance().readBytes("/board.ebin");
				GameAssets.board = new Sprite(boardImg, frames);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		boardImg = GameAssets.board.getImage();
		GameCanvas.getInstance().showProgress(30);
		if (GameAssets.titleImg == null) {
			try {
				GameAssets.titleImg = ImageBuffer.loadImage(Localizer
						.getPath("/title.png"));
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		GameCanvas.getInstance().showProgress(40);
		if (GameAssets.titleBgImg == null) {
			try {
				GameAssets.titleBgImg = ImageBuffer.loadImage(Localizer
						.getPath("/titlebg.png"));
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		titleImg = GameAssets.titleImg;
		titleBgImg = GameAssets.titleBgImg;
		GameCanvas.getInstance().showProgress(50);
		coinImages = new ImageBuffer[2];
		try {
			coinImages[0] = ImageBuffer.loadImage("/white.png");
			coinImages[1] = ImageBuffer.loadImage("/black.png");
			GameCanvas.getInstance().showProgress(60);
			upArrow = ImageBuffer.loadImage("/up.png");
			downArrow = ImageBuffer.loadImage("/down.png");
			leftArrow = ImageBuffer.loadImage("/left.png");
			rightArrow = ImageBuffer.loadImage("/right.png");
			GameCanvas.getInstance().showProgress(70);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// The board moves from the centre to fully past the right edge, and the reveal band grows
		// to 10 rows below the bottom.
		sideX = GameCanvas.getWidth2() >> 1;
		sideXTarget = GameCanvas.getWidth2() + boardImg.image.getWidth();
		slideY = 0;
		slideTargetY = -titleImg.image.getHeight();
		revealY = 0;
		revealTargetY = GameCanvas.getHeight2() + 10;
		GameCanvas.getInstance().showProgress(80);

		// (H - board height) >> 1 is the top of the centred board. With height 320, board 280,
		// frame Y 30, coin 20 and arrow 8 this gives 20 + 30 + 10 + 8 + 2 = 70, leaving room for
		// the arrow above the coin, and awayY becomes 250.
		homeY = ( GameCanvas.getHeight2() - boardImg.image.getHeight() >> 1 )
				+ GameAssets.board.getFrameY(0)+ (coinImages[0].
                                                                image.getHeight() >> 1) + upArrow.image.getHeight()+2;
		awayY = GameCanvas.getHeight2()-homeY;
		GameCanvas.getInstance().showProgress(90);
		pieceY = homeY;
		targetY = pieceY;
		player1Label = Localizer.getString("PLAYER_1");
		player2Label=Main.isTwoPlayers
				?   Localizer.getString("PLAYER_2") 
				:Localizer.getString("PLAYER_CPU") ;
		// Centres one font-height line in the strip between the board's top and frame 0's Y.
		labelY = ( GameCanvas.getHeight2() - boardImg.image.getHeight() >> 1 )
				+ ( GameAssets.board.getFrameY(0) - GameAssets.font.getHeight() >> 1 );

		final Vector vector = ArabicStringUtil
				.wrapText(null, Localizer.getString("GAME_CHOOSE_SIDE"),
						GameAssets.board.getFrameX(1) - 8, GameAssets.font);
		sideOptions = new String[vector.size()];
		vector.copyInto(sideOptions);
		GameCanvas.getInstance().showProgress(100);
		GameCanvas.getInstance().showProgress(110);
	}

	@Override
    public final long getTime() {
		return 50;
	}

	@Override
    public final void update() {
            if(!Main.Paused)
            {
		// The coin keeps stepping toward targetY every frame, also after confirmation.
		pieceY = Stepper.stepToward(pieceY, targetY, 4);
		if (tossDone) {
			slideY = Stepper.stepToward(slideY, slideTargetY, 3);
			// The board starts moving once slideY is past half its negative target, and the reveal
			// starts once the board is past half its target X.
			if (slideY <= ( slideTargetY >> 1 ))
				sideX = Stepper.stepToward(sideX, sideXTarget, 3);
			if (sideX >= ( sideXTarget >> 1 ))
				revealY = Stepper.stepToward(revealY, revealTargetY, 6);
			if (revealY >= revealTargetY) {
				// The side is 0 only if the coin rests exactly at homeY; any other position,
				// including one still moving, gives 1.
				Main.instance().startNewGame((pieceY == homeY?0:1),selectedCoin);
                               System.err.println("cur con : "+selectedCoin);
                               System.err.println("cur pos : "+pieceY);
			}
		}
            }

	}

	@Override
    public final void draw(final Graphics2 g) {
          if(!Main.Paused)
          {
		g.drawImage(GameAssets.bgImg, 0, 0, Graphics2.LEFT | Graphics2.TOP);
		if (tossDone) {
			// The title background is drawn clipped to the revealed band, and the full clip is
			// then restored so later drawing is not cut.
			g.fillRect(0, 0, GameCanvas.getWidth2(), revealY);
			g.setClip(0, 0, GameCanvas.getWidth2(), revealY);
			g.drawImage(titleBgImg, GameCanvas.getWidth2() >> 1,
					GameCanvas.getHeight2() >> 1,
					Graphics2.HCENTER | Graphics2.VCENTER);
			g.setClip(0, 0, GameCanvas.getWidth2(), GameCanvas.getHeight2());
		}
		g.drawImage(boardImg, sideX, GameCanvas.getHeight2() >> 1, Graphics2.HCENTER
				| Graphics2.VCENTER);
		if (!tossDone) {
			g.setFont(GameAssets.font);
                        // Lines are font height plus 1 apart, and the block is centred vertically.
                        // The box is frame 1's X minus 4 wide and centred (width 240 and X 200
                        // give left 22, width 196), with its outline one pixel smaller so it stays
                        // inside the fill.
                        int height = sideOptions.length * (GameAssets.font.getHeight() + 1);
                        int  stringY = ((GameCanvas.getHeight2() - height) >> 1);
                       
			g.setColor(0xB05C24);
			g.fillRect(( GameCanvas.getWidth2() - GameAssets.board.getFrameX(1) + 4 ) >> 1,
					stringY - 2, GameAssets.board
							.getFrameX(1) - 4, height + 4);
			g.setColor(0xffffff);
			g.drawRect(( GameCanvas.getWidth2() - GameAssets.board.getFrameX(1) + 4 ) >> 1,
					stringY - 2, GameAssets.board
							.getFrameX(1) - 5, height + 3);
			g.drawString(Localizer.getString("ID_START_GAME"),1,GameCanvas.getHeight2()-1,Graphics2.BOTTOM|Graphics2.LEFT);
			for (int i = 0; i < sideOptions.length; i++) {

				g.drawString(sideOptions[i], GameCanvas.getWidth2() >> 1, stringY,
						Graphics2.HCENTER | Graphics2.TOP);
			stringY += GameAssets.font.getHeight() + 1;
			}
			// The other colour is drawn at the mirrored height, so the two sides always show
			// different coins.
			g.drawImage(coinImages[selectedCoin], GameCanvas.getWidth2() >> 1, pieceY,
					Graphics2.HCENTER | Graphics2.VCENTER);
			g.drawImage(
					coinImages[selectedCoin == 0?1:0],
					GameCanvas.getWidth2() >> 1,
					GameCanvas.getHeight2() - pieceY,
					Graphics2.HCENTER | Graphics2.VCENTER);
			g.setFont(GameAssets.font);
			g.setColor(Colors.WHITE);
			g.drawString(player1Label, GameCanvas.getWidth2() >> 1, labelY,
					Graphics2.HCENTER | Graphics2.TOP);
			g.drawString(player2Label, GameCanvas.getWidth2() >> 1,
					( GameCanvas.getHeight2() - labelY ),
					Graphics2.HCENTER | Graphics2.BOTTOM);
			// Arrows show only while the coin is at rest, each offset half the coin's height plus
			// 2 from its centre, horizontally too.
			if (pieceY == targetY) {
				g.drawImage(upArrow, GameCanvas.getWidth2() >> 1, ( pieceY
						- ( coinImages[selectedCoin].image.getHeight() >> 1 ) ) - 2,
						Graphics2.HCENTER | Graphics2.BOTTOM);
				g.drawImage(downArrow, GameCanvas.getWidth2() >> 1, ( pieceY
						+ ( coinImages[selectedCoin].image.getHeight() >> 1 ) ) + 2,
						Graphics2.HCENTER | Graphics2.TOP);
				g.drawImage(leftArrow, ( GameCanvas.getWidth2() >> 1 )
						- ( ( coinImages[selectedCoin].image.getHeight() >> 1 ) + 2 ),
						pieceY, Graphics2.VCENTER | Graphics2.RIGHT);
				g.drawImage(
						rightArrow,
						( GameCanvas.getWidth2() >> 1 )
								+ ( ( coinImages[selectedCoin].image.getHeight() >> 1 ) + 2 ),
						pieceY, Graphics2.VCENTER | Graphics2.LEFT);
			}
		}	
           }
            else {
                g.setColor(Colors.WHITE);
                g.fillRect(0, 0, GameCanvas.getInstance().getWidth(), GameCanvas.getInstance().getHeight());
                g.setColor(Colors.BLACK);
                Main.landScapeMSG = ArabicStringUtil.wrapText(null, Localizer.getString("LANDE_SCAPE_MSG").toUpperCase(), (GameCanvas.getInstance().getWidth() - GameCanvas.getInstance().getWidth() / 3), GameAssets.font);
                for (int i = 0; i < Main.landScapeMSG.size(); i++) {
                        g.drawString(Main.landScapeMSG.elementAt(i).toString().toUpperCase(), GameCanvas.getInstance().getWidth() / 2 - GameAssets.font.stringWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase()) / 2, GameCanvas.getInstance().getHeight() / 2 + GameAssets.font.getHeight() * i - GameAssets.font.getHeight() / 2, Graphics2.LEFT | Graphics2.TOP);
                }
            }
	}

	@Override
    public final boolean onUp() {
		// Only a real change swaps the labels, so pressing up again does nothing.
		if (targetY != homeY) {
			targetY = homeY;
			String str = player1Label;
			player1Label = player2Label;
			player2Label = str;
		}
		return false;
	}

	@Override
    public final boolean onDown() {
		if (targetY != awayY) {
			targetY = awayY;
			String str = player1Label;
			player1Label = player2Label;
			player2Label = str;
		}
		return false;
	}

	@Override
    public final boolean onLeft() {
		// Colour changes only while the coin is at rest, and stepping left from 0 wraps to the
		// last image.
		if (pieceY == targetY) {
			selectedCoin--;
			if (selectedCoin < 0)
                    selectedCoin = (byte) (coinImages.length - 1);
		}
		return false;
	}

	@Override
    public final boolean onRight() {
		if (pieceY == targetY) {
			selectedCoin++;
			if (selectedCoin >= coinImages.length)
				selectedCoin = 0;
		}
		return false;
	}

	@Override
    public final boolean onFire() {
		// Confirming only sets the flag; update runs the exit and starts the game.
		this.tossDone = true;
		return false;
	}

	@Override
    public final boolean onLeftSoftKey() {

		this.tossDone = true;
		return false;
	}

	@Override
    public final void onDeactivate() {
	}

}
