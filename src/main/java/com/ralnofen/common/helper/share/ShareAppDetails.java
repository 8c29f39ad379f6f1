/*
 * Holds one share target's display name, package name and icon, set through setters and read by
 * the chooser adapter and the dialog.
 */
package com.ralnofen.common.helper.share;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ShareAppDetails implements Serializable {
    private static final long serialVersionUID = 2L;
    private String appName;
    /**
     * The dialog passes this value to its ShareListener and stores it in the recent-apps
     * preference.
     */
    private String appPackage;
    private Drawable appIcon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
