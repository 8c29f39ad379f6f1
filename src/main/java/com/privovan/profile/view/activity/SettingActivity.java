/*
 * Runs the settings screen: a notification toggle, two links to the system app-details page, and
 * rows for share, feedback, FAQ, rating and about. When opened from a notification, it marks that
 * notification read and tracks the click. Toggling notifications stores the new choice, registers
 * on the main bus and asks NotificationRegistrar to update the status; the StatusUpdateResponse
 * then either confirms the toggle or flips the toggle and preference back.
 * waitingForNotificationReply shows whether the activity is still registered, so onDestroy
 * unregisters it only if no reply came. Back at the task root goes to the profile screen instead
 * of leaving the app.
 */
package com.privovan.profile.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.NotificationPermissionHelper;
import com.privovan.common.helper.share.ShareAppDialog;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.common.view.customviews.NHBrowser;
import com.privovan.profile.R;
import com.privovan.profile.analytics.SettingAnalyticsEvent;
import com.privovan.profile.analytics.SettingAnalyticsEventParam;
import com.privovan.profile.analytics.SettingsAnalyticsUtility;
import com.privovan.profile.analytics.SettingsReferrer;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.helper.share.ShareHandlerFactory;
import com.ralnofen.common.helper.share.ShareListener;
import com.ralnofen.common.model.entity.statusupdate.StatusUpdateResponse;
import com.ralnofen.common.model.entity.statusupdate.StatusUpdateType;
import com.ralnofen.common.view.customview.NHImageView;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.notification.analytics.NotificationReferrer;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;
import com.ralnofen.notification.model.internal.registration.NotificationRegistrar;
import com.squareup.otto.Subscribe;

/**
 * onResult receives share text and passes it on to shareAppText.
 */
public class SettingActivity extends UpgradeCheckActivity implements ShareListener {

    private static final String logTag = SettingActivity.class.getSimpleName();

    private Toolbar toolbar;
    private LinearLayout backButtonLayout;
    private NHTextView titleView;
    private ToggleButton notificationToggle;
    private NotificationRegistrar notificationManager;
    private NHImageView notificationErrorIcon;
    private NHTextView notificationTitle;
    private PageReferrer pageReferrer;
    private TestPrepNavModel notificationData;
    /**
     * True from the moment toggleNotifications registers on the main bus until the matching reply
     * or onDestroy unregisters; it keeps unregister from being called on an object that is not
     * registered, which the Otto bus rejects with an exception.
     */
    private boolean waitingForNotificationReply;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Extras are optional; without them no referrer is kept and no notification is marked.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pageReferrer = (PageReferrer)
                    bundle.getSerializable("activityReferrer");
            notificationData = (TestPrepNavModel) bundle.getSerializable("notification_data");

