/*
 * Base MIDlet that gets its DisplayManager once, when it is built, and exposes it. pauseApp does
 * nothing unless a subclass overrides it.
 */
package jo.mrd.microedition.midlet;

import unnamed.DisplayManager;

/**This class extends the self-MIDlet class
 *
 */
public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
	private final DisplayManager display;
	
	protected MIDlet(){
		display = DisplayManager.getInstance(this);
	}
	
	protected void pauseApp() {}
	
	public final DisplayManager getDisplay() { return display; }
}
