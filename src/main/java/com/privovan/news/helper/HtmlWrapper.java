package com.privovan.news.helper;

/**
 * Wraps the html body of a story into a full page for a WebView.
 */
public class HtmlWrapper {

    /**
     * Callers pass a non-null body.
     */
    public static String wrapHtml(String body) {
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>"
                + "</head><body>" + body + "</body></html>";
    }
}
