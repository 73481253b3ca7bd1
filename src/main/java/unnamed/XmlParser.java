package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/** Simple XML parser that builds an element tree */
public final class XmlParser
{
	private static final byte[] COMMENT_OPEN = "<!--".getBytes();
	private static final byte[] COMMENT_CLOSE = "-->".getBytes();
	private static final byte[] PI_OPEN = "<?".getBytes();
	private static final byte[] PI_CLOSE = "?>".getBytes();
	private static final byte[] EMPTY_CLOSE = "/>".getBytes();
	private static final byte[] END_OPEN = "</".getBytes();
	private static final byte[] TAG_OPEN = "<".getBytes();
	private static final byte[] TAG_CLOSE = ">".getBytes();

	/** Tokens */
	private static final int NONE = -1, COMMENT = 0,
		COMMENT_END = 1, PI = 2, PI_END = 3, TAG_EMPTY_END = 4,
		TAG_END = 5, TAG_START = 6, TAG_STOP = 7;

	private static final String[] TOKENS = { "<!--", "-->", "<?", "?>",
		"/>", "</", "<", ">" };

	/** Current depth and last parsed element */
	private int depth = 0;
	private XmlElement current;

	/** Cache for xml character data */
	private byte[] buffer;
	private int length = 0;


	/** Parses and strips out attributes data from tag */
	private boolean parseTag(String name, boolean emptyMode)
	{
		// Seperate attributes from name
		int attributeIndex = -1;
		String[] attributes = null;
		name = ArabicStringUtil.trim(name);
		// This compares references, so only the interned empty string is caught; a fresh empty
		// string from trim still passes.
		if (name == "")
		{
			return false;
		}

		if ((attributeIndex = name.indexOf(" ")) != -1)
		{
			String data = name.substring(attributeIndex);
			Vector list = new Vector(0, 1);

			// Find attributes and corresponding values
			int index = 0;
			// Attributes are cut from the text after the first space; each runs from its name to
			// the start of the next name.
			while (index != -1 || index < data.length())
			{
				if ((index = data.indexOf("=", index)) == -1)
				{
					break;
				}

				// Seek previous space to point attribute name
				int previousIndex = findAttributeStart(data, index);
				int nextIndex = -1;
				if ((index = data.indexOf("=", index + 1)) != -1)
				{
					nextIndex = findAttributeStart(data, index);
				}

				// Without next index it's attribute end
				if (nextIndex == -1)
				{
					// The last attribute loses its final character; the quotes are stripped later
					// anyway.
					nextIndex = data.length() - 1;
				}

				// Seperate one attribute by index
				list.addElement(ArabicStringUtil.trim(data.substring(previousIndex, nextIndex)));

				// Continue search from the next attribute
				index = nextIndex;
			}

			// Save the collected attributes and strip them out of name
			if (list.size() > 0)
			{
				attributes = new String[list.size()];
				list.copyInto(attributes);
			}
			// The name keeps everything before the first space, e.g. "item id=\"a\"" gives "item".
			name = name.substring(0, attributeIndex);
		}

		// Store unique tag information
		XmlElement e = new XmlElement(name, current);
		if (attributes != null)
		{
			for (int i = 0; i < attributes.length; ++i)
			{
				String[] pair = ArabicStringUtil.explode('=', attributes[i]);
				// Store name and value without quotes
				e.setAttribute(pair[0], ArabicStringUtil.replaceAll("\"", "", pair[1]));
			}
		}

		// Empty tags create an element under current but do not descend into it.
		if (!emptyMode)
		{
			++depth; // Grows depth
			current = e;
		}

		return true;
	}

	/** Parses XML by reading data from given stream */
	public final XmlElement parse(DataInputStream input, boolean wait)
	{
		// Begin parsing after current file offset
		current = new XmlElement(null, null);
		// Depth starts at 1 for the unnamed root element, so closing tags never move above it.
		depth = 1;
		// Text left after the last markup of an earlier document is dropped.
		length = 0;
		return parseStream(input);
	}

