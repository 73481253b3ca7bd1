/*
 * Runs the opening sequence as a state machine that update advances and draw paints. State -1 asks
 * whether to enable sound, state 0 opens and then closes a curtain over the logo, state 2 uncovers
 * the background and slides the board and title in, state 3 lifts the title to the top, and state
 * 4 hands over to the main menu. While Main.Paused is set nothing advances, and draw shows a
 * wrapped landscape message instead.
 */
package jo.carrom;

import java.io.IOException;

import unnamed.ArabicStringUtil;
import unnamed.Colors;
import unnamed.GameCanvas;
import unnamed.GameScreen;
import unnamed.Graphics2;
import unnamed.ImageBuffer;
import unnamed.Localizer;
import unnamed.ResourceLoader;
import unnamed.SoundPlayer2;
import unnamed.Sprite;
import unnamed.Stepper;
import unnamed.TextFont;

public final class IntroScene extends GameScreen {

    private int slide;
    private boolean slideDown = true;
    private int bgColor;
    private int fadeColor = 0x0;
    private int clipY, offsetX, tileX, tileY;
    private int boardTargetY, boardTargetX, tileTargetX, tileTargetY;
    private ImageBuffer boardImage;
    private ImageBuffer titleImage;
    private ImageBuffer logoImage;
    private ImageBuffer bgImage;
    private int state;

    /**
     * The font, board sprite and logo are always loaded, but the title and background only when
     * GameAssets has none, so they are shared with later scenes. An IOException skips the rest of
     * the try, yet state is still set to -1 afterwards.
     */
    public final void onShow(){
        try {
            GameAssets.font = TextFont.findFont("f1");
			boardImage = ImageBuffer.loadImage("/board.png");
			boardImage = ImageBuffer.loadImage("/board.png");

			byte[] frames = ResourceLoader.getInstance().readBytes("/board.ebin");
			GameAssets.board =new Sprite(boardImage, frames);
			if (GameAssets.titleImg == null)
				GameAssets.titleImg = ImageBuffer.loadImage(Localizer.getPath("/title") + ".png");
			if (GameAssets.bgImg == null)
				GameAssets.bgImg = ImageBuffer.loadImageFitted("/bg.png", GameAssets.playerSide, GameCanvas.getHeight2());
			titleImage = GameAssets.titleImg;
			logoImage = ImageBuffer.loadImage("/logo.png");
			// The curtain states draw bgImage, so they show the logo.
			bgImage = logoImage;
			{
				bgColor = 0xffffff;
				tileY = GameCanvas.getHeight2() >> 1;
				boardTargetY = GameCanvas.getHeight2();
				// This offset, subtracted from the canvas width, leaves the board centred: width
				// 240 and a 200-wide board give 200 + 20 = 220, so the left edge lands at 20.
				boardTargetX = boardImage.image.getWidth()
						+ ( GameCanvas.getWidth2() - boardImage.image.getWidth() >> 1 );
				// The title is drawn right-anchored at tileX, so a right edge at half width plus
				// half the title width centres it.
				tileTargetX = ( GameCanvas.getWidth2() >> 1 )
						+ ( titleImage.image.getWidth() >> 1 );
				tileTargetY = ( titleImage.image.getHeight() >> 1 );
				GameAssets.counter = 0;
				slide = 0;
			}
            } catch (IOException e) {
                    e.printStackTrace();
            }
            // start with the sound prompt
            state = -1;
    }

