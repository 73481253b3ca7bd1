package unnamed;

import java.util.Vector;

final public class ArabicStringUtil {

    /**
     * Each row holds a base letter followed by its final, initial, medial and isolated
     * presentation forms, and shapeArabic reads the columns by those positions. Letters that only
     * join to the right reuse their isolated and final glyphs in the initial and medial columns,
     * and the hamza row uses one glyph for every form.
     */
    private static final char[][] formsTable = {
        // letter, final, initial, medial, isolated
        {'\u0630', '\ufeac', '\ufeab', '\ufeac', '\ufeab'},
        {'\u062f', '\ufeaa', '\ufea9', '\ufeaa', '\ufea9'},
        {'\u062c', '\ufe9e', '\ufe9f', '\ufea0', '\ufe9d'},
        {'\u062d', '\ufea2', '\ufea3', '\ufea4', '\ufea1'},
        {'\u062e', '\ufea6', '\ufea7', '\ufea8', '\ufea5'},
        {'\u0647', '\ufeea', '\ufeeb', '\ufeec', '\ufee9'},
        {'\u0639', '\ufeca', '\ufecb', '\ufecc', '\ufec9'},
        {'\u063a', '\ufece', '\ufecf', '\ufed0', '\ufecd'},
        {'\u0641', '\ufed2', '\ufed3', '\ufed4', '\ufed1'},
        {'\u0642', '\ufed6', '\ufed7', '\ufed8', '\ufed5'},
        {'\u062b', '\ufe9a', '\ufe9b', '\ufe9c', '\ufe99'},
        {'\u0635', '\ufeba', '\ufebb', '\ufebc', '\ufeb9'},
        {'\u0636', '\ufebe', '\ufebf', '\ufec0', '\ufebd'},
        {'\u0637', '\ufec2', '\ufec3', '\ufec4', '\ufec1'},
        {'\u0643', '\ufeda', '\ufedb', '\ufedc', '\ufed9'},
        {'\u0645', '\ufee2', '\ufee3', '\ufee4', '\ufee1'},
        {'\u0646', '\ufee6', '\ufee7', '\ufee8', '\ufee5'},
        {'\u062a', '\ufe96', '\ufe97', '\ufe98', '\ufe95'},
        {'\u0627', '\ufe8e', '\ufe8d', '\ufe8e', '\ufe8d'},
        {'\u0644', '\ufede', '\ufedf', '\ufee0', '\ufedd'},
        {'\u0628', '\ufe90', '\ufe91', '\ufe92', '\ufe8f'},
        {'\u064a', '\ufef2', '\ufef3', '\ufef4', '\ufef1'},
        {'\u0633', '\ufeb2', '\ufeb3', '\ufeb4', '\ufeb1'},
        {'\u0634', '\ufeb6', '\ufeb7', '\ufeb8', '\ufeb5'},
        {'\u0638', '\ufec6', '\ufec7', '\ufec8', '\ufec5'},
        {'\u0632', '\ufeb0', '\ufeaf', '\ufeb0', '\ufeaf'},
        {'\u0648', '\ufeee', '\ufeed', '\ufeee', '\ufeed'},
        {'\u0629', '\ufe94', '\ufe93', '\ufe93', '\ufe93'},
        {'\u0649', '\ufef0', '\ufeef', '\ufef0', '\ufeef'},
        {'\u0631', '\ufeae', '\ufead', '\ufeae', '\ufead'},
        {'\u0624', '\ufe86', '\ufe85', '\ufe86', '\ufe85'},
        {'\u0621', '\ufe80', '\ufe80', '\ufe80', '\ufe80'},
        {'\u0626', '\ufe8a', '\ufe8b', '\ufe8c', '\ufe89'},
        {'\u0623', '\ufe84', '\ufe83', '\ufe84', '\ufe83'},
        {'\u0622', '\ufe82', '\ufe81', '\ufe82', '\ufe81'},
        {'\u0625', '\ufe88', '\ufe87', '\ufe88', '\ufe87'}
    };

