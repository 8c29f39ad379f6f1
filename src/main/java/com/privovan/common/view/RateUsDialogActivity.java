/*
 * Shows a rate-the-app prompt as an activity and records what the user does with it. start packs
 * the trigger, referrer and section into the intent, and onCreate reads them back, logs the view
 * and resets the rate counters. Each button then pings the server through CommonPresenter, logs
 * the choice, stores a preference flag and closes. Tapping the never-show box, or leaving while it
 * is ticked, stores the never-show-again flag.
 */
package com.privovan.common.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.common.R;
import com.privovan.common.analytics.rate.RateUsAnalyticsHelper;
import com.privovan.common.helper.apprate.RateUsDialogAction;
import com.privovan.common.helper.apprate.RateUsTriggerAction;
import com.privovan.common.helper.apprate.RateUsCounter;
import com.privovan.common.helper.preference.RateAppPreference;
import com.privovan.common.base.CommonPresenter;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;

public class RateUsDialogActivity extends AppCompatActivity {

    /**
     * Backdrop behind the dialog card; a tap on it closes the activity without storing any flag or
     * sending a ping.
     */
    private RelativeLayout backgroundLayout;
    private TextView titleText, contentText, feedbackText, rateNowText;
    private CheckBox neverShowCheckBox;
    private NhAnalyticsReferrer referrer;
    private NhAnalyticsEventSection section;
    /**
     * String form of the trigger; set to the CLICK trigger when the extras lack it.
     */
    private String triggerAction;

    public static void start(Activity activity, RateUsTriggerAction triggerAction,
                             NhAnalyticsReferrer referrer,
                             NhAnalyticsEventSection section) {
        Intent intent = new Intent(activity, RateUsDialogActivity.class);
        // The trigger enum travels as its string, while referrer and section are put as extras
        // directly and cast back in onCreate.
        intent.putExtra("trigger_action", triggerAction.getTriggerAction());
        intent.putExtra("activityReferrer", referrer);
        intent.putExtra("section", section);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rateus);

        Bundle bundle = getIntent().getExtras();
        // Without extras the three fields stay null and no view event is tracked, but later click
        // events are still sent with those null values.
        if (bundle != null) {
            triggerAction = bundle.getString("trigger_action", RateUsTriggerAction.CLICK.getTriggerAction());
            referrer = (NhAnalyticsReferrer) bundle.get("activityReferrer");
            section = (NhAnalyticsEventSection) bundle.get("section");
            RateUsAnalyticsHelper.trackRateAppViewed(triggerAction, referrer, section);
        }

        initViews();
        // Runs on every onCreate, so a recreated activity counts as another showing and resets the
        // launch and story counters again.
        RateUsCounter.onRateShown();
        RateUsCounter.resetAppLaunchCount();
        RateUsCounter.resetStoryViewedCount();
    }


    private void initViews() {
        backgroundLayout = (RelativeLayout) findViewById(R.id.app_rate_background);

        titleText = (TextView) findViewById(R.id.dialogTitletext);
        contentText = (TextView) findViewById(R.id.dialogcontenttext);
        feedbackText = (TextView) findViewById(R.id.btn_feedback_text);
        rateNowText = (TextView) findViewById(R.id.btn_ratenow_text);
        FontUtils.applyFont(titleText, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(contentText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(feedbackText, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(rateNowText, FontType.RALNOFEN_BOLD);

        titleText.setText(FontUtils.convertFont(CommonUtils.getString(R.string.ep_app_rate_dialog_title_text)));
        contentText.setText(FontUtils.convertFont(CommonUtils.getString(R.string.ep_app_rate_dialog_context_text)));
        feedbackText.setText(FontUtils.convertFont(CommonUtils.getString(R.string.ep_app_rate_dialog_fb_btn_text)));
        rateNowText.setText(FontUtils.convertFont(CommonUtils.getString(R.string.ep_app_rate_dialog_rn_btn_text)));

        neverShowCheckBox = (CheckBox) findViewById(R.id.nevershow_apprate);

        // Tapping the background closes the dialog.
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each button follows the same order: server ping, analytics with that button's action,
        // the outgoing intent, its preference flag, then finish.
        feedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markRateUsShown();
                RateUsAnalyticsHelper.trackRateAppClicked(triggerAction,
                        RateUsDialogAction.FEEDBACK.getDialogAction(),
                        referrer,
                        section);
                Intent intent = new Intent();
                // The intent is resolved by its action alone, so it opens whichever activity
                // declares FeedBackOpen.
                intent.setAction("FeedBackOpen");
                startActivity(intent);

                PreferenceStore.putPreference(RateAppPreference.APPRATE_IS_USER_CLICKED_FEEDBACK, true);
                finish();
            }
        });

        rateNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markRateUsShown();
                RateUsAnalyticsHelper.trackRateAppClicked(triggerAction,
                        RateUsDialogAction.RATE_NOW.getDialogAction(),
                        referrer,
                        section);
                // ACTION_VIEW on the store listing lets the system choose which app handles it.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")));
                PreferenceStore.putPreference(RateAppPreference.APPRATE_IS_USER_CLICKED_RATE_NOW, true);
                finish();
            }
        });

        // Any tap, checking or unchecking, stores never-show-again and closes the dialog at once.
        neverShowCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNeverShowAgain();
            }
        });
    }

    private void markRateUsShown() {
        // Each call pings on a new CommonPresenter instance.
        new CommonPresenter().pingRateUs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Never-show-again is stored on leaving only when the box is checked, so a dismissed
        // dialog can be offered again.
        if (neverShowCheckBox.isChecked()) {
            setNeverShowAgain();
        }
    }

    /**
     * Set Never Show Again for the Rate us dialog
     */
    private void setNeverShowAgain() {
        // Also pings the server, like both buttons, before setting the flag that stops future
        // prompts and closing.
        markRateUsShown();
        PreferenceStore.putPreference(RateAppPreference.APPRATE_NEVER_SHOW_AGAIN, true);
        finish();
    }
}
