package com.ralnofen.sso.presenter.callback;

import android.content.Context;

/**
 * The screen that asked for a logout. The result itself comes as a LogoutResult on the local bus.
 */
public interface LogoutListener {

    Context getContext();

    /**
     * The provider sign-out failed; the screen may offer a retry.
     */
    void onRetry();
}
