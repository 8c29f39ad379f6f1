/*
 * Shows one discussion post inside a DiscussDetailFragment. The intent either carries the whole
 * post, which is shown at once, or only a post id. With only an id, a DiscussPostPresenter loads
 * the post and reports through the DiscussDetailView callbacks: a progress flag, the fetched post,
 * or a failure status. A failure shows an error layout whose retry builds a new presenter and
 * loads again. Back opens the discuss screen when this activity is the only one in its task and
 * was opened from a notification or a Branch link.
 */
package com.privovan.discussionboard.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.presenter.DiscussPostPresenter;
import com.privovan.discussionboard.view.callback.DiscussDetailView;
import com.privovan.discussionboard.view.fragment.DiscussDetailFragment;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.analytics.CommonReferrer;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.notification.analytics.NotificationReferrer;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;

import pl.droidsonroids.gif.GifImageView;

public class DiscussDetailActivity extends UploadOptionActivity implements ErrorLayoutHelper.RetryListener,
        DiscussDetailView, DiscussDetailFragment.BackListener {

    private final String logTag = DiscussDetailActivity.class.getSimpleName();
    private GifImageView progressView;
    private LinearLayout errorView;
    private ErrorLayoutHelper errorStateView;

    private DiscussPost post;
    private DiscussPostPresenter presenter;
    private String postId;
    private PageReferrer referrer;
    private TestPrepNavModel notificationData;
    /**
     * Set only on the post-id path, for NOTIFICATION, NOTIFICATION_INBOX or BRANCH_IO referrers.
     */
    private boolean fromNotification;
    /**
     * Read from extras only when a full post is passed; on the post-id path it stays false when
     * the fragment is created.
     */
    private boolean isMyPost;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_detail);

        // Views must be bound before loadPostFromIntent, because loadPost can call
        // showFetchProgress and onPostFetchFailed, which use them.
        setupViews();
        LaunchHelper.markFirstLaunchDone();
        loadPostFromIntent();
    }

    private void setupViews() {
        errorView = (LinearLayout) findViewById(R.id.discuss_fetch_post_error);
        errorStateView = new ErrorLayoutHelper(errorView, this, this);
        progressView = (GifImageView) findViewById(R.id.fetch_post_progress);
    }

    private void loadPostFromIntent() {
        Bundle extras = getIntent().getExtras();
        // When both keys are present, the full post wins and no fetch happens.
        if(extras!= null && extras.containsKey("discussPostDetail")) {
            post = (DiscussPost) extras.getSerializable("discussPostDetail");
            isMyPost = extras.getBoolean("discussPostMy", false);

            showDetailFragment();

        }else if(extras!= null && extras.containsKey("discussPostId")) {
                postId = extras.getString("discussPostId");
                // The fetch starts before the referrer is read; the notification handling below
                // does not depend on its result.
                loadPost();

                referrer = (PageReferrer) extras.getSerializable("activityReferrer");
                notificationData = (TestPrepNavModel) extras.getSerializable("notification_data");

                // BRANCH_IO is compared with equals, while the two notification referrers are
                // compared by identity.
                if (referrer != null && referrer.getReferrer() != null
                        && (referrer.getReferrer() == NhGenericReferrer.NOTIFICATION || referrer.getReferrer() == NotificationReferrer.NOTIFICATION_INBOX
                        || referrer.getReferrer().equals(CommonReferrer.BRANCH_IO))) {
                    fromNotification = true;
                    if (notificationData != null) {
                        if (notificationData.getBaseInfo() != null) {
                            if(referrer.getReferrer() == NhGenericReferrer.NOTIFICATION) {
                                //Mark notification as read
                                NotificationStore.getInstance().markAsRead(String.valueOf(notificationData.getBaseInfo().getNotificationId()));
                                AppAnalyticsHelper.trackNotificationClick(notificationData);
                            }
                        }
                    }
                }
            }
    }

    private void loadPost() {
        // A new presenter is built on each call, including retries, and replaces the old one in
        // the field.
        presenter = new DiscussPostPresenter(this, postId);
        presenter.load();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter is null when the post came in the intent, so nothing is cancelled in that
        // case.
        if(presenter!=null) {
            presenter.cancel();
        }
    }

    private void showDetailFragment() {
        DiscussDetailFragment detailFragment = new DiscussDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("discussPostDetail", post);
        // The flag is stored as a boxed Serializable, while the add-comment flag just below is
        // stored with putBoolean; the fragment must read each key in a matching way.
        bundle.putSerializable("discussPostMy", isMyPost);
        bundle.putBoolean("discussAddComment", getIntent().getBooleanExtra("discussAddComment", false));
        detailFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.discuss_detail_container, detailFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Unlike the compose screen, the else branch means super.onBackPressed does not also run
        // after finish here.
        if(isTaskRoot() && fromNotification){
            AppNavigationHelper.openDiscussScreen(this,null, true);
            finish();
        }else{
            super.onBackPressed();
        }
    }



    @Override
    public void onPostFetched(DiscussPost discussPost) {
        this.post = discussPost;
        showDetailFragment();
    }

    @Override
    public void onPostFetchFailed(Status status) {
        // The error group is shown first, then the status text and retry action are filled in.
        ErrorUtils.setGroupVisible(errorView, true);
        ErrorUtils.showStatusError(this, errorStateView, status);
    }

    @Override
    public void showFetchProgress(final boolean progress) {
        if(progress){
            progressView.setVisibility(View.VISIBLE);
        }else{
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRetryClicked(final View view) {
        // Hides the error layout before reloading, so only the progress view shows during the
        // retry.
        ErrorUtils.setGroupVisible(errorView, false);
        //Retry.
        loadPost();
    }

    @Override
    public void onBackClicked() {
        // The fragment's own back button sends its press through the activity's back logic,
        // including the notification case.
        Logger.debug(logTag, "On Back Pressed from frag view");
        onBackPressed();
    }
}
