package unnamed;

import java.util.Vector;

/** This class holds the current state of a menu */
public final class Menu
{
	/** Menu slots, array of menu command nodes */
	public static GameCommand[] slots = new GameCommand[3];
	/** Default menu slot count (numbered 0 to 2) */
	private static int SLOT_COUNT = 3;

	/** Menu caption */
	private String caption;
	/** Unique name for this menu*/
	private String id;
	/** Vector containing the menu items */
	private Vector items = new Vector();

	/** You can get reference to parent menu item for traversing */
	private Menu parent = null;
	/** Child menu reached through the menu slot */
	private Menu child = null;

	/** Currently selected menu item */
	private int selectedIndex = -1;
	/** Previously selected menu item */
	private int previousIndex = -1;

	/** Menu event listener */
	private Listener listener;
	/** Indicates cyclic traversing of items */
	private boolean cyclic = false;


	/** Creates a menu with given listener */
	public Menu(Listener listener)
	{
		this.listener = listener;
	}

	/** Returns menu Id */
	public final String getId()
	{
		return this.id;
	}

	/** Sets menu Id */
	public final void setId(String id)
	{
		this.id = id;
	}

	/** Searches menuitem with given name
	 *  from this and all child containers*/
	public final MenuItem findItem(String id)
	{
		if (id == null)
		{
			return null;
		}

		MenuItem found = null;
		// The first item whose label equals id wins; a match in this menu stops before any target
		// submenu further down is searched.
		for (int i = 0; i < items.size(); ++i)
		{
			MenuItem item = getItem(i);
			if (id.equals(item.getLabel()))
			{
				found = item;
				break;
			}

			// Search childs as well
			if (item instanceof TargetWidget)
			{
				TargetWidget t = (TargetWidget)item;
				if (t.getTarget() != null)
				{
					// Depth-first search into the target's menu, so a nested match is returned
					// ahead of later items in this menu.
					found = t.getTarget().findItem(id);
				}

				if (found != null)
				{
					break;
				}
			}
		}

		return found;
	}

	/** Sets menu traversing to cycle */
	public final void enableCycling(boolean enable)
	{
		this.cyclic = enable;
	}

	/** Add new menuitem */
	public final void addItem(MenuItem item)
	{
		items.addElement(item);
		// The item is told its owner after being stored, so ownership follows the last menu it was
		// added to.
		item.setOwner(this);
	}

	/** Sets the child menu and refreshes the slots */
	public final void setChild(Menu menu)
	{
		this.child = menu;
		updateSlots();
	}

	/** Returns the number of items */
	public final int getItemCount()
	{
		return items.size();
	}

	/** Returns item by its index
	 * @exception IllegalArgumentException if zeroIndex parameter is invalid. */
	public final MenuItem getItem(int zeroIndex)
	{
		// Accepted range is 0 to getItemCount()-1; an empty menu rejects every index.
		if (zeroIndex >= 0 && zeroIndex < items.size())
		{
			return (MenuItem)items.elementAt(zeroIndex);
		}

		throw new IllegalArgumentException("index(" + zeroIndex + ") "+
				"should be greater than or equal to 0 and less than " +
				"number of items");
	}

	/** Returns selected item information */
	private MenuItem getSelectedItem()
	{
		return (selectedIndex >= 0 && selectedIndex < items.size())
				? getItem(selectedIndex) : null;
	}

	/** Gives focus to given item (index) */
	public final void select(int zeroIndex)
	{
		// Selecting directly makes this menu a root again, so focusNext and focusPrevious then
		// move within it.
		parent = null; // detach from parent menu

		updateSelection(zeroIndex);
		notifyListener();
	}

	/** Updates the currently selected menu item */
	private void updateSelection(int zeroIndex)
	{
		// Out-of-range indexes fall back to 0, even on an empty menu, where selectedIndex becomes
		// 0 with no item behind it.
		zeroIndex = (zeroIndex >= 0 && zeroIndex < items.size()) ? zeroIndex : 0;

		// Store previous selected item index
		previousIndex = selectedIndex;
		// Editing is switched off on the old text field before it is switched on for the new one,
		// so at most one field is editing.
		MenuItem p = (previousIndex >= 0 && previousIndex < items.size())
				? getItem(previousIndex) : null;

		// Turn on or off editing state
		if (p instanceof TextField)
		{
			((TextField)p).setEditing(false);
		}

		// Store new selected item index
		selectedIndex = zeroIndex;
		// Turn on or off editing state
		p = getSelectedItem();
		if (p instanceof TextField)
		{
			((TextField)p).setEditing(true);
		}
	}

