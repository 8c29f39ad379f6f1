/*
 * Collects a feedback message, an email, an optional phone number and one of five concern areas,
 * validates them, and posts the result through a FeedbackPoster obtained from FeedbackRepository.
 * Text watchers on the three inputs only recompute the send button's opacity. The send click does
 * the real validation and, on success, disables the button and posts with a fixed request id. The
 * outcome arrives on the local event bus at onPostFeedbackResponse, which matches that id. The
 * concern choice comes back from FeedbackConcernDialog through launchForResult, and the email can
 * be filled from an account picker through onActivityResult.
 */
package com.privovan.profile.view.activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.profile.R;
import com.privovan.profile.analytics.SettingsAnalyticsUtility;
import com.privovan.profile.model.entity.Feedback;
import com.privovan.profile.model.entity.FeedbackAreaPair;
import com.ralnofen.common.model.entity.statusupdate.StatusUpdateResponse;
import com.ralnofen.common.model.entity.statusupdate.StatusUpdateType;
import com.privovan.profile.model.feedback.FeedbackPoster;
import com.privovan.profile.model.feedback.FeedbackRepository;
import com.privovan.profile.model.internal.feedback.FeedbackNetworkClient;
import com.privovan.profile.view.FeedbackConcernDialog;
import com.google.android.gms.common.AccountPicker;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.helper.info.AppInfo;
import com.ralnofen.common.helper.launcher.IntentLauncher;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed Back Page
 */

