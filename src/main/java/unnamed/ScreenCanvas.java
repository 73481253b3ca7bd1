/*
 * Canvas base whose getWidth and getHeight report a size kept in static fields shared by all
 * instances, not the platform's own size. The no-argument constructor takes the platform size and
 * lets setFullScreenMode update it; the sized constructor fixes it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class ScreenCanvas extends Canvas {
    
    ScreenCanvas() {
        setScreenSize(super.getWidth(), super.getHeight());
        fixedSize = false;
    }
    
    ScreenCanvas(int width, int height) {
        setScreenSize(width, height);
        fixedSize = true;
    }
    
    protected static void setScreenSize(int width, int height) {
        screenWidth  = width;
        screenHeight = height;
    }
    
    protected final void refreshSize() {
        // Swaps the stored width and height, so 176 by 208 becomes 208 by 176.
        setScreenSize(screenHeight, screenWidth);
    }
    
    public void setFullScreenMode(boolean mode) {
        // Applies only to non-fixed canvases entering full screen. If the platform height did not
        // change, certain old heights map to larger ones (144 gives 208; 273 or 278 give 320), and
        // any other height leaves the size as it is. If the height changed, the new platform size
        // is stored.
        int heightDiff = super.getHeight();
        super.setFullScreenMode(mode);
        if (!(mode && !fixedSize)) {
            return;
        }
        boolean changedHeight = (heightDiff == super.getHeight());
        if (changedHeight) {
            int height;
            switch (heightDiff) {
                case 144:
                    height = 208;
                    break;
                case 182:
                    height = 204;
                    break;
                case 198:
                    height = 240;
                    break;
                case 273:
                case 278:
                    height = 320;
                    break;
                default:
                    return;
            }
            setScreenSize(super.getWidth(), height);
        }
        else {
            setScreenSize(super.getWidth(), super.getHeight());
        }
    }
    
    public static int getScreenWidth() {
        return screenWidth;
    }
    
    public static int getScreenHeight() {
        return screenHeight;
    }
    
    public int getWidth() {
        return screenWidth;
    }
    
    public int getHeight() {
        return screenHeight;
    }
    
    private static final TextFont defaultFont  = TextFont.fromSystem(0, 0, 0);
    protected static int screenWidth;
    protected static int screenHeight;
    private boolean fixedSize = false;
}
