/*
 * Draws text from a strip image holding the glyphs side by side, tinted to the current colour. The
 * constructor turns the strip into an alpha mask. drawText aligns the string with measureWidth,
 * re-tints the mask when the Graphics2 colour differs from the last one, then draws each glyph
 * through a clip the size of its cell. While the display manager reports inactive, a two-slot
 * cache keeps earlier tints and the pixel buffer is retained; otherwise the buffer is dropped and
 * read back from the image when needed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class GlyphFont {

    private final String chars;
    private final int[] glyphOffsets;
    private final int[] glyphWidths;
    private ImageBuffer glyphImage;
    private final int glyphImageWidth;
    protected int baseline;
    private final int height;

    private int cacheKey;
    private int[] cacheKeys;
    private ImageBuffer[] cacheImages;

    private int[] pixels;

    GlyphFont(ImageBuffer glyphImage, int[] glyphOffsets, int[] glyphWidths,
	    String chars, int baseline) {
	this.glyphOffsets = glyphOffsets;
	this.glyphWidths = glyphWidths;
	this.chars = chars;
	this.baseline = baseline;

	glyphImageWidth = glyphImage.image.getWidth();
	height = glyphImage.image.getHeight();

	// Each pixel's red channel becomes its alpha with zero colour bits, e.g. 0x00FF8040 becomes
	// 0xFF000000, so only the red level sets glyph opacity.
	pixels = new int[glyphImageWidth * height];
	glyphImage.getRgb(pixels, 0, glyphImageWidth, 0, 0, glyphImageWidth,
		height);
	for (int i = 0; i < pixels.length; i++) {
	    pixels[i] = (pixels[i] & 0xFF0000) << 8;
	}
	this.glyphImage = ImageBuffer.fromRgb(pixels, glyphImageWidth, height,
		true);

	// Both cache slots start with key 0 and the untinted mask.
	if (!DisplayManager.getCurrent().isActive()) {
	    cacheKeys = new int[2];
	    cacheImages = new ImageBuffer[cacheKeys.length];
	    for (int i = 0; i < cacheKeys.length; i++) {
		cacheKeys[i] = cacheKey;
		cacheImages[i] = this.glyphImage;
	    }
	} else {
	    pixels = null;
	}
    }

    protected final int measureWidth(String text) {
	if (text == null || text.length() == 0) {
	    return 0;
	}
	// Characters missing from chars add zero width, matching drawText, which skips them.
	int width = 0;
	for (int i = 0; i < text.length(); i++) {
	    char c = text.charAt(i);
	    int idx = chars.indexOf(c);
	    width += idx < 0 ? 0 : glyphWidths[idx];
	}
	return width;
    }

    protected final int getHeight() {
	return height;
    }

    protected final void drawText(Graphics2 painter, String string, int x, int y,
	    int anchor) {
	if (string == null || string.length() == 0) {
	    return;
	}
	/* Arabic support */
	if (ArabicStringUtil.hasPresentationForms(string)) {
	    string = ArabicStringUtil.reverseRtl(string);
	}

	/* align */
	int width = measureWidth(string);
	// Example: width 30 with HCENTER and x 100 starts the text at 85; BASELINE moves y up by
	// baseline.
	if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
	    x -= width / 2;
	} else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
	    x -= width;
	}
	if ((anchor & Graphics.BASELINE) == Graphics.BASELINE) {
	    y -= baseline;
	} else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
	    y -= height;
	}

	int length = string.length();
	int startCharIdx = 0;

	int currColor = painter.getColor();
	// A cache hit swaps the current key and image into the hit slot and takes the cached pair; a
	// miss shifts the slots down, drops the last, and stores the current pair in slot 0 before
	// tinting.
	if (currColor != cacheKey) {
	    // check cache
	    boolean cached = false;
	    if (!DisplayManager.getCurrent().isActive()) {
		for (int i = 0; i < cacheKeys.length; i++) {
		    if (cacheKeys[i] == currColor) {
			cacheKeys[i] = cacheKey;
			ImageBuffer image = cacheImages[i];
			cacheKey = currColor;
			cacheImages[i] = glyphImage;
			glyphImage = image;
			cached = true;
			break;
		    }
		}
		if (!cached) {
		    // move the current colour to the front of the cache
		    for (int i = cacheKeys.length - 1; i > 0; i--) {
			cacheKeys[i] = cacheKeys[i - 1];
			cacheImages[i] = cacheImages[i - 1];
		    }
		    cacheKeys[0] = cacheKey;
		    cacheImages[0] = glyphImage;
		}
	    }
	    if (!cached) {
		cacheKey = currColor & 0xFFFFFF;

		// Pixels are absent when the display is active, so they are read back from the current
		// image first.
		if (pixels == null) {
		    ImageBuffer img = glyphImage;
		    int[] ps = new int[img.image.getWidth()
			    * img.image.getHeight()];
		    img.getRgb(ps, 0, img.image.getWidth(), 0, 0,
			    img.image.getWidth(), img.image.getHeight());
		    pixels = ps;
		}

		for (int i = 0; i < pixels.length; i++) {
		    // Each pixel keeps its alpha and takes the new colour, so repeated tints start from
		    // the last tinted pixels without losing the mask.
		    pixels[i] = (pixels[i] & 0xFF000000) | cacheKey;
		}
		glyphImage = ImageBuffer.fromRgb(pixels, glyphImageWidth,
			height, true);

		if (DisplayManager.getCurrent().isActive()) {
		    pixels = null;
		}
	    }
	}

	int clipX = painter.getClipX();
	int clipY = painter.getClipY();
	int clipW = painter.getClipWidth();
	int clipH = painter.getClipHeight();

	// Text whose line lies fully above or below the clip is skipped before any glyph is drawn.
	if (clipY > y + height || clipY + clipH < y) {
	    return;
	}
	for (int i = 0; i < length; i++) {
	    char c = string.charAt(i + startCharIdx);
	    int idx = chars.indexOf(c);
	    if (idx >= 0) {
		/*
		 * clip to the character to prevent overlapping with parts of
		 * the font
		 */
		painter.clipRect(x, y, glyphWidths[idx], height);
		// clipRect intersected the clip with the glyph cell; an empty result means the glyph lies
		// outside the clip.
		if (painter.getClipWidth() > 0 && painter.getClipHeight() > 0) {
		    // The whole strip is drawn shifted left by the glyph's offset, so only that glyph
		    // shows inside the cell clip.
		    painter.drawImage(glyphImage, x - glyphOffsets[idx], y,
			    Graphics.TOP | Graphics.LEFT);
		}
		x += glyphWidths[idx];
		// The saved clip is restored after each glyph so the next cell intersects the caller's
		// clip.
		painter.setClip(clipX, clipY, clipW, clipH);
	    }
	}
    }

    public final String toString() {
	return getClass().getName();
    }

    public final boolean equals(Object o) {
	if (o == null) {
	    return false;
	}
	if (getClass() != o.getClass()) {
	    return false;
	}
	final GlyphFont other = (GlyphFont) o;
	// The arrays here compare by reference, since arrays use Object.equals.
	if (cacheImages != other.cacheImages
		&& (cacheImages == null || !cacheImages
			.equals(other.cacheImages))) {
	    return false;
	}
	if (chars != other.chars
		&& (chars == null || !chars.equals(other.chars))) {
	    return false;
	}
	if (glyphImage != other.glyphImage) {
	    if (glyphImage == null) {
		return false;
	    }
	    if (!glyphImage.image
		    .equals(other.glyphImage.image)) {
		return false;
	    }
	}
	if (glyphOffsets != other.glyphOffsets
		&& (glyphOffsets == null || !glyphOffsets
			.equals(other.glyphOffsets))) {
	    return false;
	}
	if (glyphWidths != other.glyphWidths
		&& (glyphWidths == null || !glyphWidths
			.equals(other.glyphWidths))) {
	    return false;
	}
	if (glyphImageWidth != other.glyphImageWidth) {
	    return false;
	}
	if (baseline != other.baseline) {
	    return false;
	}
	if (height != other.height) {
	    return false;
	}
	if (pixels != other.pixels
		&& (pixels == null || !pixels.equals(other.pixels))) {
	    return false;
	}
	return true;
    }

    /**
     * The result depends on glyphImage and pixels, which drawText can replace on a colour change.
     */
    public final int hashCode() {
	int hash = 5;
	hash = 53
		* hash
		+ (cacheImages != null ? cacheImages.hashCode() : 0);
	hash = 53 * hash + (chars != null ? chars.hashCode() : 0);
	hash = 53 * hash + (glyphImage != null ? glyphImage.hashCode() : 0);
	hash = 53
		* hash
		+ (glyphOffsets != null ? glyphOffsets.hashCode() : 0);
	hash = 53
		* hash
		+ (glyphWidths != null ? glyphWidths.hashCode() : 0);
	hash = 53 * hash + glyphImageWidth;
	hash = 53 * hash + baseline;
	hash = 53 * hash + height;
	hash = 53 * hash + (pixels != null ? pixels.hashCode() : 0);
	return hash;
    }

}
