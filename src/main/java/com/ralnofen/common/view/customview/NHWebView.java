/*
 * A WebView that handles every navigation through its own client and an optional UrlInterceptor,
 * and reports when page content has finished loading. A gesture detector catches link taps: a tap
 * on a link to another page goes straight to handleUrl, and other taps are stamped with the time.
 * InternalWebViewClient sends URLs other than http ones to external apps. It routes loads that
 * come within two seconds of a stamped tap through handleUrl and loads the rest itself. invalidate
 * works out the loaded state and tells the listener only when it changes.
 */
package com.ralnofen.common.view.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnofen.common.helper.common.CommonUtils;

/**
 * Set WebViewClient via NHWebView#setNHWebViewClient(UrlInterceptor) instead of
 * WebView#setWebViewClient(WebViewClient)
 */
public class NHWebView extends WebView {

    /**
     * Optional; when null, handleUrl loads every URL in this view.
     */
    private UrlInterceptor urlInterceptor;
    /**
     * Optional; when null, invalidate skips load-state tracking and contentLoaded is never
     * updated.
     */
    private OnContentLoadedChangedListener contentLoadedListener;

    /**
     * Time of the last tap that did not hit a new link; InternalWebViewClient sends loads within
     * 2000 ms of it through handleUrl.
     */
    private long lastTapTime = 0L;

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Only link hits whose URL differs from the current page are taken here, so a link to
            // the same page falls through to normal tap handling.
            HitTestResult result = getHitTestResult();
            if (result != null && HitTestResult.SRC_ANCHOR_TYPE == result.getType()) {

                String url = result.getExtra();
                if (url != null && !url.equals(getUrl())) {
                    handleUrl(url);
                    // Consuming the tap keeps the WebView from following the link itself.
                    return true;
                }
            }

            // Stamped so a navigation the page starts right after this tap still reaches the
            // interceptor.
            lastTapTime = System.currentTimeMillis();
            return super.onSingleTapUp(e);
        }
    };
    /**
     * Field initializers run after the superclass constructor returns, so getContext() is already
     * valid here.
     */
    private final GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);
    /**
     * Last state given to contentLoadedListener, so the callback fires only on transitions.
     */
    private boolean contentLoaded = false;

    /* ********************************************************************************************* */
    // Init
    public NHWebView(Context context) {
        super(context);
        initSettings();
    }

    public NHWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public NHWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    /**
     * Shared by all three constructors; runs once the superclass has built the view.
     */
    private void initSettings() {

        setPadding(0, 0, 0, 0);

        // The public setWebViewClient is disabled, so install the internal client directly
        super.setWebViewClient(new InternalWebViewClient());
        // Pages are always fetched from the network, never from the cache.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setUseWideViewPort(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(false);
    }
    /* ********************************************************************************************* */
    // PRIVATE
    private void handleUrl(String url) {
        // An interceptor returning true takes over the URL; false, or no interceptor, means this
        // view loads it.
        if (null == urlInterceptor || !urlInterceptor.shouldInterceptUrl(this, url)) {
            loadUrl(url);
        }
    }

    /* ********************************************************************************************* */
    // PUBLIC

    // Instead of setting WebViewClient, use NHWebView#setNHWebViewClient
    @Override
    public final void setWebViewClient(WebViewClient client) {
    }

    /**
     * Replaces any earlier interceptor; null restores plain loading.
     */
    public final void setNHWebViewClient(UrlInterceptor interceptor) {
        urlInterceptor = interceptor;
    }

    public final void setOnContentLoadedChangedListener(OnContentLoadedChangedListener contentLoadedListener) {
        this.contentLoadedListener = contentLoadedListener;
    }

    @Override
    public final void setBackgroundResource(int resid) {

        // The true flag resolves references, so a color alias is seen as its final color.
        TypedValue value = new TypedValue();
        getContext().getResources().getValue(resid, value, true);

        // A color resource becomes the background color directly, e.g. a #FF0000 resource gives
        // setBackgroundColor(0xFFFF0000).
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            setBackgroundColor(value.data);
        } else {
            // The color is cleared to transparent first so the drawable shows through.
            setBackgroundColor(Color.TRANSPARENT);
            super.setBackgroundResource(resid);
        }
    }

    public static boolean openInExternalApp(Context context, String url) {
        boolean opened = false;
        if (!CommonUtils.isNullOrBlank(url) && (!(url.contains(":") && url.toLowerCase().startsWith("http")))) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                opened = true;
            } catch (Exception e) {
                //Do nothing
            }
        }
        // False when the URL was skipped or startActivity threw, e.g. no app could handle it.
        return opened;
    }

    /* ********************************************************************************************* */
    // OVERRIDES
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first; when it consumes a link tap, the WebView's own
        // handling is skipped.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public final void invalidate() {

        super.invalidate();

        if (null != contentLoadedListener) {

            // Loaded means content taller than 100 CSS pixels and progress at 100, so a finished
            // page 80 high still counts as not loaded.
            if (getContentHeight() > 100 && 100 == getProgress()) {
                if (!contentLoaded) {
                    contentLoaded = true;
                    contentLoadedListener.onContentLoadedChanged(true);
                }
            } else if (contentLoaded) {
                contentLoaded = false;
                contentLoadedListener.onContentLoadedChanged(false);
            }
        }
    }


    /* ********************************************************************************************* */
    // CALLBACKS & LISTENERS
    public interface UrlInterceptor {
        /**
         * Return true when the URL was handled and the view must not load it.
         */
        boolean shouldInterceptUrl(NHWebView view, String url);
    }

    private class InternalWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // External apps get the first chance; only URLs they did not take are loaded in this
            // view.
            if (!openInExternalApp(view.getContext(), url)) {
                // Within 2000 ms of a stamped tap the load goes through handleUrl; later loads
                // skip the interceptor.
                if (System.currentTimeMillis() - lastTapTime < 2000) {
                    handleUrl(url);
                } else
                    loadUrl(url);
            }
            // Always true, so every load here is an explicit loadUrl call.
            return true;
        }
    }

    public interface OnContentLoadedChangedListener {
        boolean onContentLoadedChanged(boolean contentLoaded);
    }
}