    private ArabicStringUtil() {
    }

    /**
     * Splits on a single separator character. Every separator that immediately follows another, or
     * sits at index 0, adds a null element. A trailing separator adds nothing, so ",a," gives
     * {null, "a"}. Null or empty input throws instead of returning an empty array.
     */
    static public String[] explode(final char separator, final String txt) {

        if (txt == null || txt.length() == 0) {
            throw new IllegalArgumentException("string to explode might not empty");
        }

        final Vector explodedStrings = new Vector(0, 1);

        int startPosIndex = 0;
        int endPosIndex = 0;

        while (endPosIndex < txt.length()) {
            if (txt.charAt(endPosIndex) == separator) {
                if (endPosIndex > startPosIndex) {
                    //add non-null strings only
                    explodedStrings.addElement(txt.substring(startPosIndex, endPosIndex));
                    // Skips past the separator, so the next piece starts on the following
                    // character.
                    startPosIndex = ++endPosIndex;
                } else {
                    //double/more separator means an empty value
                    explodedStrings.addElement(null);
                    startPosIndex = ++endPosIndex;
                }
            } else {
                endPosIndex++;
            }
        }

        // Picks up the text after the last separator, which the loop never adds because it only
        // adds a piece when it reaches a separator.
        if (endPosIndex > startPosIndex) {
            //add non-null strings only
            explodedStrings.addElement(txt.substring(startPosIndex, endPosIndex));
        }

        final String[] strings = new String[explodedStrings.size()];
        explodedStrings.copyInto(strings);

        return strings;
    }

    /**
     * Decodes UTF-8 by hand into UTF-16 chars. Null or empty input, a negative offset or a
     * non-positive length gives "". A sequence cut off by the end of the range is skipped.
     */
    public static String decodeUtf8(final byte[] array, final int offset, final int length) {

        final StringBuffer stringBuffer = new StringBuffer();

        if ((array == null)
                || (array.length <= 0)
                || (offset < 0)
                || (length <= 0)) {
            return stringBuffer.toString();
        }

        int byteVal;
        char charVal;

        //run to the end of the string
        int i = offset;

        while (i < offset + length) {
            // Masks to 0..255 because Java bytes are signed, so 0xC3 would otherwise read as -61
            // and miss every range test.
            byteVal = (int) (array[i]) & 0XFF;

            if ((byteVal == 0xC0) || (byteVal == 0xC1)
                    || ((byteVal >= 0xF5) && (byteVal <= 0xFF))) {
                // bytes that never appear in UTF-8 are skipped
                i++;
            } else if ((byteVal >= 0) && (byteVal <= 0x7F)) {
                // 0xxxxxxx
                stringBuffer.append((char) ((int) (array[i++]) & 0XFF));
            } else if ((byteVal >= 0xC2) && (byteVal <= 0xDF) && (i + 1 < offset + length)) {
                // 110xxxxx 10xxxxxx
                charVal = (char) ((array[i] & 0x1F) << 6
                        | (array[i + 1] & 0x3F));
                stringBuffer.append(charVal);
                // Two-byte example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                i += 2;
            } else if ((byteVal >= 0xE0) && (byteVal <= 0xEF) && (i + 2 < offset + length)) {
                // 1110xxxx 10xxxxxx 10xxxxxx
                charVal = (char) ((array[i] & 0x0F) << 12
                        | (array[i + 1] & 0x3F) << 6
                        | (array[i + 2] & 0x3F));
                stringBuffer.append(charVal);
                i += 3;
            } else if ((byteVal >= 0xF0) && (byteVal <= 0xF4) && (i + 3 < offset + length)) {
                // 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx, a code point above U+FFFF
                int codePoint = (array[i] & 0x07) << 18
                        | (array[i + 1] & 0x3F) << 12
                        | (array[i + 2] & 0x3F) << 6
                        | (array[i + 3] & 0x3F);

                // It does not fit in one char, so it is appended as a surrogate pair; for example
                // U+1F600 becomes D83D DE00.
                stringBuffer.append((char) (0xD7C0 + (codePoint >> 10)));
                stringBuffer.append((char) (0xDC00 | (codePoint & 0x3FF)));

                i += 4;
            } else {
                // stray continuation byte, or a sequence cut off by the end of the range
                i++;
            }
        }

        return stringBuffer.toString();
    }

