/*
 * Shows a full-screen, untitled dialog with a sign-in message in the app font. Its style is set in
 * onCreate, before the dialog is built; its layout is inflated in onCreateView; and its window is
 * sized in onStart, once the dialog and its window exist. It keeps no state beyond the message
 * view and has no logic of its own to dismiss itself.
 */
package com.privovan.sso.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.privovan.sso.R;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class SignInProgressDialog extends DialogFragment {

    NHTextView messageText;

    /**
     * Takes no arguments; the message comes from the layout.
     */
    public static SignInProgressDialog newInstance() {
        return new SignInProgressDialog();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Untitled dialog with the device's light dialog theme
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.dialog_signin_progress, container, false);
        messageText = (NHTextView) view.findViewById(R.id.ep_sign_on_txt);
        FontUtils.applyFont(messageText, FontType.RALNOFEN_REGULAR);
        return view;
    }

    /**
     * onStart runs after the dialog has been created, so getDialog() and its window are available
     * here to be resized.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Stretch the dialog window over the whole screen and center its content
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

}
