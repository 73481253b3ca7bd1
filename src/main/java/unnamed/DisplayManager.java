/*
 * Keeps one DisplayManager per MIDlet in a shared table guarded by a lock. Every lookup also
 * records that manager as the current one, so getCurrent returns the most recently requested
 * manager, or null before any request.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;

import jo.mrd.microedition.midlet.MIDlet;

public final class DisplayManager {
	private Display display;

	private static Object lock = new Object();
	private static Hashtable instances = new Hashtable();
	private static DisplayManager current;
	
	private DisplayManager(MIDlet midlet){
		//follows a singular design pattern while creating and accessing
		PlatformDetector.detectPlatform();
	}
		
	public static DisplayManager getInstance(MIDlet midlet){
		DisplayManager manager;
		
		synchronized(lock){
			if((manager = (DisplayManager)instances.get(midlet)) == null){
				manager = new DisplayManager(midlet);
				// The Display is filled in after construction but before the manager is stored, so
				// any manager in the table already has its Display.
				manager.display = Display.getDisplay(midlet);
				
				instances.put(midlet, manager);
			}
			
			current = manager;
		}
		
		return manager;
	}
	
	public static DisplayManager getCurrent(){ return current; }
	
	public final void setCurrent(ScreenCanvas screen){
		display.setCurrent(screen);
	}
	
	public final boolean isActive(){
		return false;
	}
}
