/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity, the Activity that hosts a
 * YouTubePlayerView; nothing of its own is called.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
