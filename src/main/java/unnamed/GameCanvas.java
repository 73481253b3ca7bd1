/*
 * Singleton canvas that runs the game loop on its own thread and forwards input, visibility and
 * drawing to the current scene. run is a state machine: it shows the director's splashes one by
 * one, asks the director for the first scene, and then cycles each scene through activation,
 * per-frame update and repaint, and deactivation whenever setScene requests a switch. setDirector
 * has to be called before startGameThread, since run and render call the director without a null
 * check. shutdown saves preferences and sets a volatile flag that ends the loop, after which the
 * director is told the loop finished.
 */
package unnamed;

public final class GameCanvas extends GameScreen2 implements Runnable {
    private GameLifecycle director;
    private boolean redrawNeeded = false;
    private static GameCanvas instance = null;
    /**
     * Volatile because shutdown may set it from another thread while run polls it on each pass.
     */
    private static volatile boolean stopRequested = false;
    private GameListener currentScene = null;
    private GameListener nextScene = null;
    /**
     * Loop state read by run, render and the key handlers; key events reach the scene only in
     * state 3.
     */
    private byte state;
    private int splashIndex = -1;
    private long splashTime;
    /**
     * Starts true so the first pass of the loop moves splashIndex from -1 to 0 and shows the first
     * splash.
     */
    private boolean splashPending = true;
    private static long lastTick = 0L;
    private int progress = 0;
    private volatile Thread gameThread = null;


    /**
     * Always builds a 240 by 320 canvas, whatever sizes are passed.
     */
    public static void initialize(int width, int height) {
        instance = new GameCanvas(240, 320);
    }


