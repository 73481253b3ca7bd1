/*
 * Canvas base that remaps the platform soft, select, clear and no-key codes to fixed game action
 * numbers and back, and passes digit keys through unchanged. It also keeps the screen size and
 * Main.Paused in step with orientation. Subclasses draw in render, which paint calls with the
 * shared Graphics2, and the input handlers do nothing until overridden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen2 extends ScreenCanvas {
    protected GameScreen2() {
	super();
    }

    protected GameScreen2(int width, int height) {
	super(width, height);
    }

    public boolean isDoubleBuffered() {
	return super.isDoubleBuffered();
    }

    public boolean hasPointerEvents() {
	return super.hasPointerEvents();
    }

    public boolean hasPointerMotionEvents() {
	return super.hasPointerMotionEvents();
    }

    public boolean hasRepeatEvents() {
	return super.hasRepeatEvents();
    }

    public int getKeyCode(int gameAction) {
	switch (gameAction) {
	// Only these three actions map to platform keys; any other goes to the platform mapping.
	case -7:
	    return PlatformDetector.rightSoftKey;
	case -6:
	    return PlatformDetector.leftSoftKey;
	case -5:
	    return PlatformDetector.selectKey;
	}
	// The platform throws IllegalArgumentException for an unknown game action; 0 is returned
	// instead.
	try {
	    return super.getKeyCode(gameAction);
	} catch (IllegalArgumentException ex) {
	    return 0;
	}
    }

    public String getKeyName(int keyCode) {
	return super.getKeyName(keyCode);
    }

    public int getGameAction(int keyCode) {

	// Platform-specific codes are checked before digits and the platform mapping.
	// otherRightSoftKey is a second key for -7, and noKey yields Integer.MIN_VALUE.
	if (keyCode == PlatformDetector.leftSoftKey) {
	    return -6;
	}

	if (keyCode == PlatformDetector.rightSoftKey) {
	    return -7;
	}

	if (keyCode == PlatformDetector.otherRightSoftKey) {
	    return -7;
	}

	if (keyCode == PlatformDetector.clearKey) {
	    return -8;
	}

	if (keyCode == PlatformDetector.selectKey) {
	    return -5;
	}

	if (keyCode == PlatformDetector.noKey) {
	    return Integer.MIN_VALUE;
	}
	// Digits return their own code, e.g. 53 for KEY_NUM5, not a platform action; the checks above
	// run first, so a platform key sharing a digit code still maps to its action.
	if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
	    return keyCode;
	}
	return super.getGameAction(keyCode);
    }

    protected void keyPressed(int keyCode) {
    }

    protected void keyRepeated(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void showNotify() {
	// Re-applying the current size on every show recomputes Main.Paused and repaints.
	sizeChanged(ScreenCanvas.getScreenWidth(), ScreenCanvas
		.getScreenHeight());
    }

    protected void hideNotify() {
    }

    protected abstract void render(Graphics2 g);

    protected void sizeChanged(int screenWidth, int screenHeight) {
	// Wider than tall sets Paused, e.g. 320 by 240 pauses and 240 by 320 clears it.
	jo.carrom.Main.Paused = screenWidth > screenHeight;
	// The old size is read before any setter so the checks below compare old against new.
	final int oldW = ScreenCanvas.screenWidth;
	final int oldH = ScreenCanvas.screenHeight;
	// Switches between 240 by 320 and 800 by 352 call setScreenSize with the new size, swaps
	// between 240 by 320 and 320 by 240 call refreshSize, and any other change sets the new size
	// directly.
	if (screenWidth == 800 && oldW == 240 && screenHeight == 352
		&& oldH == 320) {
	    setScreenSize(800, 352);
	} else if (screenWidth == 240 && oldW == 800 && screenHeight == 320
		&& oldH == 352) {
	    setScreenSize(240, 320);
	} else if (screenWidth == 240 && oldW == 320 && screenHeight == 320
		&& oldH == 240) {
	    refreshSize();
	} else if (screenWidth == 320 && oldW == 240 && screenHeight == 240
		&& oldH == 320) {
	    refreshSize();
	} else {
	    setScreenSize(screenWidth, screenHeight);
	}
	repaint();
    }

    /**
     * Every paint goes through the shared Graphics2; see getInstance about the Graphics kept from
     * the first call.
     */
    protected final void paint(Graphics g) {
	render(Graphics2.getInstance(g));
    }
}
