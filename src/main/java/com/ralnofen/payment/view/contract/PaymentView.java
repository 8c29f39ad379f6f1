/*
 * Callbacks a payment screen implements: showing progress, retry and loading state, syncing
 * cookies, giving access to its Activity, and receiving notice of payment start, state changes,
 * success and failure.
 */
package com.ralnofen.payment.view.contract;

import android.app.Activity;

import com.ralnofen.common.view.fragment.ContextProvider;
import com.ralnofen.payment.model.entity.PaymentStateType;

public interface PaymentView extends ContextProvider {

  void showProgress();

  void hideProgress();

  void showRetry();

  void syncCookies();

  Activity getActivity();

  void onPaymentStart();

  void showPaymentState(PaymentStateType type, boolean fromPgPoller, String... postMessage);

  void setLoading(boolean isLoading);

  void onPaymentSuccess();

  void onPaymentFailure();
}