    /**
     * Replace (case-sensitive) all occurrence of the first parameter with second
     * parameter inside the third parameter
     *
     * @param search the value to be replaced
     * @param replace the new value to place instead the <strong>search
     * value</strong>
     * @param targetString the string to be heavy edited
     * @return <strong>string</strong> after <strong>replacing</strong> process
     */
    public static String replaceAll(final String search, final String replace,
            final String targetString) {

        // Matching is case-sensitive and does not overlap: after each hit the search resumes at
        // the end of the match. The same indexOf is evaluated three times per match.
        final StringBuffer replacedAll = new StringBuffer();

        int lastIndex = 0;

        while (targetString.indexOf(search, lastIndex) != -1) {
            replacedAll.append(targetString.substring(lastIndex,
                    targetString.indexOf(search, lastIndex)));

            replacedAll.append(replace);

            lastIndex =
                    targetString.indexOf(search, lastIndex) + search.length();
        }

        // Appends whatever follows the last match. If the target ends with a match, nothing
        // remains to copy.
        if (lastIndex < targetString.length()) {
            replacedAll.append(targetString.substring(lastIndex));
        }

        return replacedAll.toString();
    }

    /**
     * Trims leading characters at or below a space and also any at or above U+FEFF, which includes
     * the byte-order mark. Trailing characters are trimmed only when at or below a space. Null and
     * "" are returned unchanged.
     */
    public static String trim(final String s) {
        if (s == null || s.equals("")) {
            return s;
        }

        int start = 0;

        int end = s.length() - 1;

        while ((start < s.length())
                && ((s.charAt(start) <= ' ')
                || (s.charAt(start) >= '\uFEFF'))) {
            start++;
        }

        // When the string is entirely trimmable, nothing is left.
        if (start >= s.length()) {
            return "";
        }


        // start holds a kept character, so end stops there at the latest.
        while ((end > start)
                && (s.charAt(end) <= ' ')) {
            end--;
        }

        return (end == s.length() - 1) ? s.substring(start) : s.substring(start, end + 1);
    }

    /**
     * Breaks a single word with no spaces into pieces, each the longest prefix that still fits the
     * width. The width is re-measured as each character is added, so the cost grows quadratically.
     * A single character wider than the width stands as a piece of its own.
     */
    private static Vector splitToWidth(String str, int width, TextFont font) {
        Vector v = new Vector();
        int startIndex = 0;
        int len = 0;
        char[] carr = str.toCharArray();
        while (startIndex + len < carr.length) {
            len++;
            // Each piece is measured as it grows, the last one too.
            String s = new String(carr, startIndex, len);
            int sw = font.stringWidth(s);
            if (sw > width && len > 1) {

                // The piece of length len overflowed, so len - 1 characters are emitted and
                // the overflowing character starts the next piece.
                v.addElement(new String(carr, startIndex, len - 1));
                startIndex = startIndex + len - 1;
                len = 1;
            }
            if (startIndex + len == carr.length) {
                v.addElement(new String(carr, startIndex, len));
            }
        }
        return v;
    }

