/*
 * Scrollable help screen: it draws a framed text panel over the board and returns to its parent
 * scene on the right soft key. Text is loaded through Localizer, split on '|' and wrapped to the
 * panel width, and setText must run before the screen is drawn or scrolled because lines starts
 * null. Layout is derived once in the constructor from the help image and frame 0 of a sprite read
 * from /help.ebin, and alignment flips for right-to-left languages. Each up or down press moves
 * one line, and update animates the move by easing scrollOffset back to zero. While Main.Paused is
 * set, a centred landscape message is drawn instead and the animation halts.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import jo.carrom.GameAssets;
import jo.carrom.Main;

public final class HelpScreen2 extends GameScreen {
    private ImageBuffer helpImage;
    private ImageBuffer upImage;
    private ImageBuffer downImage;
    private GameListener parent;
    private String[] lines;
    /**
     * Whole lines that fit inside the panel once the margin is removed top and bottom; for example
     * a 200-pixel panel, 10-pixel margin and 15-pixel font give 180 / 15 = 12.
     */
    private int visibleLines;
    /**
     * Index of the first fully visible line.
     */
    private int scrollPos = 0;
    /**
     * Pixel offset of the text during a scroll: onUp and onDown set it to one font height either
     * way, and update steps it back to 0.
     */
    private int scrollOffset;
    private int leftX;
    private int topY;
    private int textX;
    private int textY;
    private int margin;
    /**
     * 4 selects left-anchored text and 8 right-anchored text for right-to-left languages; the
     * leftX and textX formulas depend on which one is set.
     */
    private int textMode;
    /**
     * True only while sound is off because this screen turned it off, so onHide never enables
     * sound the user had disabled.
     */
    private boolean soundMuted = false;


    public HelpScreen2(GameListener parent) {
        this.parent = parent;
        // The help and down images are cached in GameAssets and shared, while the up image is
        // loaded anew by each instance.
        if (GameAssets.helpImg == null) {
            try {
                GameAssets.helpImg = ImageBuffer.loadImage("/help.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.helpImage = GameAssets.helpImg;
        try {
            this.upImage = ImageBuffer.loadImage("/up.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (GameAssets.downImg == null) {
            try {
                GameAssets.downImg = ImageBuffer.loadImage("/down.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.downImage = GameAssets.downImg;
        this.textMode = Localizer.isRightToLeft() ? 8 : 4;
        this.topY = ((GameCanvas.getHeight2() - this.helpImage.image.getHeight()) >> 1);
        // For left-to-right text leftX is the panel's left edge and for right-to-left it is the
        // right edge; on a 240-pixel screen with a 200-pixel panel that gives 20 or 220, and textX
        // then moves inward by the margin.
        this.leftX = ((this.textMode == 4) ? ((GameCanvas.getWidth2() - this.helpImage.image.getWidth()) >> 1)
                : (GameCanvas.getWidth2() - ((GameCanvas.getWidth2() - this.helpImage.image.getWidth()) >> 1)));
        ResourceLoader.getInstance();
        byte[] bytes = ResourceLoader.readBytes("/help.ebin");
        // Frame 0's x in the sprite data is used as the panel padding on all four sides.
        this.margin = new Sprite(this.helpImage, bytes).getFrameX(0);
        this.textX = (this.textMode == 4) ? (this.leftX + this.margin) : (this.leftX - this.margin);
        this.textY = (this.topY + this.margin);
        this.visibleLines = ((this.helpImage.image.getHeight() - (this.margin << 1)) / GameAssets.font.getHeight());
    }


    /**
     * Each '|' separated part starts a new block of wrapped lines, wrapped to the panel width less
     * both margins; scrolling resets to the top, and the text direction and horizontal layout are
     * re-read.
     */
    public final void setText(String text) {
        this.scrollPos = 0;
        String[] parts = ArabicStringUtil.explode('|', Localizer.getString(text));
        Vector wrapped = new Vector();
        for (int i = 0; i < parts.length; i++) {
            wrapped = ArabicStringUtil.wrapText(wrapped, parts[i], this.helpImage.image.getWidth() - (this.margin << 1), GameAssets.font);
        }
        this.lines = new String[wrapped.size()];
        wrapped.copyInto(this.lines);
        this.textMode = (Localizer.isRightToLeft() ? 8 : 4);
        this.leftX = ((this.textMode == 4) ? ((GameCanvas.getWidth2() - this.helpImage.image.getWidth()) >> 1)
                : (GameCanvas.getWidth2() - ((GameCanvas.getWidth2() - this.helpImage.image.getWidth()) >> 1)));
        this.textX = ((this.textMode == 4) ? (this.leftX + this.margin) : (this.leftX - this.margin));
    }


    /**
     * Frame time used by the GameCanvas loop to pace update and draw.
     */
    public final long getTime() {
        return 100L;
    }


    /**
     * Eases scrollOffset toward 0 through Stepper.stepToward with an argument of 2, so a scroll
     * slides into place over several frames.
     */
    public final void update() {
        if (!Main.Paused && (this.scrollOffset > 0 || this.scrollOffset < 0)) {
            this.scrollOffset = Stepper.stepToward(this.scrollOffset, 0, 2);
        }
    }


    public final void draw(Graphics2 graphics) {
        if (!Main.Paused) {
            graphics.drawImage(GameAssets.bgImg, 0, 0, 20);
            graphics.drawImage(GameAssets.board.getImage(), GameCanvas.getWidth2() >> 1, GameCanvas.getHeight2() >> 1, 3);
            graphics.drawImage(GameAssets.titleImg, GameCanvas.getWidth2() >> 1, 0, 17);
            graphics.drawImage(this.helpImage, GameCanvas.getWidth2() >> 1, GameCanvas.getHeight2() >> 1, 3);
            // Clips to the panel's inner text area so lines scrolled partly out are cut at the
            // margin.
            graphics.setClip((GameCanvas.getWidth2() - this.helpImage.image.getWidth() >> 1) + this.margin, this.textY, this.helpImage.image.getWidth() - (this.margin << 1), this.helpImage.image.getHeight() - (this.margin << 1));
            // One extra line above and below is drawn so scrolling stays smooth
            int y = (this.textY + this.scrollOffset - ((this.scrollPos > 0) ? GameAssets.font.getHeight() : 0));
            graphics.setFont(GameAssets.font);
            for (int line = (this.scrollPos > 0) ? (this.scrollPos - 1) : 0; line < this.scrollPos + this.visibleLines + 1 && line < this.lines.length; line++) {
                graphics.drawString(this.lines[line], this.textX, y, this.textMode | 0x10);
                y += GameAssets.font.getHeight();
            }
            graphics.setClip(0, 0, GameCanvas.getWidth2(), GameCanvas.getHeight2());
            // Up arrow when lines are hidden above, down arrow when lines remain below the visible
            // window.
            if (this.scrollPos > 0) {
                graphics.drawImage(this.upImage, GameCanvas.getWidth2() >> 1, this.topY + 1, 17);
            }
            if (this.scrollPos + this.visibleLines < this.lines.length) {
                graphics.drawImage(this.downImage, GameCanvas.getWidth2() >> 1, this.topY + this.helpImage.image.getHeight() - 1, 33);
            }
            graphics.setColor(Colors.WHITE);
            graphics.drawString(Localizer.getString("CMD_BACK"), GameCanvas.getWidth2(), GameCanvas.getHeight2(), 40);
            return;
        }
        // While paused the screen is blanked, and the landscape message is re-wrapped each frame
        // to two thirds of the width, with each line centred and the lines stacked downward from
        // the middle.
        graphics.setColor(Colors.WHITE);
        graphics.fillRect(0, 0, GameCanvas.getInstance().getWidth(), GameCanvas.getInstance().getHeight());
        graphics.setColor(Colors.BLACK);
        Main.landScapeMSG = ArabicStringUtil.wrapText(null, Localizer.getString("LANDE_SCAPE_MSG").toUpperCase(), GameCanvas.getInstance().getWidth() - (GameCanvas.getInstance().getWidth() / 3), GameAssets.font);
        for (int i = 0; i < Main.landScapeMSG.size(); i++) {
            graphics.drawString(Main.landScapeMSG.elementAt(i).toString().toUpperCase(), GameCanvas.getInstance().getWidth() / 2 - GameAssets.font.stringWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase()) / 2, GameCanvas.getInstance().getHeight() / 2 + GameAssets.font.getHeight() * i - GameAssets.font.getHeight() / 2, 20);
        }
    }


    public final void onActivate() {
        super.onActivate();
        // Mutes only when sound was enabled, and records that in soundMuted.
        if (SoundPlayer2.loadEnabled()) {
            this.soundMuted = true;
            SoundPlayer2.setEnabled(false);
        }
    }


    /**
     * Sound and music come back only if this screen muted them, once for each muting.
     */
    public final void onHide() {
        super.onHide();
        if (this.soundMuted) {
            this.soundMuted = false;
            SoundPlayer2.setEnabled(true);
            // Restarts the shared music only when one has been loaded.
            if (GameAssets.music != null) {
                GameAssets.music.start();
            }
        }
    }


    /**
     * Moving up one line with an offset of minus one line leaves the text in place for the first
     * frame, after which it slides down; the return value is false in every case.
     */
    public final boolean onUp() {
        if (this.scrollPos > 0) {
            this.scrollOffset = -GameAssets.font.getHeight();
            this.scrollPos--;
        }
        return false;
    }


    /**
     * Scrolls only while lines remain below; an offset of plus one line keeps the text in place at
     * first, then it slides up.
     */
    public final boolean onDown() {

        if (this.scrollPos + this.visibleLines < this.lines.length) {
            this.scrollOffset = GameAssets.font.getHeight();
            this.scrollPos++;
        }
        return false;
    }


    /**
     * Returns to the scene that opened this screen; GameCanvas carries out the switch on its own
     * loop.
     */
    public final boolean onRightSoftKey() {

        GameCanvas.getInstance().setScene(this.parent);
        return false;
    }


    public final void onDeactivate() {
    }
}
