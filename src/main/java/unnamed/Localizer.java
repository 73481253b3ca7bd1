package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/** This class stores and provides the currently
 *  selected locale information */
public final class Localizer
{
	/** Vector of Strings containing locale language codes */
	private static Vector localeIds = new Vector();
	/** Vector of Strings containing locale names
	 * (shaped for right-to-left languages) */
	private static Vector localeNames = new Vector();
	private static int defaultIndex = 0;
	private static int currentIndex = 0;
	/** String lookup table for localized strings */
	private static Hashtable strings = null;

	/** Default constructor is empty */
	private Localizer()
	{
	}

	/** Loads all locale information and detects default */
	public static void load(XmlElement root)
	{
		XmlElement[] nodes = root.findChildrenByName("locale");
		// With no locale elements the previous lists and indexes are kept.
		if (nodes == null)
		{
			return;
		}

		localeIds.removeAllElements();
		localeNames.removeAllElements();

		// Go through locales and format Arabic if needed
		for (int i = 0; i < nodes.length; ++i)
		{
			String id = nodes[i].getAttribute("id");
			localeIds.addElement(id);

			String name = nodes[i].getAttribute("name");
			if (ArabicStringUtil.hasRightToLeft(name))
			{
				name = ArabicStringUtil.shapeArabic(name);
			}
			localeNames.addElement(name);
		}

		PrefStore settings = PrefStore.getInstance();
		String systemLanguage = settings.getString("LANG", null);
		// The device's locale is asked only when no language is stored.
		if (systemLanguage == null)
		{
			systemLanguage = getSystemLanguage();
		}

		// Check that current locale exists
		String defaultLanguage = (localeNames != null && localeIds.contains(
			systemLanguage.substring(0, 2))) ? systemLanguage : getLocaleId(0);

		for (int i = 0; i < localeIds.size(); ++i)
		{
			String id = (String)localeIds.elementAt(i);
			if (id.equals(defaultLanguage))
			{
				// If no id matches, defaultIndex keeps its old value.
				defaultIndex = i;
			}
		}

		currentIndex = defaultIndex;
	}

	/** Returns the number of locales */
	public static int getLocaleCount()
	{
		return localeIds.size();
	}

	/** Returns the language code of specific locale */
	private static String getLocaleId(int index)
	{
		return (String)localeIds.elementAt(index);
	}

	/** Set locale by index and flush string table */
	public static void setLocale(int index)
	{
		PrefStore.getInstance().putInt(index, "LANGUAGE");
		if (currentIndex == index)
		{
			return;
		}

		// Update and refresh the string lookup table
		PrefStore.getInstance().putString(getLocaleId(index), "LANG");
		PrefStore.getInstance().save();
		currentIndex = index;
		strings = null;
	}

	/** Returns string by resource key */
	public static String getString(String key)
	{
		if (key == null)
		{
			return null;
		}

		if (strings == null)
		{
			// Populate string table from xml resource
			String path = getPath("strings");
			Hashtable table = new Hashtable(32);

			XmlParser parser = new XmlParser();
			XmlElement root = parser.parse(PackReader.open(path), true);
			if (root != null)
			{
				XmlElement e;
				for (int i = 0; i < root.childCount(); ++i)
				{
					e = root.childAt(i);

					String n = e.getName();
					String v = e.getValue();
					// The first entry of a name is kept; a later duplicate is skipped.
					if (n != null && !table.containsKey(n.toUpperCase()) && v != null)
					{
						// Shape arabic character if needed
						if (ArabicStringUtil.hasRightToLeft(v))
						{
							v = ArabicStringUtil.shapeArabic(v);
						}
						table.put(n.toUpperCase(), v);
					}
				}
			}

			strings = table;
		}

		Object k = strings.get(key.toUpperCase());
		// Unknown keys return the key itself, so a missing string shows its key.
		return (k != null) ? (String)k : key;
	}

	/** Returns path for locale-specific resources */
	public static String getPath(String res)
	{
		if (res.indexOf('/') == 0)
		{
			res = res.substring(1);
		}

		if (localeIds.size() == 0)
		{
			// Without loaded locales the system language picks the file, e.g. "/strings.en".
			return "/" + res + "." + getSystemLanguage();
		}

		return "/" + res + "." + (String)localeIds.elementAt(currentIndex);
	}

	/** Returns system language */
	private static String getSystemLanguage()
	{
		String locale = System.getProperty("microedition.locale");
		// Throws if the property is missing or shorter than two characters.
		return locale.substring(0, 2);
	}

	/** Returns if currently used locale is in right-to-left (RTL) orientation */
	public static boolean isRightToLeft()
	{
		return getLocaleId(currentIndex).toLowerCase().equals("ar");
	}

	/** Returns list of locale names (manipulated Arabic) */
	public static String[] getLocaleNames()
	{
		String[] locales = new String[localeIds.size()];
		for (int i = 0; i < locales.length; ++i)
		{
			locales[i] = (String)localeNames.elementAt(i);
		}

		return locales;
	}
}