    /**
     * Appends wrapped lines to v, creating v when it is null, and returns it. Lines break at
     * spaces, at \n and at \r\n. pos marks the start of the current line and lastSpace the last
     * space that still fits, or -1 when there is none. A word wider than the whole line is cut by
     * splitToWidth.
     */
    public static Vector wrapText(Vector v, String txt, int width, TextFont font) {
        if (width <= 0) {
            throw new IllegalArgumentException("StringUtil: width should more than zero");
        }
        if (font == null) {
            throw new IllegalArgumentException("StringUtil: font should not be null");
        }
        if (v == null) {
            v = new Vector();
        }
        if ((txt == null) || (txt.length() == 0)) {
            return v;
        }
        int pos = 0, lastSpace = -1, newPos = -1;
        boolean more;
        more = true;
        while (more) {
            newPos = txt.indexOf(' ', (lastSpace == -1) ? pos : lastSpace + 1);
            int lfPos = txt.indexOf('\n', (lastSpace == -1) ? pos : lastSpace + 1);
            int lrPos = -1;
            // For a \r\n pair, the break is moved onto the \r so that neither character ends up in
            // the line. A lone \r is not treated as a break.
            if (((lrPos = txt.indexOf('\r', (lastSpace == -1) ? pos : lastSpace + 1)) != -1)
                    && (lfPos == lrPos + 1)) {
                lfPos = lrPos;
            }
            String str;
            int sw;
            // No space or newline remains after lastSpace, so only the tail of the text is left to
            // place.
            if ((newPos == -1) && (lfPos == -1)) {
                // check the end point
                if (pos < txt.length()) {
                    str = txt.substring(pos);
                    sw = font.stringWidth(str);
                    // The comparison is strict, so text exactly as wide as the width counts as too
                    // wide.
                    if (sw < width) {
                        v.addElement(str);
                        more = false;
                        continue;
                    } else {
                        if (lastSpace == -1) {
                            Vector _v = splitToWidth(str, width, font);
                            for (int i = 0; i < _v.size(); i++) {
                                v.addElement((String) _v.elementAt(i));
                            }
                            more = false;
                            continue;
                        } else {
                            // The tail does not fit, so the line is closed at the last space that
                            // fit and the loop rescans from the character after it.
                            v.addElement(txt.substring(pos, lastSpace));
                            pos = lastSpace + 1;
                            lastSpace = -1;
                            continue;
                        }
                    }
                } else {
                    more = false;
                    continue;
                }

            }
            // check for spc
            if (((newPos != -1) && (lfPos != -1) && (newPos < lfPos))
                    || ((newPos != -1) && (lfPos == -1))) {
                //add spaces only
                str = txt.substring(pos, newPos);
                sw = font.stringWidth(str);
                if (sw < width) {
                    // The text up to this space still fits, so the space is remembered and the
                    // search widens to the next word.
                    lastSpace = newPos;
                    continue;
                } else {
                    if (lastSpace == -1) {
                        Vector _v = splitToWidth(str, width, font);
                        for (int i = 0; i < _v.size(); i++) {
                            v.addElement((String) _v.elementAt(i));
                        }
                        // The first word alone is wider than the line. It is split into pieces and
                        // processing resumes after the space.
                        pos = newPos + 1;
                        continue;
                    } else {
                        v.addElement(txt.substring(pos, lastSpace));
                        pos = lastSpace + 1;
                        lastSpace = -1;
                        continue;
                    }
                }
            } else {
                str = txt.substring(pos, lfPos);
                sw = font.stringWidth(str);
                if (sw < width) {
                    v.addElement(str);
                    // Skips the line break: one character for \n, or two for \r\n, in which case
                    // lrPos equals lfPos.
                    pos = lfPos + 1 + ((lrPos == lfPos) ? 1 : 0);
                    lastSpace = -1;
                    continue;
                } else {
                    if (lastSpace == -1) {
                        Vector _v = splitToWidth(str, width, font);
                        for (int i = 0; i < _v.size(); i++) {
                            v.addElement((String) _v.elementAt(i));
                        }
                        pos = lfPos + 1 + ((lrPos == lfPos) ? 1 : 0);
                        continue;
                    } else {
                        v.addElement(txt.substring(pos, lastSpace));
                        pos = lastSpace + 1;
                        lastSpace = -1;
                        continue;
                    }
                }
            }
        }
        //Free resources
        v.trimToSize();
        return v;
    }

