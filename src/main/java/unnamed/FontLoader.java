/*
 * Reads a packed font file and turns each entry into a bitmap TextFont through
 * TextFont.createBitmap. loadFonts reads a short font count, then for each font a byte and a UTF
 * name, and readFont consumes the image bytes and glyph table. readFont reads its fields in a
 * fixed order that must match the file layout exactly. The name tables and the stream reference
 * are reset before and after the read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class FontLoader {
    private final Hashtable flags;
    private final Hashtable fonts;
    private DataInputStream input;

    FontLoader() {
	flags = new Hashtable();
	fonts = new Hashtable();
    }

    public static void loadFonts(String file_name) throws IOException {
	FontLoader loader = new FontLoader();
	ResourceLoader.getInstance();
	InputStream stream;
	stream = PackReader.open(file_name);
	loader.clear();
	loader.input = new DataInputStream(stream);
	short fontCount;
	fontCount = loader.input.readShort();
	// read every font in the input stream
	for (int i = 0; i < fontCount; i++) {
	    // This byte is read only to step past it.
	    loader.input.readByte();
	    String fontName = loader.input.readUTF();
	    TextFont fnt = loader.readFont(fontName);
	    if (fnt == null) {
		loader.fonts.remove(fontName);
		loader.flags.remove(fontName);
	    } else {
		loader.fonts.put(fontName, fnt);
		loader.flags.put(fontName, new Byte((byte) -10));
	    }
	}
	stream.close();
	loader.clear();
    }

    private void clear() {
	flags.clear();
	fonts.clear();
	input = null;
    }

    private TextFont readFont(String name) throws IOException {
	byte[] imageData;
	// read the font image
	int length = input.readInt();
	imageData = new byte[length];
	input.readFully(imageData);
	ImageBuffer image = ImageBuffer.fromBytes(imageData, 0,
		imageData.length);
	// parse the font data
	short charCount;
	int x[];
	int width[];

	charCount = input.readShort();
	x = new int[charCount];
	width = new int[charCount];

	// Each glyph has a short strip offset and a signed byte width, so widths range from -128 to
	// 127.
	for (int i = 0; i < charCount; i++) {
	    x[i] = input.readShort();
	    width[i] = input.readByte();
	}
	String chars = input.readUTF();

	int baseline = input.readInt();
	boolean outlined = input.readBoolean();
	boolean hasArabicForms = input.readBoolean();

	int upmValue = input.readInt();

	TextFont font = TextFont.createBitmap(name, image, x, width,
		chars, baseline, outlined, hasArabicForms, upmValue);
	return font;
    }
}
