/*
 * Holds one node of an XML-like tree: a lowercased tag name, a text value, a lowercase-keyed
 * attribute table and an ordered child list. A child joins its parent's list when it is
 * constructed with that parent, so the tree is built top-down and the parent link stays fixed
 * afterwards. Lookups by name and by id scan only direct children, not deeper descendants. Tag and
 * attribute names match regardless of case because both are lowercased when stored and when looked
 * up.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class XmlElement {
    
    private String name;
    private XmlElement parent;
    private Vector children;
    private Hashtable attributes;
    private String value;
    
    public XmlElement() {
        super();
        
        name = null; //tag name
    }
    
    /**
     * The name is lowercased so findChildrenByName can match regardless of case; a null parent
     * makes this a root, otherwise it is appended after any existing siblings, keeping creation
     * order for childAt.
     */
    public XmlElement(String newName, XmlElement newParent) {
        super();
        
        name = null; //tag name
        
        //set values
        if(newName != null) {
            name = newName.toLowerCase();
        }
        parent = newParent;
        if(parent != null) {
            if(parent.children == null) {
                parent.children = new Vector();
            }
            this.parent = parent;
            parent.children.addElement(this);
            
            //avoid holding more memory than necessary
            parent.children.trimToSize();
        }
    }
    
    public final int childCount() {
        if(children == null) {
            return 0;
        }
        return children.size();
    }
    
    public final XmlElement childAt(int index) {
        if(children == null) {
            return null;
        }
        return (XmlElement)children.elementAt(index);
    }
    
    /**
     * Returns the first direct child whose id attribute equals id exactly; grandchildren are not
     * searched, and a leaf or a null id yields null.
     */
    public final XmlElement findById(String id) {
        
        if(isLeaf() || id == null) {
            return null;
        }
        
        XmlElement result = null;
        for(int i = 0; i < childCount(); i++) {
            XmlElement next = childAt(i);
            if(next.getAttribute("id") != null && next.getAttribute("id").equals(id)) {
                result = next;
                break;
            }
        }
        return result;
    }
    
    /**
     * Returns null rather than an empty array when nothing matches, so callers must check for
     * null.
     */
    public final XmlElement[] findChildrenByName(String name) {
        
        XmlElement[] elements = null;
        
        //toLowercase makes this ignore case
        if(name != null) {
            name = name.toLowerCase();
            
            //find all children that match
            Vector matches = new Vector();
            for(int i = 0; i < childCount(); i++) {
                XmlElement child = childAt(i);
                if(child.name != null && child.name.equals(name)) {
                  	matches.addElement(child);
                }
            }
            if(matches.size() > 0) {
                elements = new XmlElement[matches.size()];
                matches.copyInto(elements);
            }
        }
        return elements;
    }
    
        
    public final XmlElement getParent() {
        return parent;
    }
    
    /**
     * A node counts as a leaf until its first child is constructed, since the children list is
     * created lazily by the child constructor.
     */
    public final boolean isLeaf() {
        if(children == null) {
            return true;
        }
        return false;
    }
    
    public final String getAttribute(String name) {
        if(name != null && attributes != null && attributes.containsKey(name.toLowerCase())) {
            return (String)attributes.get(name.toLowerCase());
        }
        return null;
    }
    
    /**
     * A null name or value is skipped, since a Hashtable cannot store null keys or values.
     */
    public final void setAttribute(String name, String value) {
        if(name != null && value != null) {
            if(attributes == null) {
                attributes = new Hashtable();
            }
            attributes.put(name.toLowerCase(), value);
        }
    }
    
    public final String getName() {
        return name;
    }
    
    public final String getValue() {
        return value;
    }
    
    public final void setValue(String value) {
        this.value = value;
    }
    
    public final String toString() {
        return "name=" + name + ",value=" + value + ",children=" + childCount() + "";
    }
}
