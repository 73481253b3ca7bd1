package unnamed;

/**
 * Callbacks for pointer gestures on the cannon, plus a per-frame update hook.
 */
public interface InputListener {
    void update2();

    void onPress(Cannon cannon);

    void onRelease(Cannon cannon);

    void onDrag(Cannon cannon);
}
