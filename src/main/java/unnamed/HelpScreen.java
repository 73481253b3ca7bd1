/*
 * Shows a scrolling help text over the game background. onShow loads the shared help image, fills
 * placeholders in the localized ABOUT text and wraps it to the image's inner width. update moves
 * the text up each tick, and draw paints it clipped to that inner area. The up and down keys
 * change the scroll speed, which update brings back toward 2. Sound is switched off on activation
 * and turned back on at hide only if this screen switched it off.
 */
package unnamed;

import java.io.IOException;

import jo.carrom.GameAssets;
import jo.carrom.Main;

public final class HelpScreen extends GameScreen {

    private ImageBuffer helpImage;
    private int margin;
    private String[] lines;
    private int textX;
    private int textY;
    private int scrollY = 0;
    private int scrollSpeed = 2;
    private GameListener backScreen;
    private boolean soundMuted = false;

    public HelpScreen(GameListener backScreen) {
        this.backScreen = backScreen;
    }

    public long getTime() {
        return 100;
    }

    public void onShow() {
        if (GameAssets.helpImg == null) {
            try {
                // The image is cached in GameAssets.helpImg so later visits reuse it; a failed
                // load is only printed.
                GameAssets.helpImg = ImageBuffer.loadImage("/help.png");
            } catch (final IOException ex) {
                ex.printStackTrace();
            }
        }
        helpImage = GameAssets.helpImg;
        final byte[] bytes = ResourceLoader.getInstance().readBytes("/help.ebin");
        final Sprite s = new Sprite(helpImage, bytes);
        // The x of sprite frame 0 is used as the inset of the text area on every side.
        margin = s.getFrameX(0);

        OperatorConfig config = OperatorConfig.getInstance();
        final String publisher = "ACME";
        String text = Localizer.getString("ABOUT");
        final String url = "www.acme.example";
        // The operator and publisher placeholders are replaced only when config.images[2] is null;
        // otherwise they stay in the text as they are.
        if (config.images[2] == null) {
            text = ArabicStringUtil.replaceAll("@@OPERATOR@@", publisher, text);
            text = ArabicStringUtil.replaceAll("@@PUBLISHER@@", publisher, text);
        }
        text = ArabicStringUtil.replaceAll("@@URL@@", url, text);

        lines = ArabicStringUtil.wrapTextArray(text, helpImage.image.getWidth() - 2 * margin, GameAssets.font);

        // Centres the image on the canvas, then steps in by the margin to reach the top-left
        // corner of the text area.
        textX = ((GameCanvas.getWidth2() - helpImage.image.getWidth()) >> 1) + margin;
        textY = ((GameCanvas.getHeight2() - helpImage.image.getHeight()) >> 1) + margin;
        // Starting at the image height puts the first line below the clip, so the text scrolls in
        // from the bottom.
        scrollY = helpImage.image.getHeight();
    }

    public void onDeactivate() {
    }

    public void update() {
        if (!Main.Paused) {
            // A negative speed, after onUp, raises scrollY and moves the text down instead of up.
            scrollY -= scrollSpeed;
            if (scrollSpeed != 2) {
                scrollSpeed = Stepper.stepToward(scrollSpeed, 2, 3);
            }
            // Resets once every line has passed above textY; for example, with 20 lines of height
            // 15 that happens when scrollY drops below -300.
            if (scrollY < -lines.length * GameAssets.font.getHeight()) {
                scrollY = helpImage.image.getHeight();
            }
        }
    }

    public void draw(final Graphics2 g) {
        if (!Main.Paused) {
            g.drawImage(GameAssets.bgImg, 0, 0, 0x14);
            g.drawImage(GameAssets.board.getImage(),
                    GameCanvas.getWidth2() >> 1,
                    GameCanvas.getHeight2() >> 1, 3);
            g.drawImage(GameAssets.titleImg, GameCanvas.getWidth2() >> 1, 0, 17);
            g.drawImage(helpImage, GameCanvas.getWidth2() >> 1, GameCanvas.getHeight2() >> 1, 3);

            // Only the inner area of the image shows text; the clip is widened to the whole canvas
            // again before the back label is drawn.
            g.setClip(textX, textY, helpImage.image.getWidth() - 2 * margin, helpImage.image.getHeight() - 2 * margin);

            int y = textY + scrollY;
            g.setFont(GameAssets.font);

            for (int i = 0; i < lines.length; ++i) {
                g.drawString(lines[i], GameCanvas.getWidth2() >> 1, y, 17);
                y += GameAssets.font.getHeight();
            }

            g.setClip(0, 0, GameCanvas.getWidth2(), GameCanvas.getHeight2());
            g.setColor(Colors.WHITE);
            g.drawString(Localizer.getString("CMD_BACK"), GameCanvas.getWidth2(), GameCanvas.getHeight2(), 0x28);
        } else {
            g.setColor(Colors.WHITE);
            g.fillRect(0, 0, GameCanvas.getInstance().getWidth(), GameCanvas.getInstance().getHeight());
            g.setColor(Colors.BLACK);
            // While paused, the landscape message is rewrapped every frame to two-thirds of the
            // canvas width, and each line is centred by subtracting half its width.
            Main.landScapeMSG = ArabicStringUtil.wrapText(null, Localizer.getString("LANDE_SCAPE_MSG").toUpperCase(), GameCanvas.getInstance().getWidth() - GameCanvas.getInstance().getWidth() / 3, GameAssets.font);

            for (int i = 0; i < Main.landScapeMSG.size(); i++) {
                g.drawString(Main.landScapeMSG.elementAt(i).toString().toUpperCase(), GameCanvas.getInstance().getWidth() / 2 - GameAssets.font.stringWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase()) / 2, GameCanvas.getInstance().getHeight() / 2 + GameAssets.font.getHeight() * i - GameAssets.font.getHeight() / 2, 20);
            }
        }
    }

    public void onActivate() {
        super.onActivate();
        if (SoundPlayer2.loadEnabled()) {
            // soundMuted records that this screen disabled sound, so onHide re-enables it only in
            // that case.
            soundMuted = true;
            SoundPlayer2.setEnabled(false);
        }
    }

    public void onHide() {
        super.onHide();
        if (soundMuted) {
            soundMuted = false;
            SoundPlayer2.setEnabled(true);
            if (GameAssets.music != null) {
                GameAssets.music.start();
            }
        }
    }

    public boolean onUp() {
        // A speed of 2 becomes -6, reversing the scroll until update steps it back; onDown turns 2
        // into 10.
        scrollSpeed -= 8;
        return false;
    }

    public boolean onDown() {
        scrollSpeed += 8;
        return false;
    }

    public boolean onRightSoftKey() {
        GameCanvas.getInstance().setScene(backScreen);

        return false;
    }
}