	/** Parses XML from some data stream */
	private XmlElement parseStream(DataInputStream input)
	{
		if (input == null)
		{
			return null;
		}

		try
		{
			// available() only sizes the buffer; it grows when the stream holds more.
			buffer = new byte[input.available()];
			int next = -1; // Definition for next character
			int token = -1, match = - 1;
			int start = -1;

			// Create some character data buffer for search
			while ((next = input.read()) != -1)
			{
				if (length == buffer.length)
				{
					byte[] grown = new byte[length * 2 + 64];
					System.arraycopy(buffer, 0, grown, 0, length);
					buffer = grown;
				}
				// Add new bytes for buffer
				buffer[length++] = (byte)next;
				// buffer is written from length, which drops back to 0 after each markup ends, so
				// it holds only the current text and markup.

				// Look for markup
				if (matchesAt(COMMENT_OPEN))
				{
					match = COMMENT;
				}
				else if (matchesAt(COMMENT_CLOSE))
				{
					match = COMMENT_END;
				}
				else if (matchesAt(PI_OPEN))
				{
					match = PI;
				}
				else if (matchesAt(PI_CLOSE))
				{
					match = PI_END;
				}
				else if (matchesAt(EMPTY_CLOSE))
				{
					match = TAG_EMPTY_END;
				}
				else if (matchesAt(END_OPEN))
				{
					match = TAG_END;
				}
				else if (matchesAt(TAG_OPEN))
				{
					match = TAG_START;
				}
				else if (matchesAt(TAG_CLOSE))
				{
					match = TAG_STOP;
				}
				else
				{
					// Nothing of interest
					match = NONE;
				}

				// In unidentified case
				if (token != -1 && match != -1 && match != token)
				{
					// Check that token length matches with specified length
					if (length - start == TOKENS[match].length() - 1)
					{
						// Set matched token as base token
						token = match;
						start = length;
						match = -1;
					}
				}

				// Check for token value
				switch(token)
				{
					case NONE:
						if (match != -1)
						{
							// Start of markup
							token = match;
							// start points just past the opening markup, so the tag text begins
							// there.
							start = length;
						}
						break;

					case COMMENT:
						if (match == COMMENT_END)
						{
							// Comment end
							token = -1;
							length = 0;
						}
						break;

					case PI:
						if (match == PI_END)
						{
							// Processing instruction END
							token = -1;
							length = 0;
						}
						break;

					case TAG_START:
						if (match == TAG_STOP)
						{
							// Tag definition END (non-empty)
							parseTag(ArabicStringUtil.decodeUtf8(buffer, start,
									length - start - TAG_CLOSE.length), false);
							token = -1;
							length = 0;
						}
						else if (match == TAG_EMPTY_END)
						{
							// Empty tag ENDS
							parseTag(ArabicStringUtil.decodeUtf8(buffer, start,
									length - start - EMPTY_CLOSE.length), true);
							token = -1;
							length = 0;
						}
						break;

					case TAG_END:
						if (match == TAG_STOP)
						{
							// Tag ends
							String name = ArabicStringUtil.decodeUtf8(buffer,
									start, length - start - TAG_CLOSE.length);
							// Character data is between open markup and this markup
							String data = ArabicStringUtil.decodeUtf8(buffer,
							0, start - END_OPEN.length);

							data = (data != null ? ArabicStringUtil.trim(data) : "");
							// Closing names are lowercased, so they match only elements whose
							// stored name is lowercase.
							name = ArabicStringUtil.trim(name).toLowerCase();

							// Handle tag end here
							if (current != null && current.getName().equals(name))
							{
								// Reference compare; a trimmed empty string may still be set as
								// text.
								if (data != "")
								{
									// For non-empty data
									current.setValue(data);
								}

								--depth;
								// The depth check keeps current at the root once the document
								// closes.
								if (depth > 0)
								{
									// Move pointer to parent
									current = current.getParent();
								}
							}

							token = -1;
							length = 0;
						}
						break;
				}
			}
		}
		catch (EOFException e)
		{
			// Ok, just a file end
		}
		catch (IOException i)
		{
			i.printStackTrace();
			// A document cut off by a read error is no result.
			current = null;
		}

		depth = 0;
		return current;
	}

	/** Checks the tail of current buffer
	 *  for specific string */
	private boolean matchesAt(byte[] match)
	{
		if (length < match.length)
		{
			return false;
		}

		for (int i = 0; i < match.length; ++i)
		{
			if (match[i] != buffer[length - match.length + i])
			{
				return false;
			}
		}

		return true;
	}

	/** Finds previous space or quote before index and
	 * returns new index for start of attribute name */
	private static int findAttributeStart(String data, int index)
	{
		int count = 0;
		int i = index;

		// Loop until we find space or quote
		while (data.charAt(i) != ' ' && data.charAt(i) != '\"')
		{
			i--;
		}

		return i + 1;
	}
}
