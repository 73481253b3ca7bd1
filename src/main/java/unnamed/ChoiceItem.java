/*
 * Keeps a copied list of labels and a selected position in it. Command ids 6 and 7 move that
 * position by one step, and every other command goes to the parent widget's handler.
 */
package unnamed;

public final class ChoiceItem extends TargetWidget
{

    public ChoiceItem(Callback commandlistener, int i, String s)
    {
        super(commandlistener, i, s);
        selectedIndex = 0;
        itemCount = 0;
        items = null;
    }

    /**
     * Copies the labels into a new array, so later edits to the caller's array are not seen here;
     * selectedIndex keeps its old value.
     */
    public final void setItems(String labels[])
    {
        itemCount = labels.length;
        int i = selectedIndex;
        itemCount = labels.length;
        selectedIndex = i;
        items = new String[itemCount];
        for(int j = 0; j < itemCount; j++){
            items[j] = labels[j];
        }
    }

    /**
     * Values outside 0 to itemCount - 1 are dropped, so while there are no items every call is
     * ignored.
     */
    public final void setSelectedIndex(int i)
    {
        if(i < 0 || i >= itemCount)
        {
            return;
        } else
        {
            selectedIndex = i;
            return;
        }
    }

    /**
     * Moves stop at the ends without wrapping, and notifyOwner runs only when the index changes.
     * With 3 items at index 2, command 6 does nothing.
     */
    public final void handleEvent(GameCommand cmd)
    {
        switch(cmd.getCommandId()){
        case 6:
            if(selectedIndex < itemCount - 1)
            {
                selectedIndex++;
                notifyOwner();
            }
            break;
        case 7:
            if(selectedIndex > 0)
            {
                selectedIndex--;
                notifyOwner();
            }
            break;
        default:
            super.handleEvent(cmd);
            break;
        }
    }
    

    private int selectedIndex;
    private int itemCount;
    private String items[];
}
