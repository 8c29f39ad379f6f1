package com.ralnofen.common.helper.share;

/**
 * Apps that get their own share handling, by package name.
 */
public enum ShareApplication {
    WHATS_APP_PACKAGE("com.whatsapp"),
    FACEBOOK_APP_PACKAGE("com.facebook.katana"),
    TWITTER_APP_PACKAGE("com.twitter.android"),
    GPLUS_APP_PACKAGE("com.google.android.apps.plus"),
    SMS_PACKAGE("com.android.mms"),
    GMAIL_APP_PACKAGE("com.google.android.gm");

    private final String packageName;

    ShareApplication(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return the app whose package this is, or null for any other package
     */
    public static ShareApplication fromPackageName(String packageName) {
        for (ShareApplication application : values()) {
            if (application.packageName.equals(packageName)) {
                return application;
            }
        }
        return null;
    }
}
