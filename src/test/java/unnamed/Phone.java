package unnamed;

import java.lang.reflect.Field;

import org.microemu.app.Headless;

/** Runs jo.carrom.Main once per test run in MicroEmulator's headless launcher, as the phone does. */
final class Phone {
	private Phone() {
	}

	/** Starts the MIDlet unless it already runs; returns when the canvas shows its first scene. */
	static synchronized void start() throws Exception {
		// One MIDlet runs per test run, so later calls only wait for its scene.
		if (jo.carrom.Main.instance() == null) {
			Headless.main(new String[] { "--usesystemclassloader", "jo.carrom.Main" });
		}
		waitFor(GameScreen.class);
	}

	static Object scene() throws Exception {
		Field f = GameCanvas.class.getDeclaredField("currentScene");
		f.setAccessible(true);
		return f.get(GameCanvas.getInstance());
	}

	/** Waits up to 20 s for the running scene to be of the given type. */
	static Object waitFor(Class type) throws Exception {
		// 400 × 50 ms = 20 s.
		for (int i = 0; i < 400; i++) {
			Object s = scene();
			// The scene counts only when the canvas state is 3 as well as the type matching.
			if (type.isInstance(s) && ((Byte) get(GameCanvas.getInstance(), "state")).intValue() == 3)
				return s;
			Thread.sleep(50);
		}
		throw new AssertionError("scene " + scene() + " is not a running " + type.getName());
	}

	/** Runs an action on the phone's event thread, between two paints, as a key event runs. */
	static void serially(Runnable action) throws Exception {
		final Object done = new Object();
		// The action is held in an array so the runnable can clear it; null marks it done.
		final Runnable[] left = { action };
		synchronized (done) {
			javax.microedition.lcdui.Display.getDisplay(jo.carrom.Main.instance()).callSerially(new Runnable() {
				public void run() {
					left[0].run();
					synchronized (done) {
						left[0] = null;
						done.notifyAll();
					}
				}
			});
			// done is locked before callSerially, so the runnable's notifyAll cannot come before
			// this wait. The loop covers early wakeups.
			while (left[0] != null)
				done.wait(5000);
		}
	}

	/** Presses a key on the game canvas, as the phone's keypad does. */
	static void press(int keyCode) {
		// Press and release at once, with no time held between them.
		GameCanvas.getInstance().keyPressed(keyCode);
		GameCanvas.getInstance().keyReleased(keyCode);
	}

	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
