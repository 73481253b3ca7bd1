/*
 * Runs the game's title menu and its exit into play. onShow loads the board sprite and localized
 * title images into GameAssets once, resets the animation values, builds the menu and parks its
 * bars below the screen. update slides the bars up in turn and steps the highlight fade, and draw
 * paints background, board, title, bars and soft-key labels. handle receives menu choices and
 * switches scene, stores a preference or, for two rules choices, sets animating. Then the title
 * slides up, the board slides right, the title background wipes down and the toss scene starts,
 * with keys ignored and bars hidden.
 */
package unnamed;

import java.io.IOException;

import jo.carrom.GameAssets;
import jo.carrom.Main;

public final class CarromGameScreen extends GameScreen implements Callback, Listener {
    private Menu menu;
    private Menu currentMenu = null;
    private HelpScreen2 helpScreen;
    private HelpScreen nextScreen;
    private ImageBuffer boardImage;
    private ImageBuffer titleImage;
    private ImageBuffer titleBackground;
    /**
     * Centre x of the board image; it starts at mid-screen and, during the exit, moves toward
     * slideEndX, one board width past the right edge.
     */
    private int boardX;
    private int slideEndX;
    /**
     * Top of the title image; the exit moves it toward menuTargetY, the negative title height, so
     * the title leaves above the screen.
     */
    private int slideY;
    private int menuTargetY;
    /**
     * Height of the strip of title background shown during the exit; it grows toward fadeTarget,
     * ten pixels more than the screen height.
     */
    private int fadeProgress;
    private int fadeTarget;
    private int firstItemY;
    private int lineHeight;
    private int itemPadding;
    /**
     * Index into the seven highlightColors, from 0 up to 6; resetHighlight sets it to 0 and update
     * raises it once per tick.
     */
    private int highlightStep;
    private int previousIndex;
    private int[] highlightColors;
    /**
     * Current top of each bar, one entry per item of the menu being shown; itemTargetY holds where
     * each bar comes to rest.
     */
    private int[] itemY;
    private int[] itemTargetY;
    private int itemWidth;
    private int itemX;
    private int cornerSize;
    /**
     * Set by the first two rules choices; it starts the exit sequence in update, hides the bars
     * and makes every key handler do nothing.
     */
    private boolean animating = false;
    /**
     * Chosen by items 11 and 12 and copied into Main.isTwoPlayers just before the toss scene
     * starts.
     */
    private boolean twoPlayers;
    private boolean soundMuted = false;