    /**
     * Wraps into a fresh vector and returns it as an array. The width and font checks of wrapText
     * apply here too.
     */
    public static String[] wrapTextArray(String txt, final int width, final TextFont font) {
        final Vector texts = wrapText(null, txt, width, font);

        final String[] strings = new String[texts.size()];

        texts.copyInto(strings);
        return strings;
    }

    /**
     * Replaces each letter in the range U+0621 to U+064A with its contextual presentation form,
     * based on whether its neighbours join to it. Characters outside that range pass through
     * unchanged, and so does a character inside the range that has no row in formsTable, such as
     * the tatweel U+0640.
     */
    public static String shapeArabic(String text) {

        int len = text.length();
        StringBuffer newstr = new StringBuffer(len);
        int tableIndex;
        char ch;
        for (int i = 0; i < len; i++) {

            if (((ch = text.charAt(i)) < '\u0621') || (ch > '\u064A')) {
                newstr.append(text.charAt(i));
                continue;
            }

            //else we've Arabic language 

            tableIndex = 0;

            //search for the row whose first column is this letter

            while (tableIndex < formsTable.length && formsTable[tableIndex][0] != text.charAt(i)) {
                tableIndex++;
            }
            if (tableIndex == formsTable.length) {
                newstr.append(ch);
                continue;
            }

            //check if current letter is not last letter in text and next letter is attachable

            boolean isNextLetterAttachable = ((i != len - 1) && (isConnectingLetter(text.charAt(i + 1)) || isRightJoiningOnly(text.charAt(i + 1))));

            //check if current is not first letter and previous letter connects to it
            boolean isPrevAttachable;
            if (i == 0) {
                isPrevAttachable = false;
            } else {
                // Only a dual-joining letter connects forward to the current one, so after a
                // right-joining-only letter such as alef the current letter takes its initial or
                // isolated form.
                isPrevAttachable = isConnectingLetter(text.charAt(i - 1));
            }

            if (isPrevAttachable && isNextLetterAttachable) {
                //medial form
                newstr.append(formsTable[tableIndex][3]);
            } else if (isPrevAttachable && !isNextLetterAttachable) {
                // Final form.
                newstr.append(formsTable[tableIndex][1]);
            } else if (!isPrevAttachable && isNextLetterAttachable) {
                // Initial form.
                newstr.append(formsTable[tableIndex][2]);
            } else {
                newstr.append(formsTable[tableIndex][4]);
            }

        }//last for loop 
        return newstr.toString();
    }

    private static boolean isConnectingLetter(char letter) {

        final char connectingLetters[] = {
            '\u062c',
            '\u062d',
            '\u062e',
            '\u0647',
            '\u0639',
            '\u063a',
            '\u0641',
            '\u0642',
            '\u062b',
            '\u0635',
            '\u0636',
            '\u0637',
            '\u0643',
            '\u0645',
            '\u0646',
            '\u062a',
            '\u0644',
            '\u0628',
            '\u064a',
            '\u0633',
            '\u0634',
            '\u0638',
            '\u0626',
            '\u0640'
        };

        // The loop bound is fixed at the array size; keep it in step with the array if letters are
        // added or removed.
        for (int i = 0; i < 24; i++) {
            if (letter == connectingLetters[i]) {
                return true;
            }
        }

        return false;
    }

    private static boolean isRightJoiningOnly(char letter) {

        final char nonConnectingLetters[] = {
            '\u0627',
            '\u0623',
            '\u0625',
            '\u0622',
            '\u062f',
            '\u0630',
            '\u0631',
            '\u0632',
            '\u0648',
            '\u0624',
            '\u0629',
            '\u0649'
        };

        // The bound is fixed at 12 and must match the size of the array.
        for (int i = 0; i < 12; i++) {
            if (letter == nonConnectingLetters[i]) {
                return true;
            }
        }

        return false;
    }

