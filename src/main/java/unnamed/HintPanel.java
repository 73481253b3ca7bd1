/*
 * Keeps a list of localized hint keys, a current position, and that hint's text wrapped to the
 * hint image's width minus 8. setHints starts at the last hint; next and previous move one step,
 * stopping at either end, and every call rewraps.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import jo.carrom.GameAssets;

public final class HintPanel {

    private String[] hints;
    private int index;
    String[] wrappedLines;
    int lineOffset;
    private byte kind;
    ImageBuffer hintImage;

    public HintPanel() {
        try {
            hintImage = ImageBuffer.loadImage("/hint.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public byte getKind() {
        return kind;
    }

    public void setHints(final String[] hints, final byte kind) {
        this.hints = hints;
        this.kind = kind;

        // hints must not be empty, since an index of -1 would fail in rewrap.
        index = this.hints.length - 1;

        rewrap();
    }

    public void next() {
        if (index < hints.length - 1) {
            ++index;
        }

        rewrap();
    }

    public void previous() {
        if (index > 0) {
            --index;
        }

        rewrap();
    }

    private void rewrap() {
        final Vector v = ArabicStringUtil.wrapText(null, Localizer.getString(hints[index]), hintImage.image.getWidth() - 8, GameAssets.font);
        wrappedLines = new String[v.size()];
        v.copyInto(wrappedLines);
    }
}
