/*
 * Holds a sprite sheet: it decodes a byte table of source rectangles and draw sequences, then
 * paints one sequence at a time from an image buffer. The constructor picks one of two table
 * layouts, and both fill the same `frames` and `sequences` arrays that `paint` and the coordinate
 * getters read. A separate static `createMenu` builds a `Menu` tree from an XML element, recursing
 * for submenus.
 */
package unnamed;

public class Sprite {
	private ImageBuffer image;
	private int frameCount;
	/**
	 * Maps a requested frame number to an index in `sequences`; the constructor fills it as the
	 * identity.
	 */
	private int[] frameOrder;
	private int frameIndex;
	private int x;
	private int y;
	/**
	 * Source rectangles inside the image; sequence entries refer to them by position.
	 */
	private Bounds[] frames;
	private BoundsCalculator[] sequences;

	public Sprite(ImageBuffer imageBuffer, byte[] data) {
		if (imageBuffer == null || data == null || data.length < 4)
			throw new NullPointerException("Sprite: wrong arguments");
		// "NIBE" header: separate frame and sequence tables; otherwise 12-byte raw records
		String header = new String(data, 0, 4);
		// The header bytes are turned into text with the platform default charset before
		// comparing.
		if (header.equals("NIBE")) {
			parseNibe(data, 4);
		} else {
			parseRaw(data, 0);
		}
		this.image = imageBuffer;
		this.frameIndex = 0;
		// Identity mapping, so `paint(g, x, y, 2)` draws `sequences[2]`.
		this.frameOrder = new int[this.sequences.length];
		for (int i = 0; i < this.sequences.length; i++) {
			this.frameOrder[i] = i;
		}
	}

	/**
	 * Reads a signed big-endian 16-bit value.
	 */
	private static int readShort(byte[] data, int offset) {
		// The cast keeps the sign: bytes 0xFF 0xFE give 0xFFFE, which becomes -2.
		return (short) ((data[offset] & 0xff) << 8 | data[offset + 1] & 0xff);
	}

	/**
	 * Layout: a count, then that many 8-byte rectangles (x, y, width, height), then a sequence
	 * count stored in `frameCount`, then per sequence a piece count and 6-byte pieces (frame
	 * index, x offset, y offset). A table shorter than its counts imply throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private boolean parseNibe(byte[] data, int offset) {
		if (offset >= data.length) {
			return false;
		}

		int count = readShort(data, offset);
		offset += 2;
		this.frames = new Bounds[count];
		for (int i = 0; i < count; i++) {
			Bounds dr = new Bounds();
			dr.x = readShort(data, offset + 0);
			dr.y = readShort(data, offset + 2);
			dr.width = readShort(data, offset + 4);
			dr.height = readShort(data, offset + 6);
			offset += 8;
			this.frames[i] = dr;
		}
		this.frameCount = readShort(data, offset);
		offset += 2;
		this.sequences = new BoundsCalculator[this.frameCount];
		for (int i = 0; i < this.frameCount; i++) {
			int h = readShort(data, offset);
			offset += 2;
			Score[] rn = new Score[h];
			for (int j = 0; j < h; j++) {
				Score r = new Score();
				r.index = readShort(data, offset + 0);
				r.offset = readShort(data, offset + 2);
				r.total = readShort(data, offset + 4);
				offset += 6;
				rn[j] = r;
			}
			BoundsCalculator dc = new BoundsCalculator();
			dc.entries = rn;
			this.sequences[i] = dc;
		}
		return true;
	}

	/**
	 * Each 12-byte record yields one rectangle plus a one-piece sequence that points back to that
	 * rectangle; for example, 36 bytes give three frames.
	 */
	private boolean parseRaw(byte[] data, int offset) {
		if (data.length % 12 != 0) {
			return false;
		}
		this.frameCount = data.length / 12;
		this.frames = new Bounds[this.frameCount];
		this.sequences = new BoundsCalculator[this.frameCount];
		for (int i = 0; i < this.frameCount; i++) {
			// sprite bounds
			Bounds dr = new Bounds();
			dr.x = readShort(data, (offset + 0));
			dr.y = readShort(data, (offset + 2));
			dr.width = readShort(data, (offset + 4));
			dr.height = readShort(data, (offset + 6));

			// draw ranges
			Score r = new Score();
			// The piece always draws the rectangle built from the same record.
			r.index = i;
			r.offset = readShort(data, (offset + 8));
			r.total = readShort(data, (offset + 10));
			BoundsCalculator dc = new BoundsCalculator();
			dc.entries = new Score[1];
			dc.entries[0] = r;

			this.frames[i] = dr;
			this.sequences[i] = dc;
			offset += 12;
		}
		return true;
	}

	/**
	 * Draws every piece of the chosen sequence in order, so later pieces paint over earlier ones.
	 * Example: a piece with offset 3 and total -2, painted at (10, 20), lands at (13, 18).
	 */
	public final void paint(Graphics2 g, int x, int y, int frame) {
		this.x = x;
		this.y = y;
		frameIndex = frame;
		BoundsCalculator rc = sequences[frameOrder[frameIndex]];
		Bounds dr;
		Score r;
		for (int i = 0; i < rc.entries.length; i++) {
			r = rc.entries[i];
			dr = frames[r.index];
			g.drawImageClipped(image, dr.x, dr.y, dr.width, dr.height,
					this.x + r.offset, this.y + r.total);
		}
	}

	/**
	 * Returns the source x inside the image of the sequence's first usable piece, not a screen
	 * position.
	 */
	public final int getFrameX(int index) {
		BoundsCalculator dc = this.sequences[this.frameOrder[index]];
		return dc.getBounds().x;
	}

	public final int getFrameY(int index) {
		BoundsCalculator dc = this.sequences[this.frameOrder[index]];
		return dc.getBounds().y;
	}

