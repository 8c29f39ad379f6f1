/*
 * Hosts a quiz dialog opened from notifications. Both onCreate and onNewIntent run handleIntent.
 * handleIntent marks a tapped push notification as read and shows QuizOpenDialogFragment with the
 * intent's full extras. It finishes with a toast when there are no extras. When the dialog calls
 * refresh, the activity finishes.
 */
package com.privovan.news.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.news.R;
import com.privovan.news.view.fragments.QuizOpenDialogFragment;
import com.privovan.news.view.callbacks.RefreshCallback;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.notification.analytics.NotificationReferrer;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;

public class NotificationQuizActivity extends UpgradeCheckActivity implements RefreshCallback {

    private final String logTag = NotificationQuizActivity.class.getSimpleName();
    private Toolbar toolbar;
    private NHTextView titleView;
    private LinearLayout backButtonLayout;
    private String errorMessage;
    private PageReferrer referrer;
    private TestPrepNavModel navModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_quiz_activty);
        LaunchHelper.markFirstLaunchDone();
        initViews();
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets handleIntent read the new extras instead of those from
        // the first launch.
        setIntent(intent);
        handleIntent();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.actionbar);
        backButtonLayout = (LinearLayout) findViewById(R.id.actionbar_back_button_layout);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        titleView = (NHTextView) findViewById(R.id.actionbar_title);
        titleView.setText(getResources().getString(R.string.quiz_item));
        setSupportActionBar(toolbar);
    }

    private void handleIntent() {
        errorMessage = getString(R.string.quiz_load_error);

        Bundle extras = getIntent().getExtras();
        // Without extras there is no quiz to show, so a load error toast is shown and the activity
        // closes.
        if (extras == null) {
            FontUtils.showToast(this, errorMessage, Toast.LENGTH_SHORT);
            finish();
        } else {
            referrer = (PageReferrer) extras.getSerializable("activityReferrer");
            navModel = (TestPrepNavModel) extras.getSerializable("notification_data");
            if (referrer != null && referrer.getReferrer() != null) {
                // Both notification referrers pass this check, but only NOTIFICATION marks the
                // item read and tracks the click, and only when navModel has base info.
                if (referrer.getReferrer() == NhGenericReferrer.NOTIFICATION || referrer.getReferrer() == NotificationReferrer.NOTIFICATION_INBOX) {
                    if (navModel != null && navModel.getBaseInfo() != null && referrer.getReferrer() == NhGenericReferrer.NOTIFICATION) {
                        NotificationStore.getInstance().markAsRead(String.valueOf(navModel.getBaseInfo().getUniqueId()));
                        AppAnalyticsHelper.trackNotificationClick(navModel);
                    }
                }
            }
            // The whole bundle is passed on, so the dialog fragment reads the quiz data from the
            // same extras.
            QuizOpenDialogFragment.newInstance(extras).show(getFragmentManager(), "NotificationQuiz");
        }
    }

    @Override
    public void onBackPressed() {
        // At the task root, back opens the news screen instead of leaving the app; otherwise
        // normal back handling applies.
        if (isTaskRoot()) {
            AppNavigationHelper.openNewsScreen(this, null, true);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void refresh() {
        Logger.debug(logTag, "Quiz Dialog closed");
        finish();
    }
}
