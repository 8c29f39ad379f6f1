/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult; only the result that
 * the stand-in providers report.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
