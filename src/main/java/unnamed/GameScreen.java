/*
 * Abstract GameListener that leaves draw and getTime to subclasses; every other callback does
 * nothing by default. Key presses are turned into the canvas's game action and sent to the
 * directional, fire and soft-key hooks, which return false unless overridden.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class GameScreen implements GameListener {
	public void onShow() {}
	public void onHide() {}
	public void update() {}
	
	public void onKeyPressed(int keyCode) {
		//game actions mixed with raw soft/select key codes
		switch (GameCanvas.getInstance().getGameAction(keyCode)) {
		// The codes -8, pound and star are dropped. Any value not listed here reaches default and
		// is ignored.
		case -8:
			return;
		case -7:
			onRightSoftKey();
			return;
		case -6:
			onLeftSoftKey();
			return;
		case -5:
			onFire();
			break;
		case Canvas.UP:
			onUp();
			return;
		case Canvas.LEFT:
			onLeft();
			return;
		case Canvas.RIGHT:
			onRight();
			return;
		case Canvas.DOWN:
			onDown();
			return;
		case Canvas.KEY_POUND:
			return;
		case Canvas.KEY_STAR:
			return;
		default:
			break;
		}
	}
	
	public void onKeyReleased(int keyCode) {
		GameCanvas.getInstance().getGameAction(keyCode);
	}
	
	public void onKeyRepeated(int keyCode) {}

	public boolean onUp() { return false; }
	public boolean onDown() { return false; }
	public boolean onLeft() { return false; }
	public boolean onRight() { return false; }
	public boolean onFire() { return false; }
	public boolean onLeftSoftKey() { return false; }
	public boolean onRightSoftKey() { return false; }
	
	public void onActivate() {}
	public void onDeactivate() {}
}
