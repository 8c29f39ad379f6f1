/*
 * Contract for the object that supplies the shopping page URL, target type and session data, and
 * receives cart, payment and OTP events from the page. It is Serializable so the fragment can read
 * it back from its argument bundle under "shopping_data". ShoppingPresenter calls attachPresenter
 * from its onStart and detach from its onStop.
 */
package com.ralnofen.payment.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.download.model.entity.Downloadable;
import com.ralnofen.payment.model.entity.ShoppingTargetType;
import com.ralnofen.payment.presenter.ShoppingPresenter;

import java.io.Serializable;

/**
 * Adapter for shopping activity functionality
 */

public interface ShoppingAdapter extends Serializable
{
    void open(PageReferrer referrer, Bundle params);

    void close( Context context );

    void detach();

    String getUrl();

    void setPayload( String params );

    String getSessionPayload();

    void setTargetType( ShoppingTargetType targetType );

    ShoppingTargetType getTargetType();

    void retry( Context context );

    void clearSession();

    /**
     * Receives the params sent with a PAYMENT_SUCCESS state; a state sent with "" arrives here as
     * a one-element array holding an empty string.
     */
    void markPurchased( String ... ids );

    void clearCart();

    void startSubscription( String ... ids );

    Downloadable findDownloadable( String id );

    void startDownloads( Activity context, Downloadable ... downloadables );

    void attachPresenter(ShoppingPresenter presenter);

    void onCartLoaded(String cartId, String payload);

    void onBookDeletedFromCart(String bookID, String payload);

    void onBooksCartBuyClick(String payload, String payloadMeta);

    void onPaymentLoaded(String payloadAction, String payloadMeta);

    void onPaymentStart(String payloadAction, String payloadMeta);

    void onPaymentSuccessful(String payloadAction, String payloadMeta);

    void onPaymentFailure(String payloadAction, String payloadMeta);

    void onOtpPageLoaded(String payloadAction, String payloadMeta);

    void onOtpPageCompleted(String payloadAction, String payloadMeta);
}
