/*
 * Collects a name and a mobile number in a titleless dialog and hands them to the host activity.
 * onCreateView binds and styles the views, then fills the title, description and bottom text from
 * the assist data held by OnBoardDataStore. onAttach stores the host as the
 * PrefNavigationListener. Tapping submit validates the fields in order and shows a toast for the
 * first one that fails. Only input that passes all checks is sent through onValueChanged, and then
 * the dialog closes.
 */
package com.privovan.onboarding.view.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.privovan.onboarding.R;
import com.privovan.onboarding.analytics.OnBoardAnalyticsHelper;
import com.privovan.onboarding.analytics.OnBoardEventReferrer;
import com.privovan.onboarding.helper.OnBoardDataStore;
import com.privovan.onboarding.helper.OnBoardUtils;
import com.privovan.onboarding.model.entity.assist.OnBoardingAssist;
import com.privovan.onboarding.view.activity.OnBoardPrefActivity;
import com.privovan.onboarding.view.listener.PrefNavigationListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHButton;
import com.ralnofen.common.view.customview.fontview.NHTextView;

/**
 * This fragment acts as the dialog box for assist, which collects the
 * user's name and mobile number
 */

public class AssistDialog extends DialogFragment {

    private final String logTag = AssistDialog.class.getSimpleName();

    /**
     * Set in onAttach and used only by submit to pass the accepted name and number to the host.
     */
    private PrefNavigationListener callback;

    NHTextView titleView, descView, bottomView;
    EditText nameInput;

    EditText phoneInput;

    NHButton submitButton;

    /**
     * The bundle is attached only when it is non-null. This dialog never reads its arguments, and
     * all of its text comes from OnBoardDataStore or the layout.
     */
    public static AssistDialog newInstance(Bundle bundle) {
        AssistDialog frag = new AssistDialog();
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle runs here in onCreate because the style must be set before the dialog is built.
        // It removes the title bar and applies the light device-default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate
        View view = inflater.inflate(R.layout.fragment_assist_dialog, container, false);

        // Bind views
        bindViews(view);

        // Load assist data in views
        showAssistData();

        return view;
    }

    private void bindViews(View view) {
        titleView = (NHTextView) view.findViewById(R.id.pref_assist_title);

        descView = (NHTextView) view.findViewById(R.id.pref_assist_desc);
        bottomView = (NHTextView) view.findViewById(R.id.pref_assist_bottom);

        phoneInput = (EditText) view.findViewById(R.id.pref_assist_num);

        nameInput = (EditText) view.findViewById(R.id.pref_assist_name);

        submitButton = (NHButton) view.findViewById(R.id.pref_assist_submit);
        // Every tap goes through submit, so the host is never notified without validation.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        FontUtils.applyFont(titleView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(descView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(bottomView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(submitButton, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(nameInput, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(phoneInput, FontType.RALNOFEN_REGULAR);
    }

    private void showAssistData() {
        // The assist data is shared through the OnBoardDataStore singleton, which
        // CategorySelectFragment.onDataLoaded fills with setData. This method writes into the
        // bound views, so it must run after bindViews.
        OnBoardingAssist assist = OnBoardDataStore.getInstance().getAssist();
        // If assist data is not present, the preloaded texts stay
        if (assist == null) {
            Logger.debug(logTag, "Data is null ,using preload data");
        } else {
            titleView.setText(assist.getTxt1());
            descView.setText(assist.getTxt2());
            bottomView.setText(assist.getTxt3());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host is not an OnBoardPrefActivity, the cast exception is only logged and
        // callback is left unset.
        try {
            // Get the parent activity
            callback = (OnBoardPrefActivity) activity;
        } catch (Exception e) {
            Logger.debug(logTag, "The Activity must implement the Call Back interface");
            Logger.logException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The referrer is recorded once the host activity's onCreate has finished, not each time
        // submit is pressed.
        OnBoardAnalyticsHelper.trackReferrer(OnBoardEventReferrer.ASSIST_SCREEN);
    }

    /**
     * Checks run in this order: blank name, blank phone, then OnBoardUtils.isValidPhoneNumber. For
     * example, a filled name with an empty phone field shows the no-mobile toast and sends
     * nothing. A blank-field branch is skipped when getText() returns null, and the check falls
     * through to the next condition.
     */
    private void submit() {
        // Validate the name and mobile number before passing them on
        if (nameInput.getText() != null
                && CommonUtils.isNullOrBlank(nameInput.getText().toString())) {
            Logger.debug(logTag, "user name is empty");
            FontUtils.showToast(getActivity(), getString(R.string.pref_assist_no_username),
                    Toast.LENGTH_SHORT);
        } else if (phoneInput.getText() != null
                && CommonUtils.isNullOrBlank(phoneInput.getText().toString())) {
            Logger.debug(logTag, "Mobile no is empty");
            FontUtils.showToast(getActivity(), getString(R.string.pref_assist_no_mobile),
                    Toast.LENGTH_SHORT);
        } else if (!OnBoardUtils.isValidPhoneNumber(phoneInput.getText().toString())) {
            Logger.debug(logTag, "Not Proper Phone number ");
            FontUtils.showToast(getActivity(), getString(R.string.pref_assist_proper_mobile),
                    Toast.LENGTH_SHORT);
        } else {
            // Notify the activity
            callback.onValueChanged(nameInput.getText().toString(), phoneInput.getText().toString());
            // The dialog closes only after a successful hand-off. Each failing check leaves it
            // open so the user can correct the input.
            dismiss();
        }
    }

}
