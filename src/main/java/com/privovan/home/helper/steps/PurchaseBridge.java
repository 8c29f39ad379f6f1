package com.privovan.home.helper.steps;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.privovan.home.view.callback2.ItemClickListener;

/**
 * JavaScript interface that forwards purchase requests from a web view.
 */
public class PurchaseBridge {
    private final ItemClickListener purchaser;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PurchaseBridge(ItemClickListener purchaser) {
        this.purchaser = purchaser;
    }

    /**
     * Page JavaScript calls this on a WebView background thread, not the main thread, so the call
     * is handed to the main thread, where the listener dismisses its dialog and opens the shop.
     */
    @JavascriptInterface
    public void buyOneStep(final String unitId, final String productId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchaser.onItemClick(unitId, productId);
            }
        });
    }

    @JavascriptInterface
    public void buyMultiStep(final String productId, final String productType, final boolean isEverything) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchaser.onItemActionWithFlag(productId, productType, isEverything);
            }
        });
    }
}
