/*
 * Reads resources through PackReader: readBytes returns a resource as a byte array and loadImage
 * decodes one as an Image, and both return null on any failure.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {
    private static ResourceLoader instance;

    public static ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    private ResourceLoader() {
    }


    public static byte[] readBytes(String path) {
        byte[] data;
        try {
            PackReader reader;
            // The buffer is sized from available() and filled with a single read call.
            data = new byte[(reader = PackReader.open(path)).available()];
            reader.read(data);
            reader.close();
        } catch (Exception e) {
            data = null;
        }
        return data;
    }


    public final Image loadImage(String path) {
        Image image = null;
        try {
            String requestedPath = path;
            PackReader stream = PackReader.open(path);
            image = Image.createImage(stream);
            stream.close();
        } catch (Exception e) {
        }
        return image;
    }
}
