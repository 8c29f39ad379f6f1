/*
 * Shortens text longer than 139 characters at the first "<p>" or "<br>" tag found from that index
 * on, and returns text with no such tag unchanged.
 */
package com.ralnofen.common.helper.share;

public class HtmlTextTrimmer {

    public static final int MAX_TEXT_TO_QUOTE_LENGTH = 139;
    public static final String PARAGRAPH_BREAK = "<p>";
    public static final String LINE_BREAK = "<br>";

    public static String trimAtHtmlBreak(String text) {
        if (text.length() > MAX_TEXT_TO_QUOTE_LENGTH) {
            // The search starts at index 139, so earlier tags are ignored: a 200-character text
            // with "<br>" at 150 and "<p>" at 170 is cut to its first 150 characters, and the tag
            // is dropped.
            int breakAtParagraph = text.indexOf(PARAGRAPH_BREAK, MAX_TEXT_TO_QUOTE_LENGTH);
            int breakAtLine = text.indexOf(LINE_BREAK, MAX_TEXT_TO_QUOTE_LENGTH);
            int breakAt = -1;
            if (breakAtParagraph == -1 && breakAtLine == -1) {
                return text;
            }
            if (breakAtParagraph == -1 || breakAtLine == -1) {
                breakAt = breakAtParagraph >= 0 ? breakAtParagraph : breakAtLine;
            } else {
                breakAt = breakAtParagraph < breakAtLine ? breakAtParagraph : breakAtLine;
            }
            text = text.substring(0, breakAt);
        }
        return text;
    }

}
