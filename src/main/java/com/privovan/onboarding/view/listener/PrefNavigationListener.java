package com.privovan.onboarding.view.listener;

import android.os.Bundle;

import com.privovan.onboarding.model.entity.PrefDialogType;
import com.privovan.onboarding.model.entity.PrefPageType;

/**
 * Interface to report any navigation between pages,dialogs or any other status
 */
public interface PrefNavigationListener {
    void showDialog(PrefDialogType type, Bundle data);
    void showPage(PrefPageType type, Bundle data);
    /**
     * Value changes pass a name and a value; toggles pass the new boolean first.
     */
    void onValueChanged(String name, String value);
    void onToggleChanged(boolean enabled, String text);
}
