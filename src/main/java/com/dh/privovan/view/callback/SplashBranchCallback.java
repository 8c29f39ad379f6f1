/*
 * Outcome of the Branch session that AppSplash waits on for Branch links.
 */
package com.dh.privovan.view.callback;

public interface SplashBranchCallback {
    void onBranchSuccess();
    void onBranchFailure();
}
