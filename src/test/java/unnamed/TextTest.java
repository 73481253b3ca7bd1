package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.SequenceInputStream;

import org.junit.Test;

/** The XML reader, the string tables and Arabic text, as the menus and screens use them. */
public class TextTest {
	static XmlElement parse(String xml) throws Exception {
		return new XmlParser().parse(new DataInputStream(new ByteArrayInputStream(xml.getBytes("UTF-8"))), true);
	}

	@Test
	public void parserReadsTheFormsAppXmlUses() throws Exception {
		XmlElement root = parse("<?xml version=\"1.0\"?><!-- menus --><config id=\"menu\">"
				+ "<menu id=\"main\" caption=\"TOP\"><item caption=\"ID_A\" type=\"submenu\" action=\"11\" menu=\"sub\"/>"
				+ "<menu id=\"sub\"/></menu></config><ABOUT>two words</ABOUT>");
		// The parser returns a wrapper root holding every top-level element; the prolog and
		// comment add no children.
		assertEquals(2, root.childCount());
		XmlElement main = root.findById("menu").findById("main");
		assertEquals("menu", main.getName());
		assertEquals("TOP", main.getAttribute("caption"));
		// Names match regardless of case: "ITEM" finds the item element.
		XmlElement item = main.findChildrenByName("ITEM")[0];
		assertEquals("11", item.getAttribute("action"));
		assertEquals("sub", item.getAttribute("menu"));
		assertTrue(main.findById("sub").isLeaf());
		// No match gives null, not an empty array.
		assertNull(main.findChildrenByName("none"));
		assertEquals("two words", root.childAt(1).getValue());

		// Trailing spaces are dropped from a value.
		assertEquals("a", parse("<K>a  </K>").childAt(0).getValue());
		// a stream that reports only its first part as available
		XmlParser parser = new XmlParser();
		// SequenceInputStream reports only the first part as available, so the parser must keep
		// reading past available() to find the second element.
		assertEquals(2, parser.parse(new DataInputStream(new SequenceInputStream(new ByteArrayInputStream(
				"<A>1</A>".getBytes()), new ByteArrayInputStream("<B>2</B>\n".getBytes()))), true).childCount());
		// the same parser again, after a document that ended in a line break
		assertEquals("3", parser.parse(new DataInputStream(new ByteArrayInputStream("<C>3</C>".getBytes())), true)
				.childAt(0).getValue());
	}

	@Test
	public void menusAreBuiltFromAppXml() throws Exception {
		XmlElement dom = new XmlParser().parse(PackReader.open("/app.xml"), true);
		Menu main = Sprite.createMenu(dom.findById("menu").findById("main"), null, null);
		assertEquals(6, main.getItemCount());
		TargetWidget options = (TargetWidget) main.getItem(2);
		assertEquals(4, options.getTarget().getItemCount());
		assertNotNull("found in a submenu", main.findItem("ID_LANGUAGE"));
		// The language submenu has no items when built from the XML.
		assertEquals(0, ((TargetWidget) main.findItem("ID_LANGUAGE")).getTarget().getItemCount());
		assertEquals(241, ((TargetWidget) main.getItem(0)).getTarget().getItem(0).getId());
		// An element that is not a menu yields null.
		assertNull("not a menu", Sprite.createMenu(dom.findById("locales"), null, null));
	}

	@Test
	public void stringsFollowTheLocaleAndFallBackToTheKey() throws Exception {
		Localizer.load(new XmlParser().parse(PackReader.open("/app.xml"), true).findById("locales"));
		Localizer.setLocale(0);
		assertEquals("Back", Localizer.getString("cmd_back"));
		// A missing key comes back unchanged.
		assertEquals("NO_SUCH_KEY", Localizer.getString("NO_SUCH_KEY"));
		assertEquals("/title.en", Localizer.getPath("/title"));
		String[] names = Localizer.getLocaleNames();
		assertEquals("English", names[0]);
		assertTrue("shaped", ArabicStringUtil.hasPresentationForms(names[1]));
		Localizer.setLocale(1);
		// A path without a leading slash gets one before the locale suffix.
		assertEquals("/strings.ar", Localizer.getPath("strings"));
		assertTrue(Localizer.isRightToLeft());
		// Keys match regardless of case, since "CMD_BACK" finds cmd_back.
		assertTrue(ArabicStringUtil.hasPresentationForms(Localizer.getString("CMD_BACK")));
		Localizer.setLocale(0);
		// setLocale stores its index under "LANGUAGE", and resetting to 0 leaves English for other
		// tests.
		assertEquals(0, PrefStore.getInstance().getInt("LANGUAGE", -1));
	}

	@Test
	public void arabicIsShapedAndDrawnRightToLeft() {
		// beh, yeh, teh: initial, medial and final forms
		assertEquals("\ufe91\ufef4\ufe96", ArabicStringUtil.shapeArabic("\u0628\u064a\u062a"));
		// dal joins only to the right, so the beh after it stands alone
		assertEquals("\ufea9\ufe8f", ArabicStringUtil.shapeArabic("\u062f\u0628"));
		// yeh with hamza joins both ways; the tatweel stays as it is and joins its neighbours
		assertEquals("\ufe91\ufe8c\ufe96", ArabicStringUtil.shapeArabic("\u0628\u0626\u062a"));
		assertEquals("\ufe91\u0640\ufe90", ArabicStringUtil.shapeArabic("\u0628\u0640\u0628"));
		// Text without Arabic letters passes through unchanged.
		assertEquals("ab 1", ArabicStringUtil.shapeArabic("ab 1"));
		assertFalse(ArabicStringUtil.hasRightToLeft("Back"));
		// drawn right to left, with the digits kept in reading order
		assertEquals("12 \ufe96\ufef4\ufe91", ArabicStringUtil.reverseRtl("\ufe91\ufef4\ufe96 12"));
	}
}
