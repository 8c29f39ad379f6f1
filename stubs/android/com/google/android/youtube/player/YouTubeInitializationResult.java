/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult, the type of the
 * failure callback; the stand-in providers report success, so none is handed out.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    /** As in the real API, a missing player service is an error the user can recover from. */
    public boolean isUserRecoverableError() {
        return true;
    }

    /** The real dialog leads to the store; this one only names the result. */
    public android.app.Dialog getErrorDialog(android.app.Activity activity, int requestCode) {
        return new android.app.AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