	       public final long getTime() {
			return 40;
	}
	public final void update() {
            if(!Main.Paused)
            {
		switch (state) {
		default:
			break;
		case 0x0:

			// In the opening phase slide grows toward half the height, pushing the curtain halves
			// apart. At that height it is clamped, the phase flips and the thread sleeps 1500 ms
			// with the curtain open.
			if (slideDown) {
				slide = Stepper.stepToward(slide, GameCanvas.getHeight2() >> 1,
						10);
				if (slide >= GameCanvas.getHeight2() >> 1) {
					slide = GameCanvas.getHeight2() >> 1;
					slideDown = false;
					// Inside this case state is 0, so this picks white and the closing branch
					// picks black.
					fadeColor = (state == 0 ? 0xffffff : 0x000000);
					try {
						Thread.sleep(1500);
					} catch (final InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Subtracting 1 lets slide fall below zero, which is the test that ends closing.
				// Both branches below then set state 2, and slideDown is reset.
				slide = Stepper.stepToward(slide, 0, 4) - 1;
				fadeColor = (state == 0 ? 0x000000 : 0xffffff);
				if (slide < 0) {
					slideDown = !slideDown;
                                          if(state==0)

                                        state = 2;
                                    else
					state = 2;
				}
			}
			break;// case 0x0
		case 0x2: // Moving tiles
			// The moves are staggered: clipY always advances, offsetX starts once clipY passes
			// half its target, and tileX starts once offsetX passes half its target. When tileX
			// arrives, state 3 begins after a 1000 ms sleep.
			if (tileX >= tileTargetX) {
				state = 0x3;
					try {
						Thread.sleep(1000);
					} catch (final InterruptedException e) {
						e.printStackTrace();
					}
				break;
			}
			if (offsetX >= boardTargetX >> 1)
				tileX = Stepper.stepToward(tileX, tileTargetX, 5);
			if (clipY >= boardTargetY >> 1)
				offsetX = Stepper.stepToward(offsetX, boardTargetX, 5);
			clipY = Stepper.stepToward(clipY, boardTargetY, 5);
			break;// case 0x02
		case 0x03: // before main menu
			// The title rises from mid-height until its centre is half its own height below the
			// top edge.
			tileY = Stepper.stepToward(tileY, tileTargetY, 5);
			if (tileY    <= tileTargetY)
				state = 0x04;
			break;// case 0x03
		case 0x04:

                        // Runs on every update in state 4 until the scene is replaced.
                        Main.instance().startMainMenu();
			break;
		}
            }
	}

	public final void draw(final Graphics2 g) {
              if(!Main.Paused)
              {
		switch (state) {
		case 0x0:
		case 0x1:
			g.setColor(bgColor);
			g.fillRect(0, 0, GameCanvas.getWidth2(), GameCanvas.getHeight2());
			g.drawImage(bgImage, GameCanvas.getWidth2() >> 1, GameCanvas.getHeight2() >> 1,
					Graphics2.HCENTER | Graphics2.VCENTER);
			g.setColor(fadeColor);
			// The curtain is two half-height bands, the top one shifted up by slide and the bottom
			// one shifted down. With height 320 and slide 80 they cover rows 0..80 and 240..320,
			// leaving the middle 160 rows showing, and slide 0 covers everything.
			g.fillRect(0, slide >= 0 ? -slide : 0, GameCanvas.getWidth2(),
					GameCanvas.getHeight2() >> 1);
			g.fillRect(0,
					( GameCanvas.getHeight2() >> 1 )
							+ ( slide > 0 ? slide : 0 ), GameCanvas.getWidth2(),
					( GameCanvas.getHeight2() >> 1 ) + 1);
			break;// case 0x0 || case 0x01
		case 0x2:
            case 0x3:
		case 0x04:
			g.setColor(0);
			g.drawImage(GameAssets.bgImg, 0, 0, 0);
			// The black fill runs from clipY downward, so a growing clipY uncovers the background
			// from the top.
			g.fillRect(0, clipY, GameCanvas.getWidth2(), GameCanvas.getHeight2());
			// The board's left edge sits at width minus offsetX, so it slides in from the right,
			// while tileX starts at 0 so the title enters from the left.
			g.drawImage(boardImage, GameCanvas.getWidth2() - offsetX,
					GameCanvas.getHeight2() >> 1, Graphics2.VCENTER
							| Graphics2.LEFT);
			g.drawImage(titleImage, tileX, tileY, Graphics2.VCENTER
					| Graphics2.RIGHT);
			if (state == 3 || state == 4) {
				g.setFont(GameAssets.font);
				g.setColor(Colors.WHITE);
				g.drawString(Localizer.getString("ID_LOADING"), GameCanvas.getWidth2() >> 1,
						( GameCanvas.getHeight2() >> 1 )
								+ ( GameAssets.font.getHeight() >> 1 ),
						Graphics2.HCENTER | Graphics2.BOTTOM);
			}
			
			break;// case 0x02 || case 0x03
		case -1:
            // The yes and no labels sit in the bottom corners matching the left and right soft
            // keys.
            g.setColor(0x0);
            g.fillRect(0, 0, GameCanvas.getWidth2(), GameCanvas.getHeight2());
            g.setColor(0xffffff);
            g.drawRect(0, 0, GameCanvas.getWidth2() - 1, GameCanvas.getHeight2() - 1);

                    g.setFont(GameAssets.font);
                    g.setColor(Colors.WHITE);
                    g.drawString(Localizer.getString("ID_ASK_SOUND"), GameCanvas.getWidth2() >> 1,
                                    GameCanvas.getHeight2() >> 1
                                                    ,
                                    Graphics2.HCENTER | Graphics2.BASELINE);
                    g.drawString(Localizer.getString("ID_YES"), 2, GameCanvas.getHeight2() - 2,
                                    Graphics2.BOTTOM|Graphics2.LEFT);
                    g.drawString(Localizer.getString("ID_NO"), GameCanvas.getWidth2() - 2, GameCanvas.getHeight2() - 2,
                                    Graphics2.BOTTOM|Graphics2.RIGHT);
             break;
		}
              }
            else {
                // The message is rewrapped every frame to two thirds of the canvas width, and each
                // line is centred and stacked one font height apart around mid-height.
                g.setColor(Colors.WHITE);
                g.fillRect(0, 0, GameCanvas.getInstance().getWidth(), GameCanvas.getInstance().getHeight());
                g.setColor(Colors.BLACK);
                Main.landScapeMSG = ArabicStringUtil.wrapText(null, Localizer.getString("LANDE_SCAPE_MSG").toUpperCase(), (GameCanvas.getInstance().getWidth() - GameCanvas.getInstance().getWidth() / 3), GameAssets.font);
                for (int i = 0; i < Main.landScapeMSG.size(); i++) {
                        g.drawString(Main.landScapeMSG.elementAt(i).toString().toUpperCase(), GameCanvas.getInstance().getWidth() / 2 - GameAssets.font.stringWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase()) / 2, GameCanvas.getInstance().getHeight() / 2 + GameAssets.font.getHeight() * i - GameAssets.font.getHeight() / 2, Graphics2.LEFT | Graphics2.TOP);
                }
            }
                
	}// END OF EVENT METHOD

          /**
           * Fire behaves like the left soft key, so it also answers yes to sound.
           */
          public final boolean onFire() {
		return onLeftSoftKey();
	}

	public final boolean onLeftSoftKey() {
            // Only the sound prompt reacts; in other states this key does nothing.
            if(!Main.Paused)
            {
		switch(state)
		{
		case -1:
			// Left soft key answers yes to sound; right answers no, and in state 0 skips the
			// curtain.
			SoundPlayer2.setEnabled(true);
			state = 0;
			break;
		}
             }
		return false;

	}

	public final boolean onRightSoftKey() {
             if(!Main.Paused)
            {
                switch (state) {
		case -1:
			SoundPlayer2.setEnabled(false);
			state = 0;
			break;
		case 0:
			state = 2;
		}

            }
		return false;

	}

	/**
	 * Drops this scene's image references and reloads the title images through Main.prepareSplash;
	 * images held in GameAssets stay.
	 */
	public final void onDeactivate() {
		boardImage = null;
		titleImage = null;
		logoImage = null;
		bgImage = null;
		slide = 0;
                
                 
		Main.instance().prepareSplash(0);
	}
}// END OF CLASS
