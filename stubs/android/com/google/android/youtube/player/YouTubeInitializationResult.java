/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult, the type of the
 * failure callback; the stand-in providers report success, so none is handed out.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
