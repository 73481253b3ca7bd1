/*
 * Menu entry with an id, an optional name and a callback: activate passes the item to its
 * Callback, handleEvent activates it for command ids 0 and 4, and notifyOwner asks the owning Menu
 * to refresh its slots.
 */
package unnamed;

public class MenuItem {
    protected Callback listener;
    private int id;
    private String name;
    protected Menu owner;
    public GameCommand node;


    public MenuItem() {
    }


    public MenuItem(Callback listener, int id, String name) {
        this.listener = listener;
        this.node = new GameCommand(0);
        // A null or empty name is stored as null, so getLabel returns null in both cases.
        if (name != null && name.length() != 0) {
            this.name = name;
        } else {
            this.name = null;
        }
        this.id = id;
    }


    public final void setOwner(Menu owner) {
        this.owner = owner;
    }


    public final String getLabel() {
        return name;
    }


    public final String getLocalizedLabel() {

        return Localizer.getString(name);
    }


    public final int getId() {
        return id;
    }


    public void activate() {
        if (listener != null) {
            listener.handle(this);
        }
    }


    public final void notifyOwner() {
        if (owner != null) {
            owner.updateSlots();
        }
    }


    /**
     * Returns an array of the requested size with only slot 0 filled by this item's node; count
     * has to be at least 1.
     */
    public GameCommand[] getNodes(int count) {

        GameCommand[] nodes;
        (nodes = new GameCommand[count])[0] = node;
        return nodes;
    }


    public void handleEvent(GameCommand command) {
        if (command.getCommandId() == 0 || command.getCommandId() == 4) {
            activate();
        }
    }
}
