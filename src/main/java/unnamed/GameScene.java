/*
 * Shows and drives the pause menu. onShow loads the board and title art and builds the menu tree,
 * update slides the rows into place and pulses the highlight, and draw paints them. Up and down
 * keys move focus, and the softkeys press menu slots. Chosen items come back through handle, which
 * switches scenes, saves sound and hint settings, changes locale or resumes the game. onActivate
 * and onHide work as a pair to mute sound while the menu is up and restore it afterwards. While
 * Main.Paused is set, update does nothing and draw shows a wrapped message instead.
 */
package unnamed;

import java.io.IOException;

import jo.carrom.GameAssets;
import jo.carrom.Main;

public final class GameScene
	extends GameScreen
	implements Callback, Listener
{
    public GameScene()
    {
    }

    public final long getTime()
    {
        return 50L;
    }

    public final void update()
    {
        if(!Main.Paused)
        {
	        // highlightStep indexes the seven-entry gradient and stops at 6; resetHighlight sets it
	        // back to 0 to restart the pulse.
	        if(highlightStep + 1 < 7)
	            highlightStep++;
	        // Rows slide only while the last row is off its target. Each pass moves rows in order
	        // with Stepper.stepToward and halts before the next row while the current one is still
	        // at least a quarter of its target below it. For target 40, a row at y 50 or more ends
	        // the pass, so rows enter one after another.
	        if(itemY[itemY.length - 1] != itemTargetY[itemTargetY.length - 1])
	        {
	            int j = 0;
	            for(boolean flag = true; j < itemTargetY.length && flag; j++)
	            {
	                itemY[j] = Stepper.stepToward(itemY[j], itemTargetY[j], 3);
	                flag = itemY[j] - itemTargetY[j] < itemTargetY[j] >> 2;
	            }

	        }
        }
    }

    public final void draw(Graphics2 g)
    {
    	if(!Main.Paused)
        {	
	    	g.drawImage(GameAssets.bgImg,0,0,20);
	        g.drawImage(boardImage, GameCanvas.getWidth2() >> 1, GameCanvas.getHeight2() >> 1, 3);
	        g.drawImage(titleImage, GameCanvas.getWidth2() >> 1, 0,17);
	        // Rows are drawn from pauseMenu.getRoot(). Each row's colours depend on whether it is
	        // focused, was focused before the last up or down move, or neither.
	        currentMenu = pauseMenu.getRoot();
	        for(int i = 0; i < currentMenu.getItemCount(); i++)
	        {
	            int itemColor = 0;
	            int textColor = 0;
	            if(i == currentMenu.getSelectedIndex())
	            {
	                itemColor = highlightColors[highlightStep];
	                // The border takes the mirrored gradient step (6 - highlightStep), so fill and
	                // border fade in opposite directions.
	                textColor = highlightColors[7 - highlightStep - 1];
	            } else
	            if(i == previousIndex)
	            {
	                // The row that lost focus takes the swapped pair, so it changes in the
	                // opposite direction to the newly focused row while the pulse runs.
	                itemColor = highlightColors[7 - highlightStep - 1];
	                textColor = highlightColors[highlightStep];
	            } else
	            {
	                // Idle rows use the same two colours that onShow passes to Colors.gradient.
	                itemColor = 0xb05c24;
	                textColor = 0xdddddd;
	            }
	            MenuItem commanditem = currentMenu.getItem(i);
	            g.setColor(itemColor);
	            // Every row is itemWidth wide and centred by itemX; cornerSize is both corner arcs.
	            g.fillRoundRect(itemX, itemY[i], itemWidth , lineHeight, cornerSize, cornerSize);
	            g.setColor(textColor);
	            g.drawRoundRect(itemX, itemY[i], itemWidth, lineHeight, cornerSize, cornerSize);
	            g.setFont(GameAssets.font);
	            g.setColor(textColor);
	            // The label is centred on the screen one pixel below the row's top, in the row's
	            // border colour.
	            g.drawString(commanditem.getLocalizedLabel(), GameCanvas.getWidth2() >> 1, itemY[i] + 1, 17);
	        }
	        
	        currentMenu = pauseMenu.getRoot();
	        g.setFont(GameAssets.font);
	        if(currentMenu != null)
	        {
	            // Softkey labels go at the bottom edge: slot 0 at the left, slot 2 in the centre
	            // and slot 1 at the right. This matches onLeftSoftKey pressing slot 0 and
	            // onRightSoftKey pressing slot 1.
	            if(currentMenu.slots[0] != null)
	                g.drawStringOutlined(GameAssets.highlightColor,GameAssets.textColor,Localizer.getString(currentMenu.slots[0].getCommandName()), 0, GameCanvas.getHeight2(), 36, -1);
	            if(currentMenu.slots[2] != null)
	                g.drawStringOutlined(GameAssets.highlightColor,GameAssets.textColor,Localizer.getString(currentMenu.slots[2].getCommandName()), (GameCanvas.getWidth2() / 2), GameCanvas.getHeight2(), 33, -1);
	            if(currentMenu.slots[1] != null)
	                g.drawStringOutlined(GameAssets.highlightColor,GameAssets.textColor,Localizer.getString(currentMenu.slots[1].getCommandName()), GameCanvas.getWidth2(), GameCanvas.getHeight2(), 40, -1);
	        }
        }
        else
        {
        	g.setColor(Colors.WHITE);
        	g.fillRect(0, 0, GameCanvas.getInstance().getWidth(), GameCanvas.getInstance().getHeight());
        	g.setColor(Colors.BLACK);
        	// The message is rewrapped on every frame to two thirds of the canvas width (a width
        	// of 240 gives 160) and stored in Main.landScapeMSG.
        	Main.landScapeMSG	=	ArabicStringUtil.wrapText(null, Localizer.getString("LANDE_SCAPE_MSG").toUpperCase(), GameCanvas.getInstance().getWidth() - (GameCanvas.getInstance().getWidth() / 3), GameAssets.font);
        	for (int i = 0; i < Main.landScapeMSG.size(); i++) 
        	{
        		// Each line is centred horizontally, and lines are stacked one font height apart
        		// starting half a line above the vertical centre. With font height 12 on a
        		// 320-pixel canvas, the lines start at 154, 166 and so on.
        		g.drawString(Main.landScapeMSG.elementAt(i).toString().toUpperCase(), GameCanvas.getInstance().getWidth()/2 - GameAssets.font.stringWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase())/2, GameCanvas.getInstance().getHeight()/2 + (GameAssets.font.getHeight()*i) - GameAssets.font.getHeight()/2, 20);
			}
        }
    }

    public final boolean onUp()
    {
        currentMenu = pauseMenu.getRoot();
        // The old index is saved before focus moves, so draw can give that row the fading colours.
        previousIndex = currentMenu.getSelectedIndex();
        currentMenu.focusPrevious();
        return false;
    }
    public final boolean onDown()
    {
        currentMenu = pauseMenu.getRoot();
        previousIndex = currentMenu.getSelectedIndex();
        currentMenu.focusNext();
        return false;
    }
    public final boolean onFire()
    {
    	// Fire does the same as the left softkey and presses slot 0.
    	return onLeftSoftKey();
    }
    public final boolean onLeftSoftKey()
    {
    	currentMenu = pauseMenu.getRoot();
        currentMenu.pressSlot(0);
        return false;
    }
    public final boolean onRightSoftKey()
    {
    	currentMenu = pauseMenu.getRoot();
        currentMenu.pressSlot(1);
        return false;
    }
    public final void onShow()
    {
        GameCanvas.getInstance().showProgress(0);
        // The board sprite is loaded once into GameAssets.board and reused by later shows; a load
        // error is only printed.
        if(GameAssets.board == null)
            try
            {
                ImageBuffer image = ImageBuffer.loadImage("/board.png");
                byte data[] = ResourceLoader.getInstance().readBytes("/board.ebin");
                GameAssets.board = new Sprite(image, data);
            }
            catch(IOException ioexeception)
            {
                ioexeception.printStackTrace();
            }
        boardImage = GameAssets.board.getImage();
        // Row width and corner arc size come from frames 1 and 0 of the board sprite. itemX
        // centres the rows: a canvas 240 wide with a row width of 200 gives 20.
        itemWidth=GameAssets.board.getFrameX(1);  
        cornerSize=GameAssets.board.getFrameX(0);  
        itemX=((GameCanvas.getWidth2()-itemWidth)>>1);
        GameCanvas.getInstance().showProgress(20);
        if(GameAssets.titleImg == null)
			Main.instance().prepareSplash(0);
        titleImage = GameAssets.titleImg;
        GameCanvas.getInstance().showProgress(30);

        // build color gradient used to highlight menu items
        highlightColors = Colors.gradient(0xb05c24, 0xdddddd, 7);
        // Row pitch is lineHeight plus this padding, so a 14-pixel font gives 16 + 5 = 21.
        itemPadding = 5;
        GameAssets.font = TextFont.findFont("f1");
        lineHeight = GameAssets.font.getHeight() + 2;
        try
        {
        	
            // The menu is built from the pause node under menu in the current DOM, with the first
            // item selected and cycling on. Any exception in this block is printed, and loading
            // goes on.
            pauseMenu = Sprite.createMenu(Main.currentDom().findById("menu").findById("pause"), this, this);
            pauseMenu.select(0);
            pauseMenu.enableCycling(true);
            TargetWidget languageMenu = (TargetWidget)pauseMenu.findItem("ID_LANGUAGE");
            String languages[] = Localizer.getLocaleNames();
            for(int i1 = 0; i1 < languages.length; i1++)
            {                
                // Locale entries get ids 231, 232 and so on (230 + index + 1), and the default
                // case in handle maps them back to the locale index.
                languageMenu.getTarget().addItem(new MenuItem(this, 230 + i1 + 1, languages[i1]));
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        GameCanvas.getInstance().showProgress(45);
        helpPage = new HelpScreen2(this);
        exitPage = new HelpScreen(this);
        GameCanvas.getInstance().showProgress(60);
        // itemY and itemTargetY track the root pause menu's rows; onMenuChanged resizes them for
        // a submenu.
        itemY = new int[pauseMenu.getItemCount()];
        itemTargetY = new int[pauseMenu.getItemCount()];
        layoutItems();
        GameCanvas.getInstance().showProgress(80);
        // Music starts only when a track exists and sound is enabled.
        if(GameAssets.music != null)
        	if(SoundPlayer2.loadEnabled())
        		GameAssets.music.start();
        GameCanvas.getInstance().showProgress(100);
        GameCanvas.getInstance().showProgress(100);
    }

    /**
     * Runs when another menu is shown. The position arrays are resized to its item count, and
     * layoutItems then restarts the slide-in.
     */
    public final void onMenuChanged(Menu menu)
    {
        menu.enableCycling(true);
        itemY = new int[menu.getItemCount()];
        itemTargetY = new int[menu.getItemCount()];
        String menuId = menu.getId();
        // A null id becomes empty and so matches none of the cases.
        String id = menuId == null ? "" : menuId;
        if(id.equals("sound")) {
            // The root's selection is set from the stored setting: SOUND true picks row 0 and
            // false picks row 1. For language, the row is the stored locale index, which defaults
            // to Main.defaultLocale.
            currentMenu = pauseMenu.getRoot();
            currentMenu.select(PrefStore.getInstance().getBoolean("SOUND", false) ? 0 : 1);
        } else
        if(id.equals("language")) {
            currentMenu = pauseMenu.getRoot();
            currentMenu.select(PrefStore.getInstance().getInt("LANGUAGE", Main.defaultLocale));
        } else
        if(id.equals("hints")) {
            currentMenu = pauseMenu.getRoot();
            currentMenu.select(PrefStore.getInstance().getBoolean("HINTS", false) ? 0 : 1);
        }
        layoutItems();
    }

    /**
     * Places the rows in one block, centred vertically but never higher than one pixel below the
     * title, and parks every row 20 pixels below the screen so update slides it up. With height
     * 320, five rows and pitch 21, centring gives (320 - 105) >> 1 = 107; a 60-pixel title gives
     * 61, so the rows aim at 107, 128, 149, 170 and 191. titleImage must already be set.
     */
    private void layoutItems()
    {
        int belowTitle =1+ titleImage.image.getHeight();
        int centred = GameCanvas.getHeight2() - itemY.length * (lineHeight + itemPadding) >> 1;
        firstItemY = Math.max(belowTitle,centred);
        for(int j = 0; j < itemY.length; j++)
        {
            itemY[j] = GameCanvas.getHeight2() + 20;
            itemTargetY[j] = firstItemY + (lineHeight + itemPadding) * j;
        }

    }

    public final void onActivate()
    {
        super.onActivate();
        // Sound is turned off while the menu is shown, and soundMuted records that it must be
        // turned back on.
        if(SoundPlayer2.loadEnabled())
        {
            soundMuted = true;
            SoundPlayer2.setEnabled(false);
        }
    }

    public final void onHide()
    {
    	super.onHide();
        // Sound is turned back on and the music restarted only if onActivate switched sound off.
        if(soundMuted)
        {
            soundMuted = false;
            SoundPlayer2.setEnabled(true);
            if(GameAssets.music != null)
                GameAssets.music.start();
        }
    }

    /**
     * Dispatches on the chosen item's id. Settings cases save to PrefStore at once and then call
     * currentMenu.activate().
     */
    public final void handle(MenuItem item)
    {
        switch(item.getId()){

        case 5:
            GameCanvas.getInstance().setScene(exitPage);
            break;
        case 6:
        	Main.instance().startMainMenu();
            break;

        // Turning sound on stops the current track and starts a new one from /music.mid; with no
        // track loaded, only the setting changes.
        case 221:
            PrefStore.getInstance().putBoolean(true, "SOUND");
            PrefStore.getInstance().save();
            if(GameAssets.music != null)
            {
                try
                {
                	GameAssets.music.stop();
                	GameAssets.music	=	SoundPlayer2.create("/music.mid");
                	GameAssets.music.start();
                }
                catch(MusicException musicexception)
                {
                    musicexception.printStackTrace();
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
            }
            currentMenu.activate();
            break;

        case 222:
            PrefStore.getInstance().putBoolean(false, "SOUND");
            PrefStore.getInstance().save();
            if(GameAssets.music != null)
                try
                {
                	GameAssets.music.stop();
                }
                catch(MusicException musicexception1)
                {
                    musicexception1.printStackTrace();
                }
            currentMenu.activate();
            break;

        case 251:
            PrefStore.getInstance().putBoolean(true, "HINTS");
            PrefStore.getInstance().save();
            currentMenu.activate();
            break;

        case 252:
            PrefStore.getInstance().putBoolean(false, "HINTS");
            PrefStore.getInstance().save();
            currentMenu.activate();
            break;

        case 41:
            // Ids 41 to 43 reuse one help page, each with a different text key.
            helpPage.setText("HELP_CONTROLS");
            GameCanvas.getInstance().setScene(helpPage);
            break;

        case 42:
            helpPage.setText("HELP_INDIAN_RULES");
            GameCanvas.getInstance().setScene(helpPage);
            break;

        case 43:
            helpPage.setText("HELP_SAUDI_RULES");
            GameCanvas.getInstance().setScene(helpPage);
            break;
        case 1:
			Main.instance().resumeGame();
			break;

        default:
            // Handles locale items: id 232 selects index 1, and the title image is rebuilt for the
            // new locale. break leaves only the loop, and an id that matches no locale does
            // nothing.
            for(int index = 0; index < Localizer.getLocaleCount(); index++)
            {
                if(1 + (230 + index) == item.getId())
                {
                    Localizer.setLocale(index);
                    Main.instance().prepareSplash(0);
                    titleImage = GameAssets.titleImg;
                    currentMenu.activate();
                    break;
                }
            }

            break;
        }
    }

    public final void onDeactivate() {}

    public final void resetHighlight()
    {
        highlightStep = 0;
    }
    
    /**
     * currentMenu is reassigned to the root before most uses; handle uses whatever value was last
     * assigned.
     */
    private Menu pauseMenu, currentMenu = null;
    private HelpScreen2 helpPage;
    private HelpScreen exitPage;
    private int firstItemY;
    private int lineHeight;
    private int itemX;
    private int itemWidth;
    private int itemPadding;
    /**
     * Seven gradient colours, indexed by highlightStep from 0 to 6.
     */
    private int[] highlightColors;
    /**
     * Current row tops; itemTargetY holds where each row comes to rest.
     */
    private int[] itemY;
    private int[] itemTargetY;
    private int highlightStep;
    private int previousIndex;
    private ImageBuffer boardImage;
    private ImageBuffer titleImage;
    private boolean soundMuted=false;
    private int cornerSize; 
}
