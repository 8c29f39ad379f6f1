package com.ralnofen.sso;

/**
 * Another name for {@link SSOModels}, under which the sign-on screen reads the current user.
 */
public class SSOInfo extends SSOModels {
    private SSOInfo() {
    }

    /**
     * Same as getAccessToken.
     */
    public static String getAuthKey() {
        return getAccessToken();
    }
}
