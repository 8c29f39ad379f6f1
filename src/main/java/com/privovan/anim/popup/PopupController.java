/*
 * Declares the show, per-subtype show, dismiss and visibility calls that popups implement.
 */
package com.privovan.anim.popup;

import android.view.View;

public interface PopupController {
    void show(View view) throws Exception;
    void showForSubType(View view,String subType) throws Exception;
    void dismiss();
    boolean isShowing();
}
