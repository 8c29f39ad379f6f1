/*
 * Runs the submission of a finished test's answer summary in a dialog that the user cannot cancel.
 * AnswerSheetPresenter does the work and calls back through the PercentileView methods: setLoading
 * toggles the progress image, showError handles failures, and showPercentile delivers the result.
 * On success the saved test state is deleted, the dialog closes, and the test metadata and
 * percentile go to the TestResultView. An auth error cancels the presenter, registers on the
 * shared bus and starts an SSO login; the login result either resubmits or shows the retry and
 * save-and-exit choices. Save-and-exit closes the dialog and reports only the metadata.
 */
package com.privovan.epubexam.view.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privovan.epubexam.R;
import com.privovan.epubexam.model.entity.examModel.PersistenceManager;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.privovan.epubexam.model.entity.examresult.Percentile;
import com.privovan.epubexam.model.entity.product.TestMetaData;
import com.privovan.epubexam.presenter.AnswerSheetPresenter;
import com.privovan.epubexam.view.callback.TestResultView;
import com.privovan.epubexam.view.result.PercentileView;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import pl.droidsonroids.gif.GifImageView;

public class SubmitTestDialogFragment extends DialogFragment implements PercentileView {
    /**
     * Shared by all instances. An instance is registered only while waiting for a login result,
     * and is unregistered when that result arrives or when its view is destroyed.
     */
    private static final Bus bus = BusProvider.getLocalBus();
    private int dialogWidth;

    private int dialogHeight;

    private GifImageView progressView;

    private NHTextView messageView;

    private NHTextView retryButton;

    private NHTextView saveExitButton;

    private RelativeLayout errorLayout;

    private TestResultView resultListener;

    private AnswerSheetSummaryPayload summaryPayload;

    private TestMetaData testMetaData;

    private AnswerSheetPresenter submitTask;

    private PersistenceManager persistenceManager;

    /**
     * Fixed per instance, so every retry and resubmission sends the same request id to its new
     * presenter.
     */
    private final int requestId = com.ralnofen.common.view.helper.UniqueIdHelper.getInstance().generateUniqueId();
    /**
     * The listener is stored only in a field, not in the bundle. An instance recreated from its
     * arguments alone has a null listener, and the null checks below then skip the callbacks.
     */
    public static SubmitTestDialogFragment newInstance(AnswerSheetSummaryPayload summaryPayload
            , TestResultView resultListener, TestMetaData testMetaData) {
        SubmitTestDialogFragment fragment = new SubmitTestDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("testType", testMetaData);
        bundle.putSerializable("Ans_Summary_Payload", summaryPayload);
        fragment.setArguments(bundle);
        fragment.resultListener = resultListener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Dimensions are read once here and applied to the window on each resume.
        dialogWidth = getActivity().getResources().getDimensionPixelSize(R.dimen
                .submit_test_dialog_width);
        dialogHeight = getActivity().getResources().getDimensionPixelSize(R.dimen
                .submit_test_dialog_height);
        if (arguments != null) {
            summaryPayload = (AnswerSheetSummaryPayload) arguments
                    .getSerializable("Ans_Summary_Payload");
            testMetaData = (TestMetaData) arguments.getSerializable("testType");
        } else {
            // Without arguments the dialog closes at once and reports a null testMetaData to the
            // listener.
            exitWithoutSubmit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_submit, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through success, save-and-exit or missing
        // arguments.
        setCancelable(false);
        progressView = (GifImageView) rootView.findViewById(R.id.submit_progress);
        messageView = (NHTextView) rootView.findViewById(R.id.submit_message);
        retryButton = (NHTextView) rootView.findViewById(R.id.submit_retry);
        saveExitButton = (NHTextView) rootView.findViewById(R.id.submit_save_exit);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.submit_error_layout);
        FontUtils.applyFont(retryButton, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(saveExitButton, FontType.RALNOFEN_BOLD);
        saveExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWithoutSubmit();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry starts a new presenter only when CommonUtils.isClickAllowed() permits
                // the click.
                if(com.privovan.common.util.CommonUtils.isClickAllowed()) {
                    startSubmit();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            window.setLayout(dialogWidth, dialogHeight);
            window.setGravity(Gravity.CENTER);
        }
        // Starts the submission only on the first resume; later resumes leave it running.
        if (submitTask == null) {
            startSubmit();
        }
    }


    /**
     * Each call resets the message, hides the error block, and replaces submitTask with a new
     * presenter carrying the same payload, metadata and request id.
     */
    private void startSubmit() {
        messageView.setText(getResources().getString(
                R.string.submit_progress_message));
        errorLayout.setVisibility(View.GONE);
        submitTask = new AnswerSheetPresenter(this, summaryPayload, testMetaData, requestId);
        submitTask.load();
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(Status status) {
        // The code is compared ignoring case against "AUTH02" and "401". A null code matches
        // neither and takes the generic error path.
        if ("AUTH02".equalsIgnoreCase(status.getCode()) || "401".
                equalsIgnoreCase(status.getCode())) {
            // Session expired: log in again and resubmit once login succeeds
            submitTask.cancel();
            bus.register(this);
            SSOModels.getInstance().login(getActivity(), LoginMode.NORMAL, SSOLoginSourceType.
                    TESTPREP_SUBMIT_TEST);
        } else {
            // Every other failure shows the failure message with the retry and save-and-exit
            // buttons and leaves the dialog open.
            messageView.setText(CommonUtils.getApplication().getResources().getString(
                    R.string.submit_fail_message));
            errorLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showPercentile(Percentile percentile) {
        // Saved state is removed before closing. A failed deletion or a failed dismiss is only
        // logged, so the listener still receives the result.
        deleteSavedState();
        try {
            dismiss();
        }catch (Exception e){
            Logger.logException(e);
        }
        if (resultListener != null) {
            resultListener.showResult(testMetaData, percentile);
        }
    }

    private void deleteSavedState() {
        try {
            persistenceManager = PersistenceManager.getInstance();
            // The state to delete is keyed by the signed-in user's id and the payload's test id.
            persistenceManager.deleteState(getViewContext(), SSOModels.getUserId(), summaryPayload
                    .getTestId());
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    /**
     * A failed login unregisters this dialog and falls back to the error choices. A successful
     * login resubmits only when its source types include TESTPREP_SUBMIT_TEST. A success from any
     * other source leaves the dialog registered and still waiting.
     */
    @Subscribe
    public void ssoLoginResult(LoginResult loginResult) {
        if (!loginResult.getResult().equals(SSOResult.SUCCESS)) {
            bus.unregister(this);
            FontUtils.showToast(getViewContext(), getString(R.string
                    .testprep_sso_failure), Toast.LENGTH_LONG);
            // A resume no longer resubmits, so retry and save-and-exit are offered instead.
            messageView.setText(getString(R.string.submit_fail_message));
            errorLayout.setVisibility(View.VISIBLE);
        } else if (loginResult.getLoginSourceTypes().contains(SSOLoginSourceType.TESTPREP_SUBMIT_TEST)) {
            bus.unregister(this);
            startSubmit();
        }
    }

    private void exitWithoutSubmit() {
        // Closes before reporting, and passes only the metadata, with no percentile.
        dismiss();
        if (resultListener != null) {
            resultListener.showMetaData(testMetaData);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the current presenter when the view goes. Unregistering follows, because this
        // instance may still be on the bus while waiting for a login result.
        if (submitTask != null) {
            submitTask.cancel();
        }
        try {
            bus.unregister(this);
        } catch (IllegalArgumentException e) {
            // Not registered; nothing to release.
        }
    }
}
