/*
 * Wraps a platform Image that can be made from a resource path, a byte array, an RGB array or a
 * blank size. Each factory retries once after System.gc() if the first attempt throws
 * OutOfMemoryError, and a second failure propagates. loadImageFitted hands a too-small image to
 * tileTo, which repeats it across a blank image of the requested size. getGraphics builds one
 * Graphics2 for the image on first use.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageBuffer
{

    public static ImageBuffer createBlank(int i, int j)
    {
            try
            {
                return new ImageBuffer(Image.createImage(i, j));
            }
            catch(OutOfMemoryError outofmemoryerror)
            {
                System.gc();
                return new ImageBuffer(Image.createImage(i, j));
            }
    }

    /**
     * A null image from the loader becomes an IOException naming the path, on the first try and on
     * the retry alike.
     */
    public static ImageBuffer loadImage(String s) throws IOException {
            try
            {
                Image image = ResourceLoader.getInstance().loadImage(s);
                if(image == null)
                    throw new IOException(s + " image is not exist");
                ImageBuffer img = new ImageBuffer(image);
                return img;
			} catch (OutOfMemoryError e) {
	            System.gc();
	            Image image = ResourceLoader.getInstance().loadImage(s);
	            if(image == null)
	                throw new IOException(s + " image is not exist");
	            return new ImageBuffer(image);
			}
    }

    /**
     * The loaded image is returned as it is when it is at least i by j. If either side is smaller
     * it is tiled, so a 40 by 40 image asked for at 100 by 50 gets a new 100 by 50 buffer.
     */
    public static ImageBuffer loadImageFitted(String s, int i, int j) throws IOException {
        ImageBuffer target = loadImage(s);
        if(target.image.getWidth() >= i && target.image.getHeight() >= j)
            return target;
        else
            return tileTo(target, i, j);
    }

    /**
     * Reads j bytes from offset 0. j may not exceed data.length, and null or empty data is
     * rejected before any decoding.
     */
    public static ImageBuffer fromBytes(byte data[], int i, int j)
    {
        if(data == null || data.length <= 0)
            throw new IllegalArgumentException("There is no data");
        if(j > data.length)
            throw new IllegalArgumentException("length can not be greater than buffer size");
            try
            {
                return new ImageBuffer(Image.createImage(data, 0, j));
            }
            catch(OutOfMemoryError outofmemoryerror)
            {
                System.gc();
                return new ImageBuffer(Image.createImage(data, 0, j));
            }
    }

    public static ImageBuffer fromRgb(int pixels[], int i, int j, boolean alpha)
    {
            try
            {
                // The image is always built with alpha processing on.
                Image shapr = Image.createRGBImage(pixels, i, j, true);
                return new ImageBuffer(shapr);
            }
            catch(OutOfMemoryError outofmemoryerror)
            {
                System.gc();
                Image shapr = Image.createRGBImage(pixels, i, j, true);
                return new ImageBuffer(shapr);
            }
    }

    /**
     * Returns the source when it already covers the size; otherwise it is repeated from the
     * top-left corner.
     */
    private static ImageBuffer tileTo(ImageBuffer source, int width, int height) {
        if(source.image.getWidth() >= width && source.image.getHeight() >= height)
            return source;
        try
        {
            ImageBuffer target = createBlank(width, height);
            Graphics2 g2d = target.getGraphics();
            int widthSprite = source.image.getWidth();
            int heightSprite = source.image.getHeight();
            // Tile counts are floored and the loops include them, so edge tiles overhang. A
            // 40-pixel tile across 100 pixels is drawn at 0, 40 and 80.
            int i = width / widthSprite;
            int j = height / heightSprite;
            for(int x = 0; x <= i; x++)
            {
                for(int y = 0; y <= j; y++)
                    g2d.drawImage(source, x * widthSprite, y * heightSprite, 20);
            }
            return target;
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            System.gc();
            ImageBuffer target = createBlank(width, height);
            Graphics2 g2d = target.getGraphics();
            int widthSprite = source.image.getWidth();
            int heightSprite = source.image.getHeight();
            int i = width / widthSprite;
            int j = height / heightSprite;
            for(int x = 0; x <= i; x++)
            {
                for(int y = 0; y <= j; y++)
                    g2d.drawImage(source, x * widthSprite, y * heightSprite, 20);
            }
            return target;
        }
    }

    private ImageBuffer(Image image)
    {
        if(image == null)
        {
            throw new IllegalArgumentException("src can not be null");
        } else
        {
            this.image = image;
            return;
        }
    }

    private ImageBuffer()
    {
    }

    /**
     * Created on the first call and cached, so every caller shares one Graphics2 and its state.
     */
    public final Graphics2 getGraphics()
    {
        if(graphics == null)
        {
            image.getWidth();
            image.getHeight();
            graphics = new Graphics2();
            graphics.graphics = image.getGraphics();
        }
        return graphics;
    }

    public final void getRgb(int pixels[], int offset, int scanLength, int x, int y, int width, int height)
    {
        // Only pixels, scanLength, width and height are used; the pixels are always read from
        // offset 0 at origin (0, 0).
        image.getRGB(pixels, 0, scanLength, 0, 0, width, height);
    }

    public final String toString()
    {
    	StringBuffer  tmpbuff= new StringBuffer ();
    	tmpbuff.append("[");
    	tmpbuff.append("widht=");
    	tmpbuff.append(image.getWidth());
    	tmpbuff.append(",height=");
    	tmpbuff.append(image.getHeight());
    	tmpbuff.append(",transform=");
    	// The transform is always printed as 0.
    	tmpbuff.append(0);
    	tmpbuff.append("]");
    	return getClass().getName() + tmpbuff.toString();
    }

    public Image image;
	private Graphics2 graphics;
}
