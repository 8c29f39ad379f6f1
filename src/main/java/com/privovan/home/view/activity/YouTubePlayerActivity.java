/*
 * Plays one YouTube video full screen for a step unit. onCreate reads the video URL and the step
 * and unit ids from the intent extras, reduces the URL to a video id with
 * CommonUtils.extractYoutubeId, and starts player initialisation with this activity as the
 * listener. On success the callback keeps the player, forces full screen and loads the video
 * unless the player was restored. On a user-recoverable failure the library's error dialog is
 * shown with request code 1, and onActivityResult retries initialisation when that code comes
 * back. onStop reports the unit as closed for analytics, and onDestroy releases the player.
 */
package com.privovan.home.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.privovan.common.util.CommonUtils;
import com.privovan.home.R;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.analytics.HomeReferrer;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ralnofen.common.helper.common.Logger;

public class YouTubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    // constants
    private static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Tag for Logger output, taken from the class's simple name.
     */
    private final String TAG = YouTubePlayerActivity.class.getSimpleName();

    // fields
    private YouTubePlayerView playerView;
    /**
     * Holds the extracted video id rather than the raw URL, because loadVideo is given this value.
     */
    private String videoUrl;
    /**
     * Kept only to be passed, together with stepId, to trackUnitClosed in onStop.
     */
    private String stepUnitId;
    private String stepId;

    /**
     * Null until onInitializationSuccess stores it.
     */
    private YouTubePlayer youTubePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the
        // full-screen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_youtube_player);

        String url = getIntent().getExtras().getString("video_url");
        stepUnitId = getIntent().getExtras().getString("step_unit_id");
        stepId = getIntent().getExtras().getString("step_id");
        videoUrl = CommonUtils.extractYoutubeId(url);
        playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        // Initialisation is asynchronous; the result arrives in onInitializationSuccess or
        // onInitializationFailure.
        playerView.initialize(API_KEY, this);

        HomeAnalyticsHelper.trackReferrer(HomeReferrer.VIDEO_DETAIL);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Logger.debug(TAG, "on Initialization failure : "+result);
        if (result.isUserRecoverableError()) {
            // Request code 1 is the value onActivityResult checks before it retries
            // initialisation.
            result.getErrorDialog(this, 1).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean was_restored) {
        youTubePlayer=player;
        this.youTubePlayer.setFullscreen(true);
        this.youTubePlayer.setShowFullscreenButton(false);
        this.youTubePlayer.setFullscreenControlFlags(3);
        // A restored player already carries its earlier state, so the video is loaded only on a
        // fresh initialisation.
        if (!was_restored) {
            youTubePlayer.loadVideo(videoUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for request 1 triggers a new initialisation attempt.
        if (requestCode == 1) {
            playerView.initialize(API_KEY, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs every time the activity stops, not only when it finishes, so the close event can be
        // sent more than once per instance.
        HomeAnalyticsHelper.trackUnitClosed(stepId, stepUnitId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // youTubePlayer stays null when initialisation never succeeded; the failure callback logs
        // and, for recoverable errors, shows the recovery dialog.
        if (youTubePlayer != null) {
            youTubePlayer.release();
        }
    }

}
