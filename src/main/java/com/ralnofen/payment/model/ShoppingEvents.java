/*
 * Callbacks the payment JavaScript bridge raises; ShoppingPresenter implements them to drive the
 * view.
 */
package com.ralnofen.payment.model;

public interface ShoppingEvents
{
    void onPaymentState( String action, String ... params );

    void onStartDownload( String ... params );

    void goHome();

    void closeForSubscription();

    void startLogin();
}
