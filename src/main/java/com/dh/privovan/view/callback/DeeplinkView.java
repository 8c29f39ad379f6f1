/*
 * Callbacks through which DeeplinkPresenter hands a resolved intent, or a fallback, to its screen.
 */
package com.dh.privovan.view.callback;

import android.content.Intent;

import com.ralnofen.common.view.fragment.ContextProvider;

public interface DeeplinkView extends ContextProvider {
    void onDeeplinkIntent(Intent homeIntent);
    void onDeeplinkFallback();
}