    /**
     * Without a prior initialize this uses the no-argument constructor, which leaves state at 0,
     * so run skips the splashes and goes straight to loading.
     */
    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }


    private GameCanvas(int width, int height) {
        super(width, height);
        System.err.println("runloop cont>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        // State -1 makes run begin with the splash screens.
        this.state = -1;
        setFullScreenMode(true);
    }

    private GameCanvas() {
    }


    public static int getWidth2() {
        return screenWidth;
    }


    public static int getHeight2() {
        return screenHeight;
    }


    /**
     * Saves preferences first, then asks run to stop; the loop ends at its next check, not
     * immediately.
     */
    public static void shutdown() {
        PrefStore.getInstance().save();
        GameCanvas.stopRequested = true;
    }


    protected final void keyRepeated(int keyCode) {
        if (state != 3) {
            return;
        }
        if (currentScene != null) {
            currentScene.onKeyRepeated(keyCode);
        }
    }


    protected final void keyPressed(int keyCode) {
        if (state != 3) {
            return;
        }
        if (currentScene != null) {
            currentScene.onKeyPressed(keyCode);
        }
    }


    protected final void keyReleased(int keyCode) {
        if (state != 3) {
            return;
        }
        if (currentScene != null) {
            currentScene.onKeyReleased(keyCode);
        }
    }


    /**
     * Calls the scene's onHide when the canvas is shown; HelpScreen2 uses that call to turn sound
     * back on.
     */
    protected final void showNotify() {
        if (currentScene != null) {
            currentScene.onHide();
        }
    }


    /**
     * Calls the scene's onActivate when the canvas is hidden; HelpScreen2 mutes sound there.
     */
    protected final void hideNotify() {
        if (currentScene != null) {
            currentScene.onActivate();
        }
    }


    /**
     * Each call starts a new thread running run.
     */
    public final void startGameThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }


    // States: -1 splashes, 0 loading, 1-3 scene start and run, 4-6 scene switch
    public final void run() {
        // Cleared here so the loop can run again after an earlier shutdown.
        GameCanvas.stopRequested = false;
        while (!stopRequested) {
            switch (state) {
                case -1: {
                    // Shows the next splash and paints it at once, or moves to loading once the
                    // director has none left; between splashes the loop polls on each pass until
                    // the splash's delay has elapsed.
                    if (splashPending) {
                        splashPending = false;
                        splashTime = System.currentTimeMillis();
                        splashIndex++;
                        if (splashIndex < director.splashesCount()) {
                            director.prepareSplash(splashIndex);
                            repaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            serviceRepaints();
                        } else {
                            state = 0;
                        }
                    } else {
                        splashPending = (System.currentTimeMillis() - splashTime >= director.splashDelay(splashIndex));
                    }
                }
                break;
                case 0: {
                    // setScene sees no current scene and jumps straight to state 6, so the first
                    // scene skips the deactivation states.
                    setScene(director.initialScene());
                    director.loadingFinished();
                }
                break;
                case 1: {
                    currentScene.onShow();
                    director.sceneActivated(currentScene);
                    state = 2;
                }
                break;
                case 2: {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (GameCanvas.lastTick + 14000L > currentTimeMillis) {
                        GameCanvas.lastTick = currentTimeMillis;
                    }
                    state = 3;
                }
                break;
                case 3: {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (GameCanvas.lastTick + 14000L > currentTimeMillis) {
                        GameCanvas.lastTick = currentTimeMillis;
                    }
                    currentScene.update();
                    repaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if (PlatformDetector.isNotKwisPlatform(64)) {
                        serviceRepaints();
                    }
                    long elapsed;
                    // Sleeps for what remains of the scene's frame time; for example getTime 100
                    // with a 30 ms frame sleeps 70 ms, while a frame that overruns only yields.
                    if ((elapsed = System.currentTimeMillis() - currentTimeMillis) < currentScene.getTime()) {
                        try {
                            Thread.sleep(currentScene.getTime() - elapsed);
                        } catch (Exception ignored) {
                        }
                    } else {
                        Thread.yield();
                    }
                }
                break;
                case 4: {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (GameCanvas.lastTick + 14000L > currentTimeMillis) {
                        GameCanvas.lastTick = currentTimeMillis;
                    }
                    state = 5;
                }
                break;
                case 5: {
                    // The outgoing scene is deactivated and reported to the director before state
                    // 6 swaps it out.
                    currentScene.onDeactivate();
                    director.sceneDeactivated(currentScene);
                    state = 6;
                }
                break;
                case 6: {
                    System.err.println("switching");
                    // The new scene becomes current and restarts at state 1, where onShow runs;
                    // the optional garbage collection comes after the swap.
                    currentScene = nextScene;
                    nextScene = null;
                    state = 1;
                    if (director.shouldCallGCOnSwitch()) {
                        GameCanvas.collectGarbage();
                    }
                }
                break;
            }
        }
        // On exit a scene is deactivated only if it was running in state 3; one caught in any
        // other state is not.
        if (currentScene != null && state == 3) {
            currentScene.onDeactivate();
        }
        currentScene = null;
        state = -1;
        director.runLoopFinished();
    }


    /**
     * Only records the request; the run loop performs the switch and passes through states 4 and 5
     * when a scene is already current.
     */
    public final void setScene(GameListener scene) {
        if (currentScene != null) {
            nextScene = scene;
            state = 4;
        } else {
            nextScene = scene;
            state = 6;
        }
        repaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }


    public static void paintBackground(Graphics2 graphics) {
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }


    /**
     * Draws one thing per frame: a pending progress frame first (the flag is cleared once drawn),
     * else the current splash, else the scene in states 2 to 4.
     */
    protected final void render(Graphics2 graphics) {
        GameCanvas.paintBackground(graphics);
        if (redrawNeeded) {
            director.drawProgress(graphics, progress);
            redrawNeeded = false;
        } else if (state == -1 && splashIndex >= 0) {
            director.drawSplash(graphics, splashIndex);
        } else if (state == 3 || state == 2 || state == 4) {
            currentScene.draw(graphics);
        }
    }


    /**
     * serviceRepaints makes the progress frame paint before this method returns.
     */
    public final void showProgress(int progress) {
        this.progress = progress;
        redrawNeeded = true;
        repaint(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        serviceRepaints();
    }


    /**
     * Requests a collection and then pauses the calling thread for 60 ms.
     */
    public static void collectGarbage() {
        System.gc();
        try {
            Thread.sleep(60L);
        } catch (InterruptedException e) {
            InterruptedException caught = e;
            e.printStackTrace();
        }
    }


    public final void setDirector(GameLifecycle director) {
        this.director = director;
    }
}
