/*
 * Callbacks a game screen receives for showing and hiding, time, update, drawing, keys and
 * activation.
 */
package unnamed;

public interface GameListener {
	void onShow();
	void onHide();
	
	long getTime();
	
	void update();
	void draw(Graphics2 gr);
	
	void onKeyPressed(int keyCode);
	void onKeyReleased(int keyCode);
	void onKeyRepeated(int keyCode);
	
	void onActivate();
	void onDeactivate();
}
