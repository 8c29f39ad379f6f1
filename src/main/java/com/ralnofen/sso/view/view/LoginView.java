package com.ralnofen.sso.view.view;

/**
 * Told when a login that may not fail on invalid login info has failed.
 */
public interface LoginView {
    void onLoginFailed();
}
