package unnamed;

import java.io.IOException;

import jo.carrom.GameAssets;
import jo.carrom.Main;

/**
 * Pause menu scene: items slide up from below the screen to their rows, and the selected and
 * previously focused rows pulse through a seven-step colour gradient.
 */
public final class GameScene
	extends GameScreen
	implements Callback, Listener
{
    public GameScene()
    {
    }

    /**
     * Frame period in milliseconds, so update runs about twenty times a second.
     */
    public final long getTime()
    {
        return 50L;
    }

    public final void update()
    {
        if(!Main.Paused)
        {
	        // m_n1 indexes the seven-entry gradient and stops at 6; onTurnEnd sets it back to 0
	        // to restart the pulse.
	        if(m_n1 + 1 < 7)
	            m_n1++;
	        // The slide-in only runs while the last row is short of its target, since rows start
	        // together and the last has the farthest to go.
	        if(py[py.length - 1] != ty[ty.length - 1])
	        {
	            int j = 0;
	            // A row starts moving only once the row above it is within a quarter of its own
	            // target, which gives the staggered cascade.
	            for(boolean flag = true; j < ty.length && flag; j++)
	            {
	                py[j] = Stepper.stepToward(py[j], ty[j], 3);
	                flag = py[j] - ty[j] < ty[j] >> 2;
	            }

	        }
        }
    }

    public final void onEvent(Graphics2 g)
    {
    	if(!Main.Paused)
        {	
	    	g.drawImage(GameAssets.bgImg,0,0,20);
	        g.drawImage(m_img, GameCanvas.getWidth2() >> 1, GameCanvas.getHeight2() >> 1, 3);
	        g.drawImage(m_img2, GameCanvas.getWidth2() >> 1, 0,17);
	        m_menu = pauseMenu.getRoot();
	        for(int i = 0; i < m_menu.getItemCount(); i++)
	        {
	            int j = 0;
	            int i1 = 0;
	            if(i == m_menu.getSelectedIndex())
	            {
	                j = color[m_n1];
	                // The border takes the mirrored gradient step (6 - m_n1), so fill and border
	                // fade in opposite directions.
	                i1 = color[7 - m_n1 - 1];
	            } else
	            if(i == p1)
	            {
	                j = color[7 - m_n1 - 1];
	                i1 = color[m_n1];
	            } else
	            {
	                j = 0xb05c24;
	                i1 = 0xdddddd;
	            }
	            MenuItem commanditem = m_menu.getItem(i);
	            g.setColor(j);
	            // Every row is boardX wide and centred by m_n; size is both corner arcs.
	            g.fillRoundRect(m_n, py[i], boardX , m_n3, size, size);
	            g.setColor(i1);
	            g.drawRoundRect(m_n, py[i], boardX, m_n3, size, size);
	            g.setFont(GameAssets.font);
	            g.setColor(i1);
	            g.drawString(commanditem.getLocalizedLabel(), GameCanvas.getWidth2() >> 1, py[i] + 1, 17);
	        }
	        
	        Graphics2 g1=g;
	        m_menu = pauseMenu.getRoot();
	        g1.setFont(GameAssets.font);
	        // Softkey slots 0, 2 and 1 are drawn bottom-left, bottom-centre and bottom-right.
	        if(m_menu != null)
	        {
	            if(m_menu.slots[0] != null)
	                g1.drawStringOutlined(GameAssets.highlightColor,GameAssets.textColor,Localizer.getString(m_menu.slots[0].getCommandName()), 0, GameCanvas.getHeight2(), 36, -1);
	            if(m_menu.slots[2] != null)
	                g1.drawStringOutlined(GameAssets.highlightColor,GameAssets.textColor,Localizer.getString(m_menu.slots[2].getCommandName()), (GameCanvas.getWidth2() / 2), GameCanvas.getHeight2(), 33, -1);
	            if(m_menu.slots[1] != null)
	                g1.drawStringOutlined(GameAssets.highlightColor,GameAssets.textColor,Localizer.getString(m_menu.slots[1].getCommandName()), GameCanvas.getWidth2(), GameCanvas.getHeight2(), 40, -1);
	        }
        }
        else
        {
        	g.setColor(Colors.WHITE);
        	g.fillRect(0, 0, GameCanvas.getInstance().getWidth(), GameCanvas.getInstance().getHeight());
        	g.setColor(Colors.BLACK);
        	// The message wraps at two thirds of the canvas width and is rewrapped on every paint.
        	Main.landScapeMSG	=	ArabicStringUtil.wrapText(null, Localizer.getString("LANDE_SCAPE_MSG").toUpperCase(), GameCanvas.getInstance().getWidth() - (GameCanvas.getInstance().getWidth() / 3), GameAssets.font);
        	for (int i = 0; i < Main.landScapeMSG.size(); i++) 
        	{
        		g.drawString(Main.landScapeMSG.elementAt(i).toString().toUpperCase(), GameCanvas.getInstance().getWidth()/2 - GameAssets.font.stringWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase())/2, GameCanvas.getInstance().getHeight()/2 + (GameAssets.font.getHeight()*i) - GameAssets.font.getHeight()/2, 20);
			}
        }
    }

    public final boolean onUp()
    {
        m_menu = pauseMenu.getRoot();
        // The old index is kept before the focus moves so the paint pass can fade that row out.
        p1 = m_menu.getSelectedIndex();
        m_menu.focusPrevious();
        return false;
    }
    public final boolean onDown()
    {
        m_menu = pauseMenu.getRoot();
        p1 = m_menu.getSelectedIndex();
        m_menu.focusNext();
        return false;
    }
    public final boolean onFire()
    {
    	// Fire does the same as the right softkey and presses slot 0.
    	return onRightSoftKey();
    }
    public final boolean onRightSoftKey()
    {
    	m_menu = pauseMenu.getRoot();
        m_menu.pressSlot(0);
        return false;
    }
    public final boolean onLeftSoftKey()
    {
    	m_menu = pauseMenu.getRoot();
        m_menu.pressSlot(1);
        return false;
    }
    public final void onShow()
    {
        GameCanvas.getInstance().showProgress(0);
        // The board sprite is shared and loaded once; frames 1 and 0 give the row width and corner
        // size.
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
        // If the load failed, board is still null here and this line throws.
        m_img = GameAssets.board.getImage();
        boardX=GameAssets.board.getFrameX(1);  
        size=GameAssets.board.getFrameX(0);  
        m_n=((GameCanvas.getWidth2()-boardX)>>1);
        GameCanvas.getInstance().showProgress(20);
        if(GameAssets.titleImg == null)
			Main.instance().prepareSplash(0);
        m_img2 = GameAssets.titleImg;
        GameCanvas.getInstance().showProgress(30);

        // build color gradient used to highlight menu items
        color = Colors.gradient(0xb05c24, 0xdddddd, 7);
        // Vertical gap between rows; row pitch is font height + 2 + 5.
        m_n2 = 5;
        GameAssets.font = TextFont.findFont("f1");
        m_n3 = GameAssets.font.getHeight() + 2;
        try
        {
        	
            pauseMenu = Sprite.createMenu(Main.currentDom().findById("menu").findById("pause"), this, this);
            pauseMenu.select(0);
            pauseMenu.enableCycling(true);
            TargetWidget languageMenu = (TargetWidget)pauseMenu.findItem("ID_LANGUAGE");
            String languages[] = Localizer.getLocaleNames();
            for(int i1 = 0; i1 < languages.length; i1++)
            {                
                // Language commands use ids 231 upward, which the default branch of handle maps
                // back to locale indexes.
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
        // py and ty track the root pause menu's rows; onMove resizes them for a
        // submenu.
        py = new int[pauseMenu.getItemCount()];
        ty = new int[pauseMenu.getItemCount()];
        layoutPieces();
        GameCanvas.getInstance().showProgress(80);
        if(GameAssets.music != null)
        	if(SoundPlayer2.loadEnabled())
        		GameAssets.music.start();
        GameCanvas.getInstance().showProgress(100);
        // The 100% progress call appears twice.
        GameCanvas.getInstance().showProgress(100);
    }

    public final void onMove(Menu menu)
    {
        menu.enableCycling(true);
        py = new int[menu.getItemCount()];
        ty = new int[menu.getItemCount()];
        String menuId = menu.getId();
        String id = menuId == null ? "" : menuId;
        if(id.equals("sound")) {
            m_menu = pauseMenu.getRoot();
            // Selects index 0 when the stored flag is true and 1 when it is false, so the first
            // item must be the "on" option.
            m_menu.select(PrefStore.getInstance().getBoolean("SOUND", false) ? 0 : 1);
        } else
        if(id.equals("language")) {
            m_menu = pauseMenu.getRoot();
            m_menu.select(PrefStore.getInstance().getInt("LANGUAGE", Main.defaultLocale));
        } else
        if(id.equals("hints")) {
            m_menu = pauseMenu.getRoot();
            m_menu.select(PrefStore.getInstance().getBoolean("HINTS", false) ? 0 : 1);
        }
        layoutPieces();
    }

    /**
     * Rows go below the title image, or are centred if that leaves more room. Every row starts 20
     * px below the screen so it can slide in.
     */
    private void layoutPieces()
    {
        int i1 =1+ m_img2.image.getHeight();
        // For example, height 320, 5 rows and font height 14 give (320 - 5*21) >> 1 = 107.
        int j1 = GameCanvas.getHeight2() - py.length * (m_n3 + m_n2) >> 1;
        m_n5 = Math.max(i1,j1);
        for(int j = 0; j < py.length; j++)
        {
            py[j] = GameCanvas.getHeight2() + 20;
            ty[j] = m_n5 + (m_n3 + m_n2) * j;
        }

    }

    public final void onActivate()
    {
        super.onActivate();
        // Sound is turned off while the menu is shown, and m_n6 records that it must be turned
        // back on.
        if(SoundPlayer2.loadEnabled())
        {
            m_n6 = true;
            SoundPlayer2.setEnabled(false);
        }
    }

    public final void onHide()
    {
    	super.onHide();
        if(m_n6)
        {
            m_n6 = false;
            SoundPlayer2.setEnabled(true);
            if(GameAssets.music != null)
                GameAssets.music.start();
        }
    }

    public final void handle(MenuItem item)
    {
        switch(item.getId()){

        case 5:
            GameCanvas.getInstance().setScene(exitPage);
            break;
        case 6:
        	Main.instance().startMainMenu();
            break;

        case 221:
            // Recreating the player from /music.mid restarts the track from the start.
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
            m_menu.activate();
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
            m_menu.activate();
            break;

        case 251:
            PrefStore.getInstance().putBoolean(true, "HINTS");
            PrefStore.getInstance().save();
            m_menu.activate();
            break;

        case 252:
            PrefStore.getInstance().putBoolean(false, "HINTS");
            PrefStore.getInstance().save();
            m_menu.activate();
            break;

        case 41:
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
            // Reverses the id formula used in onShow: id 231 + i picks locale i.
            for(int i1 = 0; i1 < Localizer.getLocaleCount(); i1++)
            {
                int j1 = 1 + (230 + i1);
                if(j1 == item.getId())
                {
                    Localizer.setLocale(i1);
                    // The title image is localized, so it is reloaded for the new locale.
                    Main.instance().prepareSplash(0);
                    m_img2 = GameAssets.titleImg;
                    m_menu.activate();
                    break;
                }
            }

            break;
        }
    }

    public final void onDeactivate() {}

    public final void onTurnEnd()
    {
        m_n1 = 0;
    }
    
    private Menu pauseMenu, m_menu = null;;
    private HelpScreen2 helpPage;
    private HelpScreen exitPage;
    private int m_n5;
    private int m_n3;
    private int m_n;
    private int boardX;
    private int m_n2;
    private int[] color;
    private int[] py;
    private int[] ty;
    private int m_n1;
    private int p1;
    private ImageBuffer m_img;
    private ImageBuffer m_img2;
    private boolean m_n6=false;
    private int size; 
}
