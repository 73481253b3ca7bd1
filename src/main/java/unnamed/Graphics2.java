/*
 * Wraps one MIDP Graphics as a single shared drawing object that renders text through either a
 * bitmap TextFont or the system font. getInstance creates it from the first Graphics it receives.
 * Most methods forward straight to that Graphics. drawImageClipped and drawStringOutlined are
 * built from the setClip, drawImage, setColor and drawString wrappers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Graphics2 {
    public static final int HCENTER = Graphics.HCENTER, VCENTER = Graphics.VCENTER,
	    LEFT = Graphics.LEFT, RIGHT = Graphics.RIGHT, TOP = Graphics.TOP,
	    BOTTOM = Graphics.BOTTOM, BASELINE = Graphics.BASELINE;
    private static Graphics2 instance;
    protected Graphics graphics;
    private TextFont font;
    private int translateX, translateY;

    /**
     * The first Graphics passed in is kept for good; later calls with another Graphics get back
     * the same Graphics2 still drawing on the first one.
     */
    public static Graphics2 getInstance(Graphics g) {
	if (instance == null) {
	    instance = new Graphics2(g);
	}
	return instance;
    }

    private Graphics2(Graphics g) {
	graphics = g;
	font = TextFont.getDefault();
	// graphics is assigned first because setFont applies a system font to it.
	setFont(font);
    }

    protected Graphics2() {
	font = TextFont.getDefault();
	setFont(font);
    }

    public final void drawImage(ImageBuffer img, int x, int y, int anchor) {
	if (img == null) {
	    throw new IllegalArgumentException("img might not be null");
	}
	graphics.drawImage(img.image, x, y, anchor);
    }

    /**
     * Draws the w by h part of img that starts at (x, y), placing it at screen position (start_x,
     * start_y) and clipping to its overlap with the current clip. Example: x 10, y 0, w and h 20,
     * start (50, 50) and clip 0,0,240,320 give the clip 50,50,20,20 and draw the image at (40,
     * 50).
     */
    public final void drawImageClipped(ImageBuffer img, int x, int y, int w,
	    int h, int start_x, int start_y) {
	// Check if it's on the screen
	if (start_x + w < 0 || start_x > graphics.getClipX()
		+ graphics.getClipWidth() || start_y + h < 0
		|| start_y > graphics.getClipY() + graphics.getClipHeight()) {
	    return;
	}

	// get clip
	int clipX = graphics.getClipX();
	int clipY = graphics.getClipY();
	int clipW = graphics.getClipWidth();
	int clipH = graphics.getClipHeight();

	// calculate clip
	int currClipX = this.getClipX();
	int currClipY = this.getClipY();
	int currClipW = this.getClipWidth();
	int currClipH = this.getClipHeight();
	int newClipX = start_x > currClipX ? start_x : currClipX;
	int newClipY = start_y > currClipY ? start_y : currClipY;
	int newClipW = start_x + w > currClipX + currClipW ? currClipX
		+ currClipW - start_x : w;
	int newClipH = start_y + h > currClipY + currClipH ? currClipY
		+ currClipH - start_y : h;

	// A destination starting left of the clip loses the overhang, e.g. start_x -5, w 20 and clip x
	// 0 with width 240 give x 0 and width 15.
	if (start_x < currClipX) {
	    newClipW -= currClipX - start_x;
	}
	if (start_y < currClipY) {
	    newClipH -= currClipY - start_y;
	}

	boolean draw = false;

	if (newClipW > 0 && newClipH > 0) {
	    // setClip replaces the clip outright; the new rectangle was computed inside the old one.
	    this.setClip(newClipX, newClipY, newClipW, newClipH);
	    draw = true;
	}

	if (draw) {
	    drawImage(img, start_x - x, start_y - y, Graphics.TOP
		    | Graphics.LEFT);
	}
	graphics.setClip(clipX, clipY, clipW, clipH);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
	graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawString(String str, int x, int y, int anchor) {
	if (str == null) {
	    return;
	}

	String txt = str;
	// Bitmap fonts do right-to-left reversal inside drawText; for system fonts the reversal runs
	// only on platforms 32 and 16.
	if (font.isBitmap()) {
	    font.bitmapFont.drawText(this, txt, x, y, anchor);
	} else {
	    if (PlatformDetector.isPlatform(32)
		    || PlatformDetector.isPlatform(16)) {
		txt = ArabicStringUtil.reverseRtl(txt);
	    }
	    graphics.drawString(txt, x, y, anchor);
	}
    }

    /**
     * @param fontBg
     *            Outline colour for the text
     * @param fontFg
     *            Colour for the text itself
     * @param text
     *            Text to display
     * @param x
     *            X coordinate of the text
     * @param y
     *            Y coordinate of the text
     * @param align_h
     *            Anchor of the text
     * @param align_v
     *            Unused
     */
    public final void drawStringOutlined(int fontBg, int fontFg, String text,
	    int x, int y, int align_h, int align_v) {
	// outline mode: 0 draws all four sides, -1 none, otherwise one direction
	int outline = 0xffffffff;

	this.setColor(fontBg);
	if (outline == 0) {

	    this.drawString(text, x, y - 1, align_h);
	    this.drawString(text, x, y + 1, align_h);
	    this.drawString(text, x - 1, y, align_h);
	    this.drawString(text, x + 1, y, align_h);

	} else if (outline != 0xffffffff) {
	    int xoffset = 0;
	    int yoffset = 0;
	    // If several direction bits are set, later checks win, e.g. TOP with BOTTOM gives a y
	    // offset of 1.
	    if ((outline & Graphics.TOP) > 0) {
		yoffset = -1;
	    }
	    if ((outline & Graphics.BOTTOM) > 0) {
		yoffset = 1;
	    }
	    if ((outline & Graphics.LEFT) > 0) {
		xoffset = -1;
	    }
	    if ((outline & Graphics.RIGHT) > 0) {
		xoffset = 1;
	    }
	    this.drawString(text, x + xoffset, y + yoffset, align_h);
	}

	// The foreground pass runs last so it lies over any outline passes.
	this.setColor(fontFg);
	this.drawString(text, x, y, align_h);
    }

    public final void drawRoundRect(int x, int y, int width, int height,
	    int arcWidth, int arcHeight) {
	graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void fillRoundRect(int x, int y, int width, int height,
	    int arcWidth, int arcHeight) {
	graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void drawRect(int x, int y, int width, int height) {
	graphics.drawRect(x, y, width, height);
    }

    public final void fillRect(int x, int y, int width, int height) {
	graphics.fillRect(x, y, width, height);
    }

    public final void translate(int x, int y) {
	graphics.translate(x, y);

	// These totals track all translation applied to the wrapped Graphics.
	translateX += x;
	translateY += y;
    }

    public final void setFont(TextFont font) {
	// Null falls back to the default font; bitmap fonts are not pushed to Graphics because
	// drawString draws them itself.
	this.font = font != null ? font : TextFont.getDefault();
	if (this.font != null && !this.font.isBitmap() && this.font.font != null) {
	    // If the Graphics rejects the font, the exception is swallowed and its previous font
	    // stays.
	    try {
		graphics.setFont(this.font.font);
	    } catch (Exception e) {
		// keep the current font
	    }
	}
    }

    public final void setColor(int RGB) {
	graphics.setColor(RGB);
    }

    public final int getColor() {
	return graphics.getColor();
    }

    public final int getClipX() {
	return graphics.getClipX();
    }

    public final int getClipY() {
	return graphics.getClipY();
    }

    public final int getClipWidth() {
	return graphics.getClipWidth();
    }

    public final int getClipHeight() {
	return graphics.getClipHeight();
    }

    public final void setClip(int x, int y, int width, int height) {
	graphics.setClip(x, y, width, height);

    }

    public final void clipRect(int x, int y, int width, int height) {
	graphics.clipRect(x, y, width, height);
    }

}
