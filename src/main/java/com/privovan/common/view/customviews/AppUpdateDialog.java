/*
 * Shows an app update prompt as a full-screen dialog with no title, and renders its body as HTML
 * in a WebView. newInstance packs the mandatory flag, the description and the latest version into
 * the fragment arguments. onCreateDialog reads them back, wires the two buttons and fills the
 * WebView. However the dialog closes, onDismiss or onCancel records in preferences that the prompt
 * was seen, along with the latest version string.
 */
package com.privovan.common.view.customviews;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.privovan.common.R;
import com.privovan.common.helper.HtmlContentHelper;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class AppUpdateDialog extends DialogFragment {
    private NHTextView updateButton;
    private NHTextView cancelButton;
    private String updateDesc;
    private boolean mandatory;
    private WebView contentView;
    private NHTextView titleText;
    private String latestVersion;

    /**
     * The values go into arguments rather than fields so they are still there when the framework
     * recreates the fragment.
     */
    public static AppUpdateDialog newInstance(boolean mandatory, String updateDescription, String latestVersion) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("AppUpdateMandatory", mandatory);
        bundle.putString("AppUpdateDesc", updateDescription);
        bundle.putString("AppUpdateLatestVersion", latestVersion);
        AppUpdateDialog fragment = new AppUpdateDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // When there are no arguments, the fields keep their Java defaults: null strings and
        // false. Keys missing from a bundle fall back to empty strings and a non-mandatory dialog.
        if (getArguments() != null) {
            updateDesc = getArguments().getString("AppUpdateDesc","");
            mandatory = getArguments().getBoolean("AppUpdateMandatory",false);
            latestVersion = getArguments().getString("AppUpdateLatestVersion","");
        }

        Dialog dialog = new Dialog(getActivity());
        // The window feature has to be requested before setContentView. Once content has been
        // added, the window refuses the request.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.tp_app_upto_date_view);

        titleText = (NHTextView) dialog.findViewById(R.id.title_text);
        contentView = (WebView) dialog.findViewById(R.id.app_update_content_html);

        updateButton = (NHTextView) dialog.findViewById(R.id.update_button);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed store URL through an ACTION_VIEW intent and then dismisses. The
                // dismiss also runs saveUpgradeState through onDismiss.
                Intent externalIntent = new Intent(Intent.ACTION_VIEW);
                externalIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
                startActivity(externalIntent);
                dismiss();
            }
        });

        cancelButton = (NHTextView) dialog.findViewById(R.id.cancel_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A mandatory update leaves only the update button. Cancel is hidden, and both outside
        // touches and the back key are blocked, so the dialog can close only through that button.
        if (mandatory) {
            cancelButton.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        // populateContent uses contentView and updateDesc, so it must stay after the argument
        // parsing and the findViewById calls above.
        populateContent();
        FontUtils.applyFont(titleText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(updateButton, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(cancelButton, FontType.RALNOFEN_BOLD);
        contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        saveUpgradeState();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        saveUpgradeState();
    }

    private void populateContent() {
        Logger.debug("Upgrade","Populate Date called");
        // The description is wrapped into an HTML page and loaded with a null base URL, so
        // relative links in it have no base to resolve against.
        String html = HtmlContentHelper.format(updateDesc, false);
        contentView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }



    /**
     * The seen flag is set to true and the rejected-version slot takes latestVersion. This happens
     * even after the update button is pressed, because every close path ends here.
     */
    private void saveUpgradeState() {
        Logger.debug("Upgrade","Upgrade seen version : "+latestVersion);
        PreferenceStore.putPreference(EPAppStatePreference.USER_UPGRADE_SEEN, true);
        PreferenceStore.putPreference(EPAppStatePreference.USER_UPGRADE_REJECTED_VERSION, latestVersion);
    }
}