	public final ImageBuffer getImage() {
		return image;
	}

	class BoundsCalculator {

		Score[] entries;

		BoundsCalculator() {
		}

		/**
		 * Skips pieces whose index is -1 and returns the first real rectangle; if every piece is
		 * -1 or there are none, it falls back to `frames[0]`.
		 */
		final Bounds getBounds() {
			int ri = -1;
			while (++ri < entries.length) {
				if (entries[ri].index != -1) {
					return frames[entries[ri].index];
				}
			}
			return frames[0];
		}
	}

	class Score {
		int index;
		int offset;
		int total;
	}

	class Bounds {
		int x;
		int y;
		int width;
		int height;
	}

	private Sprite() {
	}

	/**
	 * Builds a menu from an element of the form:
	 * <xmp>
	 * <menu id="" caption="" selected="n">
	 * <!-- standard menu item -->
	 * <item caption="" cmd="" type="item" action=""/>
	 * <!-- switch item with current selection -->
	 * <item caption="" type="switchitem" action="" options="o1,o2,..." selected="i"/>
	 * <!-- edit item with default value -->
	 * <item caption="" type="edititem" action="" mode=""  lenght="" value=""/>
	 * <!-- navigation slot item with current position -->
	 * <item caption="" type="slotitem" action="" position="i" value=""/>
	 * <!-- submenu item, "menu" names the child element holding the submenu -->
	 * <item caption="" type="submenu" action="" menu=""/>
	 * </menu>
	 * 
	 * Types for menu item:
	 * edititem
	 * switchitem
	 * slotitem
	 * submenu
	 * item
	 * </xmp>
	 * Returns null if the element is not a menu.
	 */
	public static Menu createMenu(XmlElement root, Listener listener, Callback callback) {
		// The element name is compared without regard to case.
		if (root == null || !root.getName().toLowerCase().equals("menu")) {
			return null;
		}
		Menu m = new Menu(listener);
		if (root.getAttribute("id") != null) {
			m.setId(root.getAttribute("id"));
		}
		if (root.getAttribute("caption") != null) {
			m.setCaption(root.getAttribute("caption"));
		}
		// Only direct children named "item" are read; other children are reached only as submenu
		// targets.
		if (!root.isLeaf() && root.childCount() > 0) {
			XmlElement[] items = root.findChildrenByName("item");
			for (int i = 0; i < items.length; i++) {
				String caption = items[i].getAttribute("caption");
				int action = -1;
				// command text for a standard item
				String cmd = items[i].getAttribute("cmd");
				if (items[i].getAttribute("action") != null) {
					// A non-numeric action throws NumberFormatException.
					action = Integer.parseInt(items[i].getAttribute("action"));
				}
				String type = items[i].getAttribute("type");
				if (items[i].getAttribute("enable") != null) {
					String enabled = items[i].getAttribute("enable");
					if (enabled != null && enabled.equalsIgnoreCase("true")) {
					}
				}

				// A missing type counts as a standard item; a type matching no branch adds
				// nothing.
				if (type == null || type.equals("item")) {
					MenuItem menuItem = new MenuItem(callback, action, caption);
					if (cmd != null) {
						menuItem.node.setCommandName(cmd);
					}
					m.addItem(menuItem);
				} else if (type.equals("submenu")) {
					Menu subMenu = null;
					// The submenu element is looked up by id from this menu's element; if no
					// element is found, an empty menu with the item's caption is attached instead.
					XmlElement subRoot = root.findById(items[i]
							.getAttribute("menu"));
					if (subRoot != null) {
						subMenu = createMenu(subRoot, listener, callback);
					} else {
						subMenu = new Menu(listener);
					}
					subMenu.setCaption(caption);
					TargetWidget targetItem = new TargetWidget(callback, action,
							caption);
					targetItem.setTarget(subMenu);
					m.addItem(targetItem);
				} else if (type.equals("edititem")) {
					TextField field = new TextField(callback, action, caption);
					String value = "";
					if (items[i].getAttribute("value") != null) {
						value = items[i].getAttribute("value");
					}
					field.setText(value);
					if (items[i].getAttribute("lenght") != null) {
						field.setMaxLength(Integer.parseInt(items[i]
								.getAttribute("lenght")));
					}
				   // The mode text, which may be null, is converted by `T9KeyMapper.modeCode`
				   // before being passed to `setRows`.
				   field.setRows(T9KeyMapper.modeCode(items[i]
							.getAttribute("mode")));
					m.addItem(field);
				} else if (type.equals("switchitem")) {
					ChoiceItem si = new ChoiceItem(callback, action, caption);
					String options = null;
					if ((options = items[i].getAttribute("options")) != null) {
						// Options are split on commas, so "a,b,c" gives three choices.
						si.setItems(ArabicStringUtil.explode(',', items[i].getAttribute("options")));
					}
					if (items[i].getAttribute("selected") != null) {
						si.setSelectedIndex(Integer.parseInt(items[i]
								.getAttribute("selected")));
					}
					m.addItem(si);
               
				} else if (type.equals("slotitem")) {
					String value = "";
					if (items[i].getAttribute("value") != null) {
						value = items[i].getAttribute("value");
					}
					// Without a position attribute the slot item gets -1.
					int position = -1;
					if (items[i].getAttribute("position") != null) {
						position = Integer.parseInt(items[i]
								.getAttribute("position"));
					}
					ValueItem si = new ValueItem(callback, action, caption, position, value);
					m.addItem(si);
				}
			}
		}
		// The selection is applied after all items are added, so the index counts the items in the
		// order they were added.
		if (root.getAttribute("selected") != null) {
			m.select(Integer.parseInt(root.getAttribute("selected")));
		}
		return m;
	}
}