    /**
     * Builds the menu from the "main" node under "menu" in the current DOM, selects the first
     * item, turns on cycling, and adds one item per locale name under the ID_LANGUAGE entry. Any
     * failure is only printed.
     */
    private void buildMenu() {
        try {
            menu = Sprite.createMenu(Main.currentDom().findById("menu").findById("main"), this, this);
            menu.select(0);
            menu.enableCycling(true);
            TargetWidget languageItem = (TargetWidget)menu.findItem("ID_LANGUAGE");
            String[] names = Localizer.getLocaleNames();
            for(int index = 0; index < names.length; ++index) {
                // Ids are index + 231, so the third locale (index 2) gets 233; handle's default
                // branch maps the id back the same way.
                languageItem.getTarget().addItem(new MenuItem(this, index + 230 + 1, names[index]));
            }

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For the given menu, the bar arrays are resized, a settings submenu has its selection set
     * from the stored preference, and the bars are laid out again.
     */
    public final void onMenuChanged(Menu menu) {
        menu.enableCycling(true);
        // Position arrays are resized to the new menu's item count so update and draw never
        // index past the end.
        itemY = new int[menu.getItemCount()];
        itemTargetY = new int[menu.getItemCount()];
        String id = menu.getId();
        // A menu without an id is treated as empty, so none of the checks below match and only the
        // layout runs.
        if(id==null) id = "";
        if(id.equals("sound")) {
            // Boolean preferences map true to item 0 and false to item 1, the same order as ids
            // 221/222 and 251/252 in handle; int preferences select their stored index directly.
            currentMenu = this.menu.getRoot();
            currentMenu.select(PrefStore.getInstance().getBoolean("SOUND", false) ? 0 : 1);
        } else if(id.equals("difficulty")) {
            currentMenu = this.menu.getRoot();
            currentMenu.select(PrefStore.getInstance().getInt("DIFFICULTY", 0));
        } else if(id.equals("language")) {
            currentMenu = this.menu.getRoot();
            currentMenu.select(PrefStore.getInstance().getInt("LANGUAGE", Main.defaultLocale));
        } else if(id.equals("rules")) {
            currentMenu = this.menu.getRoot();
            currentMenu.select(PrefStore.getInstance().getInt("RULES", 0));
        } else if(id.equals("hints")) {
            currentMenu = this.menu.getRoot();
            currentMenu.select(PrefStore.getInstance().getBoolean("HINTS", false) ? 0 : 1);
        }
        layoutItems();
    }

    public final void resetHighlight() {
        highlightStep = 0;
    }

    public final void onActivate() {
        super.onActivate();
        if(SoundPlayer2.loadEnabled()) {
            // Sound is muted while this screen is active, and soundMuted records that so onHide can
            // turn it back on.
            soundMuted = true;
            SoundPlayer2.setEnabled(false);
        }
    }

    public final void onHide() {
        super.onHide();
        // Music resumes only if it was muted by onActivate, and only once for each muting.
        if(soundMuted) {
            soundMuted = false;
            SoundPlayer2.setEnabled(true);
            if(GameAssets.music != null) {
                GameAssets.music.start();
            }
        }
    }

    /**
     * Dispatches on the item id: 5 opens nextScreen, 6 shuts down, 11 and 12 pick the player
     * count, and 41 to 43 open helpScreen with a help text key. The 2xx ids store a preference,
     * save it at once and call currentMenu.activate(), except 241 and 242, which start the exit;
     * anything else is checked against the language ids.
     */
    public final void handle(MenuItem item) {
        switch(item.getId()) {
            case 5:
                GameCanvas.getInstance().setScene(nextScreen);
                break;
            case 6:
                GameCanvas.getInstance();
                GameCanvas.shutdown();
                break;
            case 11:
                twoPlayers = false;
                break;
            case 12:
                twoPlayers = true;
                break;
            case 41:
                helpScreen.setText("HELP_CONTROLS");
                GameCanvas.getInstance().setScene(helpScreen);
                break;
            case 42:
                helpScreen.setText("HELP_INDIAN_RULES");
                GameCanvas.getInstance().setScene(helpScreen);
                break;
            case 43:
                helpScreen.setText("HELP_SAUDI_RULES");
                GameCanvas.getInstance().setScene(helpScreen);
                break;
            case 211:
                PrefStore.getInstance().putInt(0, "DIFFICULTY");
                PrefStore.getInstance().save();
                currentMenu.activate();
                break;
            case 212:
                PrefStore.getInstance().putInt(1, "DIFFICULTY");
                PrefStore.getInstance().save();
                currentMenu.activate();
                break;
            case 213:
                PrefStore.getInstance().putInt(2, "DIFFICULTY");
                PrefStore.getInstance().save();
                currentMenu.activate();
                break;
            case 221:
                PrefStore.getInstance().putBoolean(true, "SOUND");
                PrefStore.getInstance().save();
                if(GameAssets.music!=null) {
                    try {
                        GameAssets.music.stop();
                        // Turning sound on replaces the player with a fresh one from "/music.mid"
                        // and starts it, but only if a player already exists; errors are printed
                        // and the preference stays saved.
                        GameAssets.music = SoundPlayer2.create("/music.mid");
                        GameAssets.music.start();
                    } catch (MusicException ex) {
                        ex.printStackTrace();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                }
                currentMenu.activate();
                break;
            case 222:
                PrefStore.getInstance().putBoolean(false, "SOUND");
                PrefStore.getInstance().save();
                if(GameAssets.music!=null) {
                    try {
                        GameAssets.music.stop();
                    } catch(MusicException mex) {
                        mex.printStackTrace();
                    }
                }
                currentMenu.activate();
                break;
            case 241:
                PrefStore.getInstance().putInt(0, "RULES");
                PrefStore.getInstance().save();
                // No activate here: the flag hands control to update, which runs the exit sequence
                // and then starts the toss scene.
                animating = true;
                break;
            case 242:
                PrefStore.getInstance().putInt(1, "RULES");
                PrefStore.getInstance().save();
                animating = true;
                break;
            case 243:
                // The third rules choice stores 3 and returns to the menu without starting the
                // exit sequence.
                PrefStore.getInstance().putInt(3, "RULES");
                PrefStore.getInstance().save();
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
        default:
            // Language entries are numbered from 231 upwards
            for(int index = 0; index < Localizer.getLocaleCount(); ++index) {
                if(index + 230 + 1 == item.getId()) {
                    Localizer.setLocale(index);
                    // After the locale changes, the splash is prepared again, the title images are
                    // re-read from GameAssets and menuTargetY is recomputed from the new title
                    // height.
                    Main.instance().prepareSplash(0);
                    titleImage = GameAssets.titleImg;
                    titleBackground = GameAssets.titleBgImg;
                    menuTargetY = -titleImage.image.getHeight();
                    currentMenu.activate();
                    break;
                }
            }
        }

    }

    public final void onShow() {
        try {
            GameCanvas.getInstance().showProgress(-1);
            if(GameAssets.board == null) {
                ImageBuffer boardImage = ImageBuffer.loadImage("/board.png");
                ResourceLoader.getInstance();
                byte[] definition = ResourceLoader.readBytes("/board.ebin");
                GameAssets.board = new Sprite(boardImage, definition);
            }

            boardImage = GameAssets.board.getImage();
            // Bar width comes from the x of board sprite frame 1, and the corner size of the bars
            // from the x of frame 0.
            itemWidth = GameAssets.board.getFrameX(1);
            cornerSize = GameAssets.board.getFrameX(0);
            // The shift binds after the subtraction, so this is (screenWidth - itemWidth) / 2,
            // which centres the bars. For example, (240 - 200) >> 1 gives 20.
            itemX = GameCanvas.getWidth2() - itemWidth >> 1;
            if(GameAssets.titleImg == null) {
                GameAssets.titleImg = ImageBuffer.loadImage(Localizer.getPath("/title") + ".png");
            }
            if(GameAssets.titleBgImg == null) {
                GameAssets.titleBgImg = ImageBuffer.loadImage(Localizer.getPath("/titlebg") + ".png");
            }
            titleImage = GameAssets.titleImg;
            titleBackground = GameAssets.titleBgImg;
            // Seven colours between the bar colour and text colour that draw uses for unselected
            // items, indexed by highlightStep.
            highlightColors = Colors.gradient(11557924, 14540253, 7);
            itemPadding = 5;
            GameAssets.font = TextFont.findFont("f1");
            lineHeight = GameAssets.font.getHeight() + 2;
            boardX = GameCanvas.getWidth2() >> 1;
            slideEndX = GameCanvas.getWidth2() + boardImage.image.getWidth();
            slideY = 0;
            menuTargetY = -titleImage.image.getHeight();
            fadeProgress = 0;
            fadeTarget = GameCanvas.getHeight2() + 10;
            buildMenu();
            itemY = new int[menu.getItemCount()];
            itemTargetY = new int[menu.getItemCount()];
            animating = false;
            layoutItems();
            helpScreen = new HelpScreen2(this);
            nextScreen = new HelpScreen(this);
            if(GameAssets.music!=null && SoundPlayer2.loadEnabled()) {
                GameAssets.music.start();
            }
        } catch(IOException ex) {
            ex.printStackTrace();
        } catch(OutOfMemoryError ex) {
            ex.printStackTrace();
        }

    }

    public final long getTime() {
        return 50L;
    }

    /**
     * While paused nothing moves. Otherwise each tick steps the highlight fade, slides the bars
     * and, once animating, advances the exit in three overlapping stages.
     */
    public final void update() {
        if(Main.Paused) {

            return;
        }
        if(highlightStep + 1 < 7) {
            ++highlightStep;
        }
        if(itemY[itemY.length - 1]!=itemTargetY[itemTargetY.length - 1]) {
            // Each item only starts moving once the one before it is close to its place
            boolean allReached = true;
            for(int index = 0; index < itemTargetY.length && allReached; ++index) {
                itemY[index] = Stepper.stepToward(itemY[index], itemTargetY[index], 3);
                // A bar counts as close once its distance past its target is under a quarter of
                // the target; with a target of 80 the next bar waits until this one is within 20
                // pixels.
                allReached = itemY[index] - itemTargetY[index] < itemTargetY[index] >> 2;
            }
        }
        if(animating) {
            slideY = Stepper.stepToward(slideY, menuTargetY, 3);
            // The board starts once the title is half way out: for a 60 pixel title, menuTargetY
            // is -60 and the board moves once slideY reaches -30.
            if(slideY <= menuTargetY >> 1) {
                boardX = Stepper.stepToward(boardX, slideEndX, 3);
            }

            if(boardX >= slideEndX >> 1) {
                fadeProgress = Stepper.stepToward(fadeProgress, fadeTarget, 6);
            }

            // When the wipe reaches its target, the player count is copied to Main and the toss
            // scene is started.
            if(fadeProgress >= fadeTarget) {
                Main.isTwoPlayers = twoPlayers;
                Main.instance().startTossScene();
            }
        }
    }

    /**
     * When paused it shows a white screen with the localized LANDE_SCAPE_MSG text wrapped to two
     * thirds of the width, each line centred.
     */
    public final void draw(Graphics2 painter) {
        if(Main.Paused) {
            painter.setColor(Colors.WHITE);
            painter.fillRect(0, 0, GameCanvas.getInstance().getWidth(), GameCanvas.getInstance().getHeight());
            painter.setColor(Colors.BLACK);
            Main.landScapeMSG = ArabicStringUtil.wrapText(null, Localizer.getString("LANDE_SCAPE_MSG").toUpperCase(), GameCanvas.getInstance().getWidth() - GameCanvas.getInstance().getWidth()/3, GameAssets.font);
            for(int i=0;i<Main.landScapeMSG.size();i++){
                painter.drawString(Main.landScapeMSG.elementAt(i).toString().toUpperCase(), GameCanvas.getInstance().getWidth()/2-GameAssets.font.stringWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase())/2, GameCanvas.getInstance().getHeight()/2+ i*GameAssets.font.getHeight() - GameAssets.font.getHeight()/2, 20);
            }
        } else {
            painter.drawImage(GameAssets.bgImg, 0, 0, 20);
            if(animating) {
                // A filled strip of height fadeProgress is drawn, then the clip limits the centred
                // title background to that strip before the full-screen clip is restored.
                painter.fillRect(0, 0, GameCanvas.getWidth2(), fadeProgress);
                painter.setClip(0, 0, GameCanvas.getWidth2(), fadeProgress);
                painter.drawImage(titleBackground, GameCanvas.getWidth2() >> 1, GameCanvas.getHeight2() >> 1, 3);
                painter.setClip(0, 0, GameCanvas.getWidth2(), GameCanvas.getHeight2());
            }
            painter.drawImage(boardImage, boardX, GameCanvas.getHeight2() >> 1, 3);
            painter.drawImage(titleImage, GameCanvas.getWidth2() >> 1, slideY, 17);
            if(!animating) {
                currentMenu = menu.getRoot();
                for(int i = 0; i < currentMenu.getItemCount(); ++i) {
                    int itemColor;
                    int textColor;
                    if(i == currentMenu.getSelectedIndex()) {
                        itemColor = highlightColors[highlightStep];
                        // The selected item fades toward the inverse colours, while the previously
                        // selected item (previousIndex) fades back the other way.
                        textColor = highlightColors[7 - highlightStep - 1];
                    } else if(i == previousIndex) {
                        itemColor = highlightColors[7 - highlightStep - 1];
                        textColor = highlightColors[highlightStep];
                    } else {
                        itemColor = 11557924;
                        textColor = 14540253;
                    }
                    MenuItem item = currentMenu.getItem(i);
                    painter.setColor(itemColor);
                    painter.fillRoundRect(itemX, itemY[i], itemWidth, lineHeight, cornerSize, cornerSize);
                    painter.setColor(textColor);
                    painter.drawRoundRect(itemX, itemY[i], itemWidth, lineHeight, cornerSize, cornerSize);
                    painter.setFont(GameAssets.font);
                    painter.setColor(textColor);
                    painter.drawString(item.getLocalizedLabel(), GameCanvas.getWidth2() >> 1, itemY[i] + 1, 17);
                }
                currentMenu = menu.getRoot();
                if(currentMenu!=null) {
                    painter.setFont(GameAssets.font);
                    painter.setColor(GameAssets.textColor);
                    // Command labels of slots 0, 2 and 1 sit on the bottom edge: left, middle and
                    // right.
                    if(Menu.slots[0]!=null) {
                        painter.drawString(Localizer.getString(Menu.slots[0].getCommandName()),0, GameCanvas.getHeight2(), 36);
                    }
                    if(Menu.slots[2]!=null) {
                        painter.drawString(Localizer.getString(Menu.slots[2].getCommandName()), GameCanvas.getWidth2()/2, GameCanvas.getHeight2(), 33);
                    }
                    if(Menu.slots[1]!=null) {
                        painter.drawString(Localizer.getString(Menu.slots[1].getCommandName()), GameCanvas.getWidth2(), GameCanvas.getHeight2(), 40);
                    }
                }
            }
        }
    }

    /**
     * Every key handler returns false, and does nothing while animating.
     */
    public final boolean onUp() {
        if(animating) {
            return false;
        }
        currentMenu = menu.getRoot();
        // The outgoing selection is stored before moving focus, so draw can animate it back to
        // normal.
        previousIndex = currentMenu.getSelectedIndex();
        currentMenu.focusPrevious();
        return false;
    }

    public final boolean onDown() {
        if(animating) {
            return false;
        }
        currentMenu = menu.getRoot();
        previousIndex = currentMenu.getSelectedIndex();
        currentMenu.focusNext();
        return false;
    }

    public final boolean onFire() {
        // Fire acts the same as the left soft key, which presses slot 0.
        return onLeftSoftKey();
    }

    public final boolean onRightSoftKey() {
        if(animating) {
            return false;
        }
        currentMenu = menu.getRoot();
        currentMenu.pressSlot(1);
        return false;
    }

    public final boolean onLeftSoftKey() {
        if(animating) {
            return false;
        }
        currentMenu = menu.getRoot();
        currentMenu.pressSlot(0);
        return false;
    }

    public final void onDeactivate() {
    }

    private void layoutItems() {
        firstItemY = Math.max(titleImage.image.getHeight() + 1, GameCanvas.getHeight2() - itemY.length * (lineHeight + itemPadding) >> 1);
        for(int index = 0; index < itemY.length; ++index) {
            // Each bar starts 20 pixels below the bottom edge, so it slides up into place.
            itemY[index] = GameCanvas.getHeight2() + 20;
            itemTargetY[index] = firstItemY + (lineHeight + itemPadding) * index;
        }

    }
}
