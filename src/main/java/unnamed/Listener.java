package unnamed;

/**
 * onMove receives the Menu involved; onTurnEnd takes no arguments.
 */
public interface Listener {
    public void onMove(Menu menu);
    public void onTurnEnd();
}
