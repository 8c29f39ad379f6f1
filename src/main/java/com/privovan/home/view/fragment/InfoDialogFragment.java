/*
 * Shows a dialog with a title and a description taken from its arguments under "title" and "desc".
 * newInstance attaches the bundle, onCreate sets a no-title dialog style, and onCreateView binds
 * the views and applies fonts before filling them. When there are no arguments, the dialog logs
 * this and dismisses itself.
 */
package com.privovan.home.view.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.home.R;
import com.privovan.onboarding.view.fragment.CategoryInfoDialog;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class InfoDialogFragment extends DialogFragment {

    // constants
    private final String TAG = CategoryInfoDialog.class.getSimpleName();

    // views
    private NHTextView titleView;
    private NHTextView descView;

    // fields
    private String desc;
    private String title;

    public static InfoDialogFragment newInstance(Bundle bundle) {
        InfoDialogFragment dialog = new InfoDialogFragment();
        if (bundle != null) {
            dialog.setArguments(bundle);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_dialog, container, false);
        // Views must be bound first, because populateViews writes straight into them.
        bindViews(view);
        populateViews();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before onCreateView builds the dialog's view.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    private void bindViews(View view) {
        titleView = (NHTextView) view.findViewById(R.id.info_title);
        descView = (NHTextView) view.findViewById(R.id.info_desc);
        FontUtils.applyFont(titleView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(descView, FontType.RALNOFEN_REGULAR);
    }

    private void populateViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to empty strings, so the views are cleared rather than left
            // with layout text.
            desc = bundle.getString("desc", "");
            title = bundle.getString("title", "");
        } else {
            Logger.debug(TAG, "Bundle is null , Nothing can be processed");
            // Dismissing here does not return early; the text assignments below still run on the
            // bound views.
            dismiss();
        }

        titleView.setText(title);
        descView.setText(desc);

    }
}