    public static boolean hasRightToLeft(String string) {
        if (string == null) {
            return false;
        }
        int len = string.length();
        char c;
        for (int i = 0; i < len; i++) {
            // Both comparisons are strict, so U+0590 and U+07BF themselves do not count as
            // right-to-left.
            if (((c = string.charAt(i)) > '\u0590') && (c < '\u07BF')) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPresentationForms(String string) {
        if (string == null) {
            return false;
        }
        int len = string.length();
        char c;
        for (int i = 0; i < len; i++) {
            // The bounds are exclusive, so U+FEFF, the byte-order mark, is excluded.
            if (((c = string.charAt(i)) > '\uFE7E') && (c < '\uFEFF')) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether a character lies in the Arabic block or one of the
     * Arabic presentation form blocks.
     *
     * @param letter is one character to check if fit arabic language or
     * not
     * @return is arabic
     */
    private static boolean isArabicChar(char letter) {
        if (((letter >= '\u0600') && (letter <= '\u06FF'))
                || ((letter >= '\uFB50') && (letter <= '\uFBFF'))
                || ((letter >= '\uFE79') && (letter <= '\uFEFC'))) {
            return true;
        }

        return false;
    }

    private static int indexOfNonArabic(final char[] chars, final int offset) {
        int result = -1;
        for (int i = offset; i < chars.length; i++) {
            if (!ArabicStringUtil.isArabicChar(chars[i]) && (chars[i] != ' ')) {
                result = i;
                break;
            }
        }

        return result;
    }

    private static int endOfArabicRun(final char[] chars, final int offset) {
        int result = -1;
        for (int i = offset; i < chars.length; i++) {
            // Reaching a space or control character ends a run of length 0 or 1 right there. A
            // longer run is extended across the space when the next Arabic character appears
            // before the next non-Arabic one. The indexOf calls return -1 when nothing is found,
            // which affects this comparison.
            if (chars[i] <= (int) ' ') {
                if (i - offset > 1) {
                    if (indexOfNonArabic(chars, i) < indexOfArabicChar(chars, i)) {
                        result = lastIndexOfNonArabic(chars, i);
                        break;
                    }
                    continue;
                }
                result = i;
                break;
            }
            if (ArabicStringUtil.isArabicChar(chars[i])) {
                result = i;
                break;
            }
        }

        if (result == -1) {
            result = chars.length;
        }

        return result;
    }

    private static int indexOfArabicChar(final char[] chars, final int offset) {
        int result = -1;
        for (int i = offset; i < chars.length; i++) {
            if (ArabicStringUtil.isArabicChar(chars[i])) {
                result = i;
                break;
            }
        }

        return result;
    }

    // searches backwards from offset; index 0 is never checked
    private static int lastIndexOfNonArabic(final char[] chars, final int offset) {
        int result = -1;
        // The loop condition stops before index 0, so index 0 is never checked and -1 is returned
        // if nothing else matches.
        for (int i = offset; i > 0; i--) {
            if (!ArabicStringUtil.isArabicChar(chars[i])) {
                result = i;
                break;
            }
        }

        return result;
    }

    //Reverses the text while keeping runs of non-Arabic characters in their reading order
    public static String reverseRtl(String arabicText) {
        char[] reverseArchar;
        final char[] chars = arabicText.toCharArray();
        StringBuffer buffer = new StringBuffer();
        int start, end;
        for (int i = 0; i < chars.length; i++) {

            if ((start = indexOfNonArabic(chars, i)) != -1) {

                end = endOfArabicRun(chars, start);

                //Zero previous charSequene
                buffer.delete(0, buffer.length());

                //reverse characters

                buffer.append(chars, start, end - start).reverse();

                reverseArchar = buffer.toString().toCharArray();

                for (int j = 0; j < reverseArchar.length; j++) {
                    chars[start + j] = reverseArchar[j];
                }

                // The loop's i++ moves past end, so scanning resumes one character after the run.
                i = end;
            }
        }

        return new StringBuffer(new String(chars, 0, chars.length)).reverse().toString();
    }
}
