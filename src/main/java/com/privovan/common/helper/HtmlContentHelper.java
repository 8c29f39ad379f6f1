package com.privovan.common.helper;

/**
 * Wraps an html fragment from the server (such as the upgrade description) into a full page for
 * a WebView.
 */
public class HtmlContentHelper {

    /**
     * @param html       the fragment; null is taken as empty
     * @param rightToLeft whether the text runs right to left
     * @return the page
     */
    public static String format(String html, boolean rightToLeft) {
        return "<html" + (rightToLeft ? " dir=\"rtl\"" : "") + "><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>"
                + "</head><body>" + (html == null ? "" : html) + "</body></html>";
    }
}
