/*
 * Callback that receives a setting's new on or off state.
 */
package com.privovan.profile.helper;

public interface SettingToggleListener {
    void setEnabled(boolean isOn);
}
