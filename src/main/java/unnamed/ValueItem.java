/*
 * Target widget that also stores a position and a string value. Only the full constructor sets
 * them, and only toString reads them.
 */
package unnamed;

public final class ValueItem extends TargetWidget
{

    /**
     * Leaves position 0 and value null.
     */
    public ValueItem()
    {
    }

    public ValueItem(Callback commandlistener, int i, String s, int position, String value)
    {
        super(commandlistener, i, s);
        this.position = position;
        this.value = value;
    }

    public final String toString()
    {
    	StringBuffer  tmpbuff= new StringBuffer ();
    	tmpbuff.append(getClass().getName());
    	tmpbuff.append("[");
    	tmpbuff.append("target=");
    	tmpbuff.append(getTarget());
    	tmpbuff.append(", caption=");
    	tmpbuff.append(getLocalizedLabel());
    	tmpbuff.append(", position=");
    	tmpbuff.append(position);
    	tmpbuff.append(", value=");
        tmpbuff.append(value);
        tmpbuff.append("]");
        return tmpbuff.toString();
    }

    private int position;
    private String value;
}