            if ((pageReferrer != null) && (pageReferrer.getReferrer() != null) &&
                    (pageReferrer.getReferrer() == NhGenericReferrer.NOTIFICATION ||
                            pageReferrer.getReferrer() == NotificationReferrer.NOTIFICATION_INBOX)) {
                if (notificationData != null && notificationData.getBaseInfo() != null) {
                    // Only the plain notification referrer marks the notification read and tracks
                    // the click; an inbox referrer passes the outer check but does nothing here.
                    if (pageReferrer.getReferrer() == NhGenericReferrer.NOTIFICATION) {
                        NotificationStore.getInstance().markAsRead(String.valueOf(notificationData.getBaseInfo().getUniqueId()));
                        //Record analytics
                        AppAnalyticsHelper.trackNotificationClick(notificationData);
                    }
                }
            }
        }

        initToolbar();
        initNotificationViews();
        initShareAndLinks();
        // Sets the referrer once per creation, after all views are wired.
        SettingsAnalyticsUtility.setReferrer(SettingsReferrer.SETTINGS);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.actionbar);
        backButtonLayout = (LinearLayout) findViewById(R.id.actionbar_back_button_layout);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleView = (NHTextView) findViewById(R.id.actionbar_title);
        titleView.setText(getResources().getString(R.string.settings));
        setSupportActionBar(toolbar);
        // The registrar singleton is kept for toggleNotifications.
        notificationManager = NotificationRegistrar.getInstance();
    }

    private void initNotificationViews() {
        notificationToggle = (ToggleButton) findViewById(R.id.toggle_notification);
        // Defaults to enabled when the preference was never stored.
        boolean isChecked = PreferenceStore.getPreference(GenericAppStatePreference.NOTIFICATION_ENABLED, true);
        notificationToggle.setChecked(isChecked);
        // Uses a click listener rather than a checked-change listener, so the setChecked calls
        // elsewhere in this class never trigger another status update.
        notificationToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleNotifications();
            }
        });
        notificationTitle = (NHTextView) findViewById(R.id.system_notification_title);
        SpannableString spannableString = new SpannableString(FontUtils.convertFont(CommonUtils.getApplication().getString(R.string.app_system_notification_status)));
        // Underlines the whole converted title, from 0 to its length, so it reads as a link.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        notificationTitle.setText(spannableString);
        FontUtils.applyFont(notificationTitle, FontType.RALNOFEN_BOLD);
        notificationTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the toggle and the stored preference on without sending a status request,
                // clears the dialog-shown flag and opens the system details page for this package.
                if (!notificationToggle.isChecked()) {
                    notificationToggle.setChecked(true);
                    PreferenceStore.putPreference(GenericAppStatePreference.NOTIFICATION_ENABLED, true);
                }
                PreferenceStore.putPreference(GenericAppStatePreference.SYSTEM_NOTIFICATION_ENABLE_DIALOG_SHOWN, false);
                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                        .fromParts("package", getPackageName(), null)));
            }
        });
        notificationErrorIcon = (NHImageView) findViewById(R.id.ic_error_notification);
        // The error icon behaves exactly like the title.
        notificationErrorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!notificationToggle.isChecked()) {
                    notificationToggle.setChecked(true);
                    PreferenceStore.putPreference(GenericAppStatePreference.NOTIFICATION_ENABLED, true);
                }
                PreferenceStore.putPreference(GenericAppStatePreference.SYSTEM_NOTIFICATION_ENABLE_DIALOG_SHOWN, false);
                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                        .fromParts("package", getPackageName(), null)));
            }
        });
    }

    private void initShareAndLinks() {
        // Each row opens its target on click; the share row shows ShareAppDialog under the tag
        // SharePrivoVan.
        RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.setting_share_nh_layout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAppDialog shareAppDialog = new ShareAppDialog();
                shareAppDialog.show(getSupportFragmentManager(), "SharePrivoVan");
            }
        });
        RelativeLayout feedbackLayout = (RelativeLayout) findViewById(R.id.setting_feedback_layout);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedback();
            }
        });
        RelativeLayout faq = (RelativeLayout) findViewById(R.id.setting_faq);
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFaq();
            }
        });
        RelativeLayout rateLayoutPrivoVan = (RelativeLayout) findViewById(R.id.setting_rate_nh_layout);
        rateLayoutPrivoVan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });
        RelativeLayout rateOtherDH = (RelativeLayout)findViewById(R.id.setting_rate_otherdh_layout);
        rateOtherDH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOtherAppRating();
            }
        });

        RelativeLayout aboutRalnoFen = (RelativeLayout) findViewById(R.id.setting_about_ralnofen);
        aboutRalnoFen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAboutUs();
            }
        });
    }

    private void openOtherAppRating() {
        // Opens a fixed store listing through ACTION_VIEW; no analytics event is logged for this
        // row.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.newsapp"));
        startActivity(intent);
    }

    private void openAboutUs() {
        // Logs the event, then starts an intent that carries only the AppAboutUs action. Some
        // activity must declare that action in an intent filter, or startActivity throws
        // ActivityNotFoundException.
        SettingsAnalyticsUtility.logEvent(SettingAnalyticsEvent.ABOUT_US);
        Intent intent = new Intent();
        intent.setAction("AppAboutUs");
        startActivity(intent);
    }

    private void rateApp() {
        // Logs the rating click, then opens this app's store listing through ACTION_VIEW.
        SettingsAnalyticsUtility.logRateApp();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play" +
                ".google.com/store/apps/details?id=" + "com.example.privovan")));
    }

    private void openFaq() {
        SettingsAnalyticsUtility.logEvent(SettingAnalyticsEvent.FAQ_CLICK);

        // The FAQ opens inside the in-app NHBrowser, which receives the page address in the url
        // extra.
        Intent faqIntent = new Intent(this, NHBrowser.class);
        faqIntent.putExtra("url", "http://support.example/support/solutions/4000004072");
        startActivity(faqIntent);
    }

    private void openFeedback() {
        // Like About, this starts an intent that carries only the FeedBackOpen action.
        SettingsAnalyticsUtility.logEvent(SettingAnalyticsEvent.FEEDBACK_CLICK);
        Intent intent = new Intent();
        intent.setAction("FeedBackOpen");
        startActivity(intent);
    }

    private void toggleNotifications() {
        // The ToggleButton has already flipped by the time its click listener runs, so isChecked
        // is the new state. It is stored at once, before the server replies. Turning on also
        // clears the dialog-shown flag and asks the permission helper for its dialog. Analytics
        // record off to on or on to off.
        PreferenceStore.putPreference(GenericAppStatePreference.NOTIFICATION_ENABLED, notificationToggle
                .isChecked());
        if (notificationToggle.isChecked()) {
            PreferenceStore.putPreference(GenericAppStatePreference.SYSTEM_NOTIFICATION_ENABLE_DIALOG_SHOWN, false);
            NotificationPermissionHelper.getInstance().showNotificationDialogIfNeeded(this);
            SettingsAnalyticsUtility.logTwoParamEvent(SettingAnalyticsEventParam.NOTIFICATION_PREV_STATE,
                    "off", SettingAnalyticsEventParam.NOTIFICATION_NEW_STATE, "on",
                    SettingAnalyticsEvent.NOTIFICATION_PERMISSION_TOGGLED);
        } else {
            SettingsAnalyticsUtility.logTwoParamEvent(SettingAnalyticsEventParam.NOTIFICATION_PREV_STATE,
                    "on", SettingAnalyticsEventParam.NOTIFICATION_NEW_STATE, "off",
                    SettingAnalyticsEvent.NOTIFICATION_PERMISSION_TOGGLED);
        }
        // Registered here to receive the StatusUpdateResponse; onNotificationUpdateResponse
        // unregisters after a NOTIFICATION_ENABLE response, and onDestroy if none came.
        BusProvider.getMainBus().register(this);
        // Set right after registering, so onDestroy knows an unregister is still owed.
        waitingForNotificationReply = true;
        Logger.debug(logTag, "notification status : " + notificationToggle.isChecked());
        // Sends the new state with the client id to the secondary URL; the reply arrives as a
        // StatusUpdateResponse on the main bus.
        notificationManager.updateNotificationStatus(CommonUrls.getInstance().getSecondaryUrl(), AppContextHolder.getClientId(), notificationToggle.isChecked());
    }

    @Override
    public void onResult(String shareText) {
        // Receives the share text and sends it out through shareAppText.
        shareAppText(shareText);
    }

    public void shareAppText(String text) {
        // Builds a plain-text ACTION_SEND intent. The handler from ShareHandlerFactory receives it
        // with two fixed links and performs the share, then the share is logged.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        ShareHandlerFactory.create(text, this, shareIntent).share("http://links" +
                ".example/1ezPq", "https://play.google.com/store/apps/details?id=com" +
                ".example" +
                ".privovan%26referrer=utm_source%3Dappshare");
        SettingsAnalyticsUtility.logShareClick(text);

    }

    @Subscribe
    public void onNotificationUpdateResponse(StatusUpdateResponse result) {
        // Responses of any other type are ignored and leave the activity registered.
        if (result.getStatusUpdateType() == StatusUpdateType.NOTIFICATION_ENABLE) {
            // Success needs both a null error and a true data flag; the preference is then
            // rewritten with the toggle's state and a matching on or off toast is shown.
            if (result.getError() == null && result.getData()) {
                PreferenceStore.putPreference(GenericAppStatePreference.NOTIFICATION_ENABLED, notificationToggle.isChecked());
                FontUtils.showToast(this, notificationToggle.isChecked() ? CommonUtils.getString(R.string.app_ham_notification_on) :
                        CommonUtils.getString(R.string.app_ham_notification_off), Toast.LENGTH_SHORT);
            } else {
                // On failure the toggle and the preference are flipped back. Unchecked means
                // disabling failed, so it shows the disabled error and rechecks.
                if (!notificationToggle.isChecked()) {
                    FontUtils.showToast(this, getResources().getString(R.string.app_notification_disabled_error), Toast.LENGTH_SHORT);
                    notificationToggle.setChecked(true);
                } else {
                    FontUtils.showToast(this, getResources().getString(R.string.app_notification_enabled_error), Toast.LENGTH_SHORT);
                    notificationToggle.setChecked(false);
                }
                // Stored after the flip, so the preference matches the restored toggle; for
                // example, a failed enable leaves both off.
                PreferenceStore.putPreference(GenericAppStatePreference.NOTIFICATION_ENABLED, notificationToggle.isChecked());
            }
            // Unregisters only after a NOTIFICATION_ENABLE reply, once the toggle has settled.
            BusProvider.getMainBus().unregister(this);
            waitingForNotificationReply = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Runs only when a toggle request is still unanswered, so the bus does not keep a
        // reference to the destroyed activity.
        if (waitingForNotificationReply) {
            BusProvider.getMainBus().unregister(this);
            waitingForNotificationReply = false;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // At the task root, back opens the profile screen and finishes this one, so the user lands
        // on the profile tab instead of leaving the app; otherwise the default back handling runs.
        if (isTaskRoot()) {
            AppNavigationHelper.openProfileScreen(this, null, true);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
