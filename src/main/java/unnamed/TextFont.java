/*
 * Puts either a platform system font or a bitmap glyph font behind one measuring interface, with
 * height and baseline cached at construction. createBitmap makes bitmap fonts and registers them
 * by name in a static table that findFont reads. System fonts come from fromSystem or from the
 * lazily built shared default. stringWidth uses the glyph font when one is present and the system
 * font otherwise.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

public final class TextFont
{

    /**
     * Every call asks for face, style and size 0 whatever the arguments are, and falls back to the
     * shared default only if construction throws ClassNotFoundException.
     */
    public static TextFont fromSystem(int i, int j, int k)
    {
        try
        {
            return new TextFont(0, 0, 0);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            return getDefault();
        }
    }

    /**
     * A name that was never registered yields null, not the default. Only an exception, such as
     * the NullPointerException a Hashtable throws for a null key, returns the default.
     */
    public static TextFont findFont(String s)
    {
        try
        {
            return (TextFont)registry.get(s);
        }
        catch(Exception exception)
        {
            return getDefault();
        }
    }

    /**
     * Built once and then reused. If construction fails, instance stays null and the next call
     * tries again.
     */
    public static TextFont getDefault()
    {
        if(instance == null)
            try
            {
                instance = new TextFont(0, 0, 0);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
            }
            catch(Exception exception) { }
        return instance;
    }

    /**
     * Registering under a name already in use replaces the earlier font in the table.
     */
    public static TextFont createBitmap(String s, ImageBuffer sourceimage, int charOffsets[], int charWidths[], String s2, int i, boolean bold, boolean italic, int j)
    {
        TextFont font = new TextFont(sourceimage, charOffsets, charWidths, s2, i, bold, italic, j);
        registry.put(s, font);
        return font;
    }

    private TextFont(ImageBuffer sourceimage, int charOffsets[], int charWidths[], String s, int i, boolean bold, boolean italic, int j)
    {
        // Style bits are 1 for bold and 2 for italic, so bold italic gives 3.
        int k = 0;
        if(bold)
            k |= 1;
        if(italic)
            k |= 2;
            
		style = k;
		this.size		=	j;
		this.face		=	0xffffffff;
    	bitmapFont		=	new GlyphFont(sourceimage, charOffsets, charWidths, s, i);
		font			=	null;		
    	if(bitmapFont==null)
    	{
    		height			=	12;
    		baseline		=	10;
    	}
    	else
    	{
    		height			=	bitmapFont.getHeight();
    		baseline		=	bitmapFont.baseline;
    	}
    }

    /**
     * Face, style and size go to Font.getFont in that order. A null result gets height 12 and
     * baseline 10.
     */
    private TextFont(int i, int j, int k)
            throws ClassNotFoundException
    {
        style = j;
        face = i;
        size = k;
        font = Font.getFont(i, j, k);
        if(font == null){
        	height=12;
        	baseline=10;
        }
        else
        {
        	height = font.getHeight();
        	baseline = font.getBaselinePosition();
        }
        bitmapFont = null;
    }

    public final int getHeight()
    {
        return height;
    }

    /**
     * Null returns -1 and the empty string returns 0, before either font is touched.
     */
    public final int stringWidth(String s)
    {
        if(s == null)
            return -1;
        if(s.length() == 0)
            return 0;
        if(isBitmap())
            return bitmapFont.measureWidth(s);
        else
            return font.stringWidth(s);
    }

    protected final boolean isBitmap()
    {
        if(bitmapFont != null)
            return true;
        else
            return false;
    }

    public final String toString()
    {
        StringBuffer  tmpbuff= new StringBuffer ();
    	tmpbuff.append("[");
    	tmpbuff.append("isBitmap=");
    	tmpbuff.append(isBitmap());
        tmpbuff.append("]");
    	return getClass().getName() + tmpbuff.toString();
    }

    /**
     * Combines every field that equals compares, starting from 7 and multiplying by 97 at each
     * step, so equal fonts give equal hashes.
     */
    public final int hashCode()
    {
        int j = 7;
        j = 97 * j + (font == null ? 0 : font.hashCode());
        j = 97 * j + (bitmapFont == null ? 0 : bitmapFont.hashCode());
        j = 97 * j + style;
        j = 97 * j + size;
        j = 97 * j + face;
        j = 97 * j + height;
        j = 97 * j + baseline;
        return j;
    }

    public final boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
        {
            return false;
        } else
        {
            TextFont other = (TextFont)obj;
            if(font != other.font && (font == null || !font.equals(other.font)))
                return false;
            if(bitmapFont != other.bitmapFont && (bitmapFont == null || !bitmapFont.equals(other.bitmapFont)))
                return false;
            if(style != other.style)
                return false;
            if(size != other.size)
                return false;
            if(face != other.face)
                return false;
            if(height != other.height)
                return false;
            return baseline == other.baseline;
        }
    }

    protected Font font;
    GlyphFont bitmapFont;
    private final int style;
    private final int size;
    private final int face;
    private final int height;
    private final int baseline;
    private static TextFont instance;
    private static Hashtable registry = new Hashtable();

}
