package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class T9KeyMapper {

	private Editable host = null;

	private Hashtable mappedKeys = new Hashtable();

	private static Hashtable keyTables = new Hashtable();
	private static Hashtable modeCodes = new Hashtable();

	static {
		if (keyTables.isEmpty()) {
			keyTables.clear();

			Hashtable multi = new Hashtable(10);
			multi.put("0", "");
			multi.put("1", "");
			multi.put("2", "ABC");
			multi.put("3", "DEF");
			multi.put("4", "GHI");
			multi.put("5", "JKL");
			multi.put("6", "MNO");
			multi.put("7", "PQRS");
			multi.put("8", "TUV");
			multi.put("9", "WXYZ");
			keyTables.put("letters", multi);

			Hashtable single = new Hashtable(10);
			single.put("0", "0");
			single.put("1", "1");
			single.put("2", "2");
			single.put("3", "3");
			single.put("4", "4");
			single.put("5", "5");
			single.put("6", "6");
			single.put("7", "7");
			single.put("8", "8");
			single.put("9", "9");
			keyTables.put("numbers", single);

			Hashtable moreKeys = new Hashtable(10);
			moreKeys.put("0", " ");
			moreKeys.put("1", ".-@");
			keyTables.put("alternative", moreKeys);
		}
		if (modeCodes.isEmpty()) {
			modeCodes.put("all", Integer.toString(0));
			modeCodes.put("abc", Integer.toString(1));
			modeCodes.put("custom", Integer.toString(4));
			modeCodes.put("num", Integer.toString(2));
			modeCodes.put("none", Integer.toString(3));
		}
	}

	/**
	 * Create a <code>T9KeyMapper</code> instance and build the key mappings
	 * for the host's input mode.
	 * 
	 * @param host the <code>Editable</code> whose input mode is used
	 * 
	 * */
	public T9KeyMapper(Editable host) {

		this.host = host;

		// Each mapper keeps its own mappings for its host's mode.
		buildMappings(host.getInputMode());
	}

	/**
	 * <code>buildMappings()</code> performs mode lookups and stores the
	 * result in this mapper's key table.
	 * 
	 * @param code <code>int</code> input mode
	 * 
	 * */
	private void buildMappings(int code) {

		mappedKeys.clear();

		Hashtable keyGroups;
		if ((keyGroups = (Hashtable) keyTables.get("letters")) == null) return;
		
		// Only the digit keys of the letters table are walked. Keys missing from it are never
		// mapped.
		Enumeration groups = (keyGroups = (Hashtable) keyTables.get("letters")) == null ? null : keyGroups.keys();

		String label;

		Hashtable multi = (Hashtable) keyTables.get("letters");
		Hashtable single = (Hashtable) keyTables.get("numbers");
		Hashtable moreKeys = (Hashtable) keyTables.get("alternative");

		switch (code) {
		case 0:
			while (groups.hasMoreElements()) {
				label = (String) groups.nextElement();
				Object cast = "";
				// Mode 0 joins the strings in order letters, digit, extra. Key 2 gives "ABC2", and
				// key 0 gives "0 ".
				if (multi.containsKey(label)) cast = ((String) cast).concat((String) multi.get(label));
				if (single.containsKey(label)) cast = ((String) cast).concat((String) single.get(label));
				if (moreKeys.containsKey(label)) cast = ((String) cast).concat((String) moreKeys.get(label));
				mappedKeys.put(label, cast);
			}
			break;
		case 1:
			while (groups.hasMoreElements()) {
				label = (String) groups.nextElement();
				Object cast = "";
				if (multi.containsKey(label)) cast = ((String) cast).concat((String) multi.get(label));
				mappedKeys.put(label, cast);
			}
			break;
		case 2:
			while (groups.hasMoreElements()) {
				label = (String) groups.nextElement();
				Object cast = "";
				if (single.containsKey(label)) cast = ((String) cast).concat((String) single.get(label));
				mappedKeys.put(label, cast);
			}
			break;
		// Modes 3 and 4 and any unknown code leave mappedKeys empty.
		default:
			break;
		}
	}

    /**
     * Gets an <code>int</code>mapping of the <code>String</code>input mode
     * label <code>name</code>given.
     * 
     * @param name the <code>String</code>mapping key to convert with
     *        properly indexed values
     * 
     * @return the <code>int</code>input mode associated with the
     *         <code>name</code>
     * 
     * */
    public static int modeCode(String name) {
        // A null name maps to mode 1. An unknown name passes null to parseInt, which throws
        // NumberFormatException.
        if (name == null) return 1;
        else return Integer.parseInt((String) modeCodes.get(name));
    }

}