	/** Updates the menu slots from the selected item's commands */
	final void updateSlots()
	{
		GameCommand[] commands = null;
		if (selectedIndex >= 0 && items.size() > 0)
		{
			MenuItem item = getSelectedItem();
			// getSelectedItem can return null when selectedIndex is 0 on an empty menu; the size
			// check above keeps that call from being made.
			commands = item.getNodes(SLOT_COUNT);
		}

		if (commands == null)
		{
			commands = new GameCommand[SLOT_COUNT];
		}

		// Instantiate standard child menu slot
		if (child != null && commands[1] == null)
		{
			commands[1] = new GameCommand(1);
		}

		// Update menu slots
		for (int i = 0; i < SLOT_COUNT; ++i)
		{
			// slots is static, so all menus share the same three slots and the last update wins.
			if (slots[i] == null && commands[i] == null)
			{
				continue;
			}
			else if (slots[i] == null && commands[i] != null
				|| slots[i] != null && commands[i] == null)
			{
				slots[i] = commands[i];
			}
			else if (slots[i].getCommandName() != null)
			{
				// A slot whose command name is null is kept as it is, even when the new command
				// differs.
				if (!slots[i].getCommandName().equals(commands[i].getCommandName()))
				{
					slots[i] = commands[i];
				}
			}
		}
	}

	/** Calls events listener after user made some
	 *  selections on menu item. Also updates slots */
	private void notifyListener()
	{
		if (listener != null)
		{
			// The listener runs before the slots are refreshed, so it still sees the old slot
			// commands.
			listener.resetHighlight();
		}

		updateSlots();
	}

	/** Moves focus forward/backward */
	private void moveSelection(int step)
	{
		// Check that the step doesn't exceed total
		// number of menu items or smaller than zero
		int i = selectedIndex + step;
		if (i >= 0 && i < items.size())
		{
			// The result is discarded; the range check above already keeps this call from
			// throwing.
			getItem(i);
		}

		// Validate the new index and update the selection
		if (i >= 0 && i < items.size())
		{
			updateSelection(i);
		}
		else if (cyclic == false)
		{
			return;
		}
		else
		{
			// Validate the cyclic index
			if (i == -1)
			{
				updateSelection(items.size() - 1);
			}

			if (i == items.size())
			{
				updateSelection(0);
			}
		}

		notifyListener();
	}

	/** Move focus to next terminal item
	 *  (first from the root) */
	public final void focusNext()
	{
		// Get root menu and move selection there
		Menu root = this;
		while (root.parent != null)
		{
			root = root.parent;
		}

		// Movement always happens in the root menu, not in this submenu.
		root.moveSelection(1);
	}

	/** Move focus to previous terminal item
	 *  (first from the root) */
	public final void focusPrevious()
	{
		// Get root menu and move selection there
		Menu root = this;
		while (root.parent != null)
		{
			root = root.parent;
		}

		root.moveSelection(-1);
	}

	/** Returns root menu */
	public final Menu getRoot()
	{
		// Get to the root
		Menu menu = this;
		while (menu.parent != null)
		{
			menu = menu.parent;
		}

		return menu;
	}

	/** Returns the index of current selection */
	public final int getSelectedIndex()
	{
		return selectedIndex;
	}

	/** Sets new parent container */
	public final void setParent(Menu parent)
	{
		this.parent = parent;
		if (parent != null)
		{
			// listener is used without a null check here, unlike elsewhere, so a menu built with a
			// null listener fails on this call.
			listener.onMenuChanged(parent);
			// A parent selection of 0 is treated like an invalid one; both give index 0.
			int i = (parent.selectedIndex > 0 && parent.selectedIndex < parent.items.size())
				? parent.selectedIndex : 0;
			parent.select(i);
		}
		else
		{
			notifyListener();
		}
	}

	/** Activates current menu to listener */
	public final void activate()
	{
		if (parent != null)
		{
			parent.activate();
			if (listener != null)
			{
				// The listener is attached to the root's child, not to this menu.
				listener.onMenuChanged(parent.child);
			}
		}
		else if (child != null)
		{
			// Detaching first makes the child a root before its selection is restored.
			child.setParent(null);
			int i = (child.selectedIndex > 0 && child.selectedIndex < child.items.size())
				? child.selectedIndex : 0;
			child.select(i);

			if (listener != null)
			{
				listener.onMenuChanged(child);
			}
		}
	}

	/** Sends message to currently active widget */
	public final void pressSlot(int slot)
	{
		// slot must be 0 to 2, or the array access throws.
		GameCommand cmd = slots[slot];
		if (cmd != null)
		{
			// Command id 1 is the child menu command
			if (cmd.getCommandId() == 1)
			{
				activate();
			}
			else
			{
				MenuItem item = getSelectedItem();
				// With nothing selected there is no item to take the command.
				if (item != null)
				{
					item.handleEvent(cmd);
				}
			}
		}
	}

	/** Sets menu caption */
	public final void setCaption(String caption)
	{
		this.caption = caption;
	}

	/** Overriden toString() method */
	public final String toString()
	{
		String name = getClass().getName();
		return name + "[" + "caption=" + caption + ", id=" + id +
			", items=" + items.size() + "]";
	}
}