public class FeedbackActivity extends Activity implements IntentLauncher {
    private EditText contentInput;
    private EditText emailInput;
    private EditText phoneInput;
    private EditText countryCodeInput;
    private NHTextView contentCount;
    private NHTextView concernText;
    private ImageView sendButton;
    private ImageView backButton;
    private LinearLayout concernParent;
    private FeedbackPoster feedbackStore;
    private List<FeedbackAreaPair> feedbackAreas;
    private FeedbackConcernDialog concernDialog;
    /**
     * Index into feedbackAreas of the chosen concern. It starts at 0, the "content" entry, and
     * only launchForResult changes it.
     */
    private int selectedConcernIndex = 0;
    /**
     * Error tokens from the latest send click only. They are reset at the start of each click and
     * reported to analytics.
     */
    private String currentErrors = "";
    /**
     * Error tokens gathered over the screen's life: one for empty content on each failed click,
     * plus empty email and phone tokens each time getAccumulatedErrors runs.
     */
    private String accumulatedErrors = "";
    /**
     * Request code for the account picker, compared again in onActivityResult.
     */
    private static int accountRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When LaunchHelper handles a first launch, the screen finishes at once. None of the
        // views, listeners or bus registration below are set up in that case.
        if(LaunchHelper.handleFirstLaunch(this)) {
            finish();
        } else {
            setContentView(R.layout.activity_feedback);
            // Runs before the watchers are attached because it assigns contentCount, which the
            // content watcher writes to.
            initViews();

            SettingsAnalyticsUtility.logFeedbackScreenView();

        backButton = (ImageView) findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSessionIfRoot();
                finish();
            }
        });

        sendButton = (ImageView) findViewById(R.id.send_feedback);
        // Starts dimmed because the content is empty. Opacity is only a visual cue: clicks are
        // still accepted and validated.
        sendButton.setAlpha(0.4f);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentErrors = "";
                // Checks run in the order content, email, phone, and only the first failure is
                // flagged. For example, empty content with a bad email reports only
                // feedbackContent.
                if (contentInput.getText().length() == 0) {
                    contentInput.requestFocus();
                    contentInput.setError(getResources().getString(R.string.feedback_content_error_text));
                    currentErrors = currentErrors.concat("feedbackContent");
                    accumulatedErrors = accumulatedErrors.concat("feedbackContent");
                } else if (!CommonUtils.isValidEmail(emailInput.getText().toString())) {
                    emailInput.requestFocus();
                    emailInput.setError(getResources().getString(R.string.feedback_email_error_text));
                    currentErrors = currentErrors.concat("emailaddress");
                } else if (!isPhoneLengthValid()) {
                    phoneInput.requestFocus();
                    phoneInput.setError(getResources().getString(R.string.feedback_phone_error));
                    currentErrors = currentErrors.concat("contactNumber");
                } else if (contentInput.getText().length() > 0 && CommonUtils.isValidEmail(emailInput.getText().toString())) {
                    // Every check has passed at this point. The button stays disabled until an
                    // error response re-enables it or the screen closes.
                    sendButton.setEnabled(false);
                    Feedback feedback = new Feedback();
                    feedback.setEmail(emailInput.getText().toString());
                    // A non-empty phone gets the country code in front, so "91" and "123456" give
                    // "91123456". An empty phone is sent as an empty string.
                    if (phoneInput.length() > 0) {
                        feedback.setNumber(countryCodeInput.getText() + phoneInput.getText().toString());
                    } else {
                        feedback.setNumber(phoneInput.getText().toString());
                    }
                    feedback.setFeedback(FontUtils.convertFont(contentInput.getText().toString()));
                    // Sends the concern's key, not its displayed label.
                    feedback.setConcernArea(feedbackAreas.get(selectedConcernIndex).getKey());
                    feedback.setAppVersion(AppInfo.getVersionName());
                    feedback.setClientId(AppContextHolder.getClientId());
                    // onPostFeedbackResponse checks for the same request id to recognise the
                    // success of this post.
                    feedbackStore.postFeedback(3412421, feedback);
                    SettingsAnalyticsUtility.logFeedbackSubmit("submit", getAccumulatedErrors(), getCurrentErrors());
                }

            }
        });


        contentInput = (EditText) findViewById(R.id.feedback_content);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Equals the current text length, shown against a limit of 500; for example, 42
                // characters display as "42/500".
                int size = s.length() - 1 + 1;
                contentCount.setText(size + "/500");
                updateSendButton(isPhoneLengthValid());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        emailInput = (EditText) findViewById(R.id.user_email);
        emailInput.setHint(FontUtils.convertFont(getString(R.string.app_contact_box_email_tip)));
        FontUtils.applyFont(emailInput, FontType.RALNOFEN_REGULAR);
        // When the email field gains focus while empty, the account picker opens. A field that
        // already has text is edited normally.
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (emailInput.getText().toString().length() <= 0) {
                        openAccountPicker();
                    }
                }
            }
        });
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton(isPhoneLengthValid());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        countryCodeInput = (EditText) findViewById(R.id.country_options);
        // Default country code. The user can edit it, and it is put in front of the phone number
        // when one is entered.
        countryCodeInput.setText("91");
        FontUtils.applyFont(countryCodeInput, FontType.RALNOFEN_REGULAR);

        phoneInput = (EditText) findViewById(R.id.user_contact_number);
        phoneInput.setHint(FontUtils.convertFont(getString(R.string.app_contact_box_email_phone)));
        // Prefills the phone from the device's line-1 number. The watcher is attached afterwards,
        // so this does not call updateSendButton.
        phoneInput.setText(getPhoneNumber());
        FontUtils.applyFont(phoneInput, FontType.RALNOFEN_REGULAR);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton(isPhoneLengthValid());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        initConcernAreas();
        // Built after initConcernAreas because the dialog and its adapter hold this same list.
        // Passing this activity as the launcher routes item taps to launchForResult.
        concernDialog = new FeedbackConcernDialog(this, feedbackAreas, this);
        concernText = (NHTextView) findViewById(R.id.concern_options);
        concernText.setText(FontUtils.convertFont(feedbackAreas.get(selectedConcernIndex).getValue()));
        FontUtils.applyFont(concernText, FontType.RALNOFEN_REGULAR);

        concernParent = (LinearLayout) findViewById(R.id.concern_options_parent);
        concernParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                concernDialog.show();
            }
        });

        // Assigned just before registering, so a non-null feedbackStore in onDestroy means the
        // registration happened.
        feedbackStore = FeedbackRepository.getInstance(BusProvider.getLocalBus(), FeedbackNetworkClient.getInstance());
        // Registered for the life of the screen, so a response arriving while stopped is still
        // delivered.
        BusProvider.getLocalBus().register(this);
      }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when onCreate took the full setup path, which matches the conditional
        // registration.
        if (feedbackStore != null) {
            BusProvider.getLocalBus().unregister(this);
        }
        super.onDestroy();
    }


    /**
     * Sets the localized, font-converted titles and the content hint, and stores contentCount for
     * the content watcher.
     */
    private void initViews() {
        NHTextView actionbarTitle = (NHTextView) findViewById(R.id.actionbar_title);
        actionbarTitle.setText(FontUtils.convertFont(getResources().getString(R.string.feedback_page_title)));

        NHTextView title = (NHTextView) findViewById(R.id.version_title);
        setTextWithFont(getResources().getString(R.string.app_feedback_version_title), title);

        NHTextView contentInfo = (NHTextView) findViewById(R.id.content_info);
        setTextWithFont(getResources().getString(R.string.contact_box_title), contentInfo);

        EditText content_hint = (EditText) findViewById(R.id.feedback_content);
        content_hint.setHint(FontUtils.convertFont(getString(R.string.app_feedback_write_feedback_here)));
        FontUtils.applyFont(content_hint, FontType.RALNOFEN_REGULAR);

        contentCount = (NHTextView) findViewById(R.id.content_count);
    }

    private void setTextWithFont(String message, TextView element) {
        element.setText(FontUtils.convertFont(message));
        FontUtils.applyFont(element, FontType.RALNOFEN_REGULAR);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Receives status updates from the local bus and acts only on FEEDBACK ones. Success needs
     * both no error and this post's request id; it then shows a toast, runs clearSessionIfRoot and
     * finishes. Any error shows its message and re-enables send. An error-free update with a
     * different id is ignored.
     */
    @Subscribe
    public void onPostFeedbackResponse(StatusUpdateResponse statusUpdateResponse) {
        if (statusUpdateResponse.getStatusUpdateType() == StatusUpdateType.FEEDBACK) {
            if (statusUpdateResponse.getError() == null && statusUpdateResponse.getRequestId() == 3412421) {
                FontUtils.showToast(this, getResources().getString(R.string.feedback_submit_success), Toast.LENGTH_SHORT);
                sendButton.setEnabled(false);
                clearSessionIfRoot();
                finish();
            } else if (statusUpdateResponse.getError() != null) {
                FontUtils.showToast(this, statusUpdateResponse.getError().getMessage(), Toast.LENGTH_SHORT);
                sendButton.setEnabled(true);
            }
        }
    }

    /** A phone number is optional; when given it has 6 to 13 digits. */
    private boolean isPhoneLengthValid() {
        // Counts every character in the field. For example, a length of 0 or 6 to 13 passes, while
        // 5 or 14 fails.
        return phoneInput.length() == 0 || (phoneInput.length() >= 6 && phoneInput.length() <= 13);
    }

    /**
     * Resets the icon to the tick drawable. Sets full opacity only when the phone check passed in
     * by the caller, the content and the email all pass; otherwise opacity is 0.4.
     */
    private void updateSendButton(boolean isValid) {
        sendButton.setImageDrawable(getResources().getDrawable(R.drawable.tick));
        if (isValid && contentInput.getText().length() > 0 && CommonUtils.isValidEmail(emailInput.getText().toString())) {
            sendButton.setAlpha(1f);
        } else {
            sendButton.setAlpha(0.4f);
        }
    }

    /**
     * Builds the five concern entries in display order. Each key is what the server receives, and
     * each value is the localized label shown in the dialog and in concernText.
     */
    private void initConcernAreas() {
        feedbackAreas = new ArrayList<>();
        FeedbackAreaPair pair = new FeedbackAreaPair();
        pair = new FeedbackAreaPair();
        pair.setKey("content");
        pair.setValue(getResources().getString(R.string.app_feedback_option_1));
        feedbackAreas.add(pair);
        pair = new FeedbackAreaPair();
        pair.setKey("tech/Crashes");
        pair.setValue(getResources().getString(R.string.app_feedback_option_2));
        feedbackAreas.add(pair);
        pair = new FeedbackAreaPair();
        pair.setKey("purchasePayment");
        pair.setValue(getResources().getString(R.string.app_feedback_option_3));
        feedbackAreas.add(pair);
        pair = new FeedbackAreaPair();
        pair.setKey("suggestions");
        pair.setValue(getResources().getString(R.string.app_feedback_option_4));
        feedbackAreas.add(pair);
        pair = new FeedbackAreaPair();
        pair.setKey("others");
        pair.setValue(getResources().getString(R.string.app_feedback_option_5));
        feedbackAreas.add(pair);
    }

    @Override
    public void launchForResult(Intent intent, int position) {
        // Handles only intents whose action is "concernArea". The position is used directly as an
        // index into feedbackAreas, so it must be 0 to 4.
        if (intent != null && intent.getAction().equals("concernArea")) {
            concernText.setText(FontUtils.convertFont(feedbackAreas.get(position).getValue()));
            FontUtils.applyFont(concernText, FontType.RALNOFEN_REGULAR);
            selectedConcernIndex = position;
            concernDialog.dismiss();
        }
    }

    /**
     * Opens the chooser limited to "com.google" accounts. If no activity can handle it, the error
     * is logged and nothing else happens. The returned string is always empty.
     */
    private String openAccountPicker() {
        try {
            Intent intentPicker;
            intentPicker = AccountPicker.newChooseAccountIntent(null, null,
                    new String[]{"com.google"}, false, null, null, null, null);
            startActivityForResult(intentPicker, accountRequestCode);
        } catch (ActivityNotFoundException e) {
            Log.e("Exception ", e.getStackTrace().toString());
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Fills the email only for a successful result with the picker's request code. Setting the
        // text also fires the email watcher.
        if (requestCode == accountRequestCode && resultCode == Activity.RESULT_OK) {
            String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            emailInput.setText(accountName);
        }
    }

    /**
     * Reads the line-1 number through TelephonyManager. On some devices the number is not
     * available.
     */
    private String getPhoneNumber() {
        TelephonyManager tMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tMgr.getLine1Number();
    }

    @Override
    public void onBackPressed() {
        // Logs a back exit with the error tokens before navigating.
        SettingsAnalyticsUtility.logFeedbackSubmit("back", getCurrentErrors(), getAccumulatedErrors());
        clearSessionIfRoot();
        super.onBackPressed();
    }

    private String getCurrentErrors(){
        return currentErrors;
    }

    /**
     * Each call appends emailaddress and contactNumber for whichever fields are empty, so the
     * tokens repeat across calls; two submits with an empty phone add contactNumber twice.
     */
    private String getAccumulatedErrors(){
        if(emailInput.getText().length() <= 0){
            accumulatedErrors = accumulatedErrors.concat("emailaddress");
        }
        if(phoneInput.getText().length() <= 0){
            accumulatedErrors = accumulatedErrors.concat("contactNumber");
        }
        return accumulatedErrors;
    }


    /**
     * When this screen is the task's root, opens the splash screen on first launch or the home
     * screen otherwise, so the task still has a screen after this one finishes.
     */
    private void clearSessionIfRoot() {
        if (isTaskRoot()) {
            if(LaunchHelper.isFirstLaunch()) {
                AppNavigationHelper.openSplashScreen(this);
            } else {
                AppNavigationHelper.openHomeScreen(this, null, true);
            }
        }
    }
}
