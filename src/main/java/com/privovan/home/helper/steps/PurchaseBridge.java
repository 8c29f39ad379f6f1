package com.privovan.home.helper.steps;

import android.webkit.JavascriptInterface;

import com.privovan.home.view.callback2.ItemClickListener;

/**
 * JavaScript interface that forwards purchase requests from a web view.
 */
public class PurchaseBridge {
    private final ItemClickListener purchaser;

    public PurchaseBridge(ItemClickListener purchaser) {
        this.purchaser = purchaser;
    }

    /**
     * Page JavaScript calls this on a WebView background thread, not the main thread, so the
     * listener gets the call on that thread.
     */
    @JavascriptInterface
    public void buyOneStep(String unitId, String productId) {
        purchaser.onItemClick(unitId, productId);
    }

    @JavascriptInterface
    public void buyMultiStep(String productId, String productType, boolean isEverything) {
        purchaser.onItemActionWithFlag(productId, productType, isEverything);
    }
}
