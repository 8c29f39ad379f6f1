/*
 * Exposes methods the shopping page's JavaScript calls, forwarding page-level events (state,
 * downloads, home, session expiry) to ShoppingEvents and cart, payment and OTP tracking events to
 * ShoppingAdapter. Android runs JavascriptInterface methods on a background thread, which is why
 * the receiving view code posts its work to the UI thread.
 */
package com.ralnofen.payment.view;

import android.webkit.JavascriptInterface;

import com.ralnofen.payment.model.ShoppingAdapter;
import com.ralnofen.payment.model.ShoppingEvents;

/**
 * Bridge to payment JS
 */

public class PaymentJsBridge
{
    private final ShoppingEvents events;
    private final ShoppingAdapter adapter;

    public PaymentJsBridge(ShoppingEvents events, ShoppingAdapter adapter )
    {
        this.events = events;
        this.adapter = adapter;
    }

    @JavascriptInterface
    public void startDownload(String ids) {
        String ids2[];
        // Splits on commas and drops whitespace around them, so "a, b ,c" gives a, b and c.
        ids2 = ids.split("\\s*,\\s*");
        events.onStartDownload(ids2);
    }

    @JavascriptInterface
    public void paymentLoaded( String message )
    {
        // The message is used as the state name; the single empty param means markPurchased gets
        // one empty string if that state is PAYMENT_SUCCESS.
        events.onPaymentState(message, "");
    }


    @JavascriptInterface
    public void paymentInitiated( String message )
    {
        events.onPaymentState(message, "");
    }


    @JavascriptInterface
    public void paymentFinalState( String message, String params )
    {
        // Unlike the id splits, whitespace is kept here: "x, y" gives "x" and " y".
        String paramSet[] = params.split(",");
        events.onPaymentState(message, paramSet);
    }


    @JavascriptInterface
    public void goHome()
    {
        events.goHome();
    }

    @JavascriptInterface
    public void sessionExpired()
    {
        events.startLogin();
    }


    @JavascriptInterface
    public void cartLoaded( String action, String meta )
    {
        adapter.onCartLoaded( action, meta );
    }

    @JavascriptInterface
    public void bookDeletedFromCart( String action, String meta )
    {
        adapter.onBookDeletedFromCart( action, meta );
    }

    @JavascriptInterface
    public void booksCartBuyClick( String action, String meta )
    {
        adapter.onBooksCartBuyClick( action, meta );
    }

    @JavascriptInterface
    public void paymentLoaded( String action, String meta )
    {
        // The two-argument form also reports the action as a payment state before notifying the
        // adapter.
        paymentLoaded(action);
        adapter.onPaymentLoaded( action, meta );
    }

    @JavascriptInterface
    public void paymentStart( String action, String meta )
    {
        adapter.onPaymentStart( action, meta );
    }

    @JavascriptInterface
    public void paymentSuccessful( String action, String meta )
    {
        adapter.onPaymentSuccessful( action, meta );
    }

    @JavascriptInterface
    public void paymentFailure( String action, String meta )
    {
        adapter.onPaymentFailure( action, meta );
    }

    @JavascriptInterface
    public void otpPageLoaded( String action, String meta )
    {
        adapter.onOtpPageLoaded( action, meta );
    }

    @JavascriptInterface
    public void otpPageCompleted( String action, String meta )
    {
        adapter.onOtpPageCompleted( action, meta );
    }

    @JavascriptInterface
    public void startSubscription( String ids )
    {
        String ids2[];
        ids2 = ids.split("\\s*,\\s*");
        adapter.startSubscription( ids2 );
        // The subscription is started first, then the presenter finishes the screen through
        // onPaymentFailure.
        events.closeForSubscription();
    }
}
