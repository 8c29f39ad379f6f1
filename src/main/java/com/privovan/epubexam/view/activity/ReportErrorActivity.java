/*
 * Collects an error report about a test or one of its questions and submits it. Sku, test and
 * question ids come from the intent, and the form gets its texts, hints and fonts. On submit the
 * login, the email and the report text are checked in that order, and only then is everything
 * handed to ReportErrorHelper. The helper answers through ReportStatusListener: success hides the
 * progress and closes the screen, and failure only hides the progress so the user can send again.
 * The activity is on the local bus between onStart and onStop, and the helper is released in
 * onDestroy.
 */
package com.privovan.epubexam.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privovan.common.view.customviews.FontedButton;
import com.privovan.epubexam.R;
import com.privovan.epubexam.download.ReportErrorHelper;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHButton;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginType;

import pl.droidsonroids.gif.GifImageView;

public class ReportErrorActivity extends Activity implements
        ReportErrorHelper.ReportStatusListener {

    private NHTextView contentCount;
    private EditText feedbackContent, userEmail, contactNumber;
    private ImageView toolbarBack, sendFeedback;
    private GifImageView progressView;
    private NHButton submitButton;
    ReportErrorHelper presenter;
    String skuId, testId, questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_error);
        progressView = (GifImageView) findViewById(R.id.pb_report_error);
        sendFeedback = (ImageView) findViewById(R.id.send_feedback);
        // Hidden because sending goes through the btSubmit button.
        sendFeedback.setVisibility(View.INVISIBLE);
        skuId = getIntent().getStringExtra("sku-id-key");
        testId = getIntent().getStringExtra("testID");
        questionId = getIntent().getStringExtra("question_position");
        presenter = new ReportErrorHelper(this);

        // Must run before the text watcher and submit listener are set, because it assigns
        // contentCount and contactNumber, which both use.
        initViews();
        toolbarBack = (ImageView) findViewById(R.id.toolbar_back);
        toolbarBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton = (FontedButton) findViewById(R.id.btSubmit);
        feedbackContent = (EditText) findViewById(R.id.feedback_content);
        feedbackContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The two steps cancel out, so currentLength equals s.length(); 12 typed
                // characters show "12/500". The 500 is only displayed text; nothing here stops
                // input at that length.
                int maxLength = s.length() - 1;
                int currentLength = maxLength + 1;

                contentCount.setText("" + currentLength + "/500");
            }
        });

        userEmail =  (EditText) findViewById(R.id.user_email);

        userEmail.setHint(FontUtils.convertFont(getString(R.string.contact_box_email_tip)));

        // The email field is prefilled only for an email login with a non-empty stored address;
        // for other login types the user types it.
        if (SSOModels.getLoginType() == LoginType.EMAIL && !SSOModels.getEmail().equals("")) {
            userEmail.setText(SSOModels.getEmail());
        }

        FontUtils.applyFont(userEmail, FontType.RALNOFEN_REGULAR);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays null when the phone field is empty, so an empty number is passed to the
                // helper as null rather than "".
                String contactNumberText = null;

                if (!contactNumber.getText().toString().equals("")){
                    contactNumberText = contactNumber.getText().toString();
                }

                // The checks run in a fixed order: login, then a valid email, then non-empty
                // report text. The first one that fails shows its own toast and nothing is sent.
                // The email is required even though the phone number is optional.
                if (SSOModels.getController().checkLogin(true)) {
                    if (isEmailValid()) {
                        if (hasFeedbackContent()) {
                            // Stays visible until onReportSubmitted or onReportFailed hides it.
                            progressView.setVisibility(View.VISIBLE);
                            presenter.submitReport(skuId, testId, questionId,
                                    userEmail.getText().toString(), contactNumberText,
                                    feedbackContent.getText().toString());
                        } else {
                            FontUtils.showToast(
                                    ReportErrorActivity.this,
                                    getResources()
                                            .getString(
                                                    R.string.content_error_feedback_message),
                                    Toast.LENGTH_SHORT);
                        }
                    } else {
                        FontUtils.showToast(
                                ReportErrorActivity.this,
                                getResources()
                                        .getString(
                                                R.string.content_error_valid_mail_message),
                                Toast.LENGTH_SHORT);
                    }
                } else {
                    FontUtils.showToast(
                            ReportErrorActivity.this,
                            getResources()
                                    .getString(
                                            R.string.content_error_login_message),
                            Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Sets the title, message and info texts, and the hints and fonts of the report and phone
     * fields. The report field is looked up again in onCreate under the same id.
     */
    private void initViews() {
        NHTextView tv = (NHTextView) findViewById(R.id.actionbar_title);
        setStyledText(getResources().getString(R.string.testprep_report_error_title), tv);

        tv = (NHTextView) findViewById(R.id.version_title);
        setStyledText(getResources().getString(R.string.testprep_report_error_message), tv);

        tv = (NHTextView) findViewById(R.id.content_info);
        setStyledText(getResources().getString(R.string.app_contact_box_email_tip), tv);

        EditText et = (EditText) findViewById(R.id.feedback_content);
        et.setHint(FontUtils.convertFont(getString(R.string.testprep_report_error_optional_msg_title)));
        FontUtils.applyFont(et, FontType.RALNOFEN_REGULAR);

        et = (EditText) findViewById(R.id.user_contact_number);
        et.setHint(FontUtils.convertFont(getString(R.string.app_contact_box_email_phone)));
        FontUtils.applyFont(et, FontType.RALNOFEN_REGULAR);

        contentCount = (NHTextView) findViewById(R.id.content_count);
        contactNumber  =  (EditText) findViewById(R.id.user_contact_number);

    }

    private void setStyledText(String textToSet, TextView tv) {
        tv.setText(textToSet);
        FontUtils.applyFont(tv, FontType.RALNOFEN_REGULAR);
    }

    @Override
    public void onStart() {
        super.onStart();
        BusProvider.getLocalBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getLocalBus().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the helper before the activity is torn down.
        presenter.release();
        super.onDestroy();
    }

    /**
     * True for any text of at least one character, including only spaces.
     */
    private boolean hasFeedbackContent() {
        return (feedbackContent.getText().length() > 0) ? true : false;
    }

    /**
     * Validity is decided entirely by CommonUtils.isValidEmail; an empty field goes through that
     * same check.
     */
    private boolean isEmailValid() {
        return CommonUtils.isValidEmail(userEmail.getText().toString()) ? true
                : false;
    }

    @Override
    public void onReportSubmitted() {
        progressView.setVisibility(View.GONE);
        // Closes the screen only after a successful submission.
        finish();
    }

    @Override
    public void onReportFailed() {
        // The form keeps its contents, so the user can press submit again.
        progressView.setVisibility(View.GONE);

    }


}
