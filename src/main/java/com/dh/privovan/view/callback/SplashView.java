/*
 * Navigation choices SplashPresenter makes for AppSplash: onboarding or home.
 */
package com.dh.privovan.view.callback;

import com.ralnofen.common.view.fragment.ContextProvider;

public interface SplashView extends ContextProvider {
    void openOnboarding();
    void openHome();
}
