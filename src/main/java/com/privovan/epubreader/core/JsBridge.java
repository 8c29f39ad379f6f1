/*
 * Each method marked @JavascriptInterface can be called by page scripts in a WebView that the
 * bridge is added to, and such calls run on a WebView background thread rather than the main
 * thread. Apart from logger, which discards its message, every method passes its arguments
 * unchanged to one BookReader method. Only rP is synchronized, so overlapping page-layout reports
 * run one at a time on this bridge.
 */
package com.privovan.epubreader.core;

import android.webkit.JavascriptInterface;

/**
 * Native methods exposed to the JavaScript layer of the reader. The JavaScript
 * layer calls these methods by name; each call is forwarded to the BookReader.
 */
public class JsBridge
{
    private BookReader reader = null;

    /**
     * Package-private, so only classes in this package can create the bridge.
     */
    JsBridge(BookReader reader)
    {
        this.reader = reader;
    }

    @JavascriptInterface
    public void logger(String msg)
    {
        // messages from the javascript layer are ignored
    }

    @JavascriptInterface
    public synchronized void rP(String pageYAxis, String pageIndex, String chapterIndex, String endPara, String firstWordIdOfPage, String bookId)
            throws Exception
    {
        reader.onPageLaidOut(pageYAxis, pageIndex, chapterIndex, endPara, firstWordIdOfPage, bookId);
    }

    @JavascriptInterface
    public void bT(String pageIndex, String noteText, String chapterIndex, String bookId)
    {
        reader.updateBookmarkText(pageIndex, noteText, chapterIndex, bookId);
    }

    @JavascriptInterface
    public void pC(String chapterId, String sumOfChapterHeight, boolean extraSpaceFlag, String sumOfChapterSpace, String lastParaName, String bookId)
    {
        reader.onChapterFinished(chapterId, sumOfChapterHeight, extraSpaceFlag, sumOfChapterSpace, lastParaName, bookId);
    }

    @JavascriptInterface
    public void iE(String imageDetails, String chapterId)
    {
        reader.openImageFullScreen(imageDetails, chapterId);
    }

    @JavascriptInterface
    public void tE(String tableHtml, String tableStyle, String chapterId, String additionalAttrs)
    {
        reader.openTableExpand(tableHtml, tableStyle, chapterId, additionalAttrs);
    }

    @JavascriptInterface
    public void oT(String testId)
    {
        reader.notifyTestSelected(testId);
    }
}
