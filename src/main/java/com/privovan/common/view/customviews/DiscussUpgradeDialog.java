/*
 * Shows a full-screen prompt that invites the user to the discuss screen. Both buttons set
 * SHOWN_DISCUSS_UPGRADE before closing, and the OK button also opens the discuss screen through
 * AppNavigationHelper. Closing with the back key or an outside touch runs neither listener, so the
 * flag is written only when a button is pressed.
 */
package com.privovan.common.view.customviews;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.privovan.common.R;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.preference.EPAppUpgradePreference;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class DiscussUpgradeDialog extends DialogFragment {
    private NHTextView titleView;
    private NHTextView descView;
    private NHTextView okButton;
    private NHTextView cancelButton;

    /**
     * Sets an empty argument bundle, so getArguments is non-null even though onCreateDialog reads
     * nothing from it.
     */
    public static DiscussUpgradeDialog newInstance() {
        Bundle bundle = new Bundle();
        DiscussUpgradeDialog fragment = new DiscussUpgradeDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        // The title feature must be requested before setContentView below. After content is set,
        // the window no longer accepts feature requests.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.discuss_update_popup);

        titleView = (NHTextView) dialog.findViewById(R.id.title_discuss);
        descView = (NHTextView) dialog.findViewById(R.id.desc_discuss);
        okButton = (NHTextView) dialog.findViewById(R.id.discuss_ok);
        cancelButton = (NHTextView) dialog.findViewById(R.id.discuss_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before navigating, so it is already saved even if opening the
                // discuss screen throws.
                PreferenceStore.putPreference(EPAppUpgradePreference.SHOWN_DISCUSS_UPGRADE, true);
                AppNavigationHelper.openDiscussScreen(getActivity(),new Bundle(),false);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceStore.putPreference(EPAppUpgradePreference.SHOWN_DISCUSS_UPGRADE, true);
                dismiss();
            }
        });

        // titleView and descView are only used to apply fonts here; their text comes from the
        // inflated layout.
        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(descView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(okButton, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(cancelButton, FontType.RALNOFEN_BOLD);


        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only delegates to the superclass. No preference is written on this path, unlike in the
        // button handlers.
        super.onDismiss(dialog);
    }


}
