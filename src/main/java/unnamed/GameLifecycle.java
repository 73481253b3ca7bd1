/*
 * Contract for a game's startup and scene hooks: splash count, per-index delay, preparation and
 * drawing, progress drawing, the first scene, scene activation and deactivation, and whether GC
 * runs on a switch.
 */
package unnamed;

public interface GameLifecycle
{

    public abstract int splashesCount();

    public abstract long splashDelay(int i);

    public abstract void prepareSplash(int i);

    public abstract void loadingFinished();

    public abstract void drawSplash(Graphics2 g2d, int i);

    public abstract void drawProgress(Graphics2 g2d, int i);

    public abstract void runLoopFinished();

    public abstract GameListener initialScene();

    public abstract void sceneDeactivated(GameListener scene);

    public abstract void sceneActivated(GameListener scene);

    public abstract boolean shouldCallGCOnSwitch();
}
