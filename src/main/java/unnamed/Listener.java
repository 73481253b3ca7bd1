package unnamed;

/**
 * Told by a Menu when another menu is shown (onMenuChanged) and when the selection moves
 * (resetHighlight).
 */
public interface Listener {
    public void onMenuChanged(Menu menu);
    public void resetHighlight();
}
