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
     * Package-private, so only classes in this package can create a bridge.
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

    /**
     * Synchronized so concurrent progress reports reach saveProgress one at a time.
     */
    @JavascriptInterface
    public synchronized void rP(String id, String bookItemId, String pageNumber, String screenHeight, String sViewabilityRatio, String totalPages)
            throws Exception
    {
        reader.onPageLaidOut(id, bookItemId, pageNumber, screenHeight, sViewabilityRatio, totalPages);
    }

    @JavascriptInterface
    public void bT(String assetId, String title, String removeBookmark, String bookmarkId)
    {
        reader.updateBookmarkText(assetId, title, removeBookmark, bookmarkId);
    }

    @JavascriptInterface
    public void pC(String pageState, String assetCode, boolean stopPage, String duraStr, String userId, String toastAvail)
    {
        reader.onChapterFinished(pageState, assetCode, stopPage, duraStr, userId, toastAvail);
    }

    @JavascriptInterface
    public void iE(String key, String value)
    {
        reader.openImageFullScreen(key, value);
    }

    @JavascriptInterface
    public void tE(String key, String id, String coid, String msg)
    {
        reader.openTableExpand(key, id, coid, msg);
    }

    @JavascriptInterface
    public void oT(String msg)
    {
        reader.notifyTestSelected(msg);
    }
}
