/*
 * Shows the About screen: a version line, the client id, descriptive text and two links, all in
 * the regular custom font. Tapping the privacy policy link or the about-us link opens a URL from
 * string resources in the in-app NHBrowser activity through openUrl. The action-bar back area
 * behaves like the system back key.
 */
package com.privovan.profile.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import com.privovan.common.view.customviews.NHBrowser;
import com.privovan.profile.R;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.helper.info.AppInfo;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

/**
 * About us screen
 */

public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setupViews();
    }

    /**
     * Looks up the seven text views, fills in the computed ones, applies the font to each, then
     * wires the three click handlers.
     */
    private void setupViews() {
        NHTextView versionTitle = (NHTextView) findViewById(R.id.version_title);
        NHTextView aboutPrivovan = (NHTextView) findViewById(R.id.about_privovan);
        NHTextView moreInfo = (NHTextView) findViewById(R.id.more_info);
        NHTextView privovanLink = (NHTextView) findViewById(R.id.privovan_link);
        NHTextView clientId = (NHTextView) findViewById(R.id.client_id);
        NHTextView privacyPolicyLink = (NHTextView) findViewById(R.id.privacy_policy_link);
        NHTextView actionbarTitle = (NHTextView) findViewById(R.id.actionbar_title);


        String appVersion = AppInfo.getVersionName();
        actionbarTitle.setText(FontUtils.convertFont(getString(R.string.app_hamburger_about_us)));
        actionbarTitle.setVisibility(View.VISIBLE);
        versionTitle.setText(getString(R.string.app_aboutUs_name) + " " + appVersion + " " + getString(R.string.app_copyright_year));

        // The client id comes from AppContextHolder and is prefixed with a fixed English label.
        clientId.setText("Client ID: " + AppContextHolder.getClientId());
        // The HTML anchor only styles the text as a link. The click listener below decides what
        // actually opens.
        privacyPolicyLink.setText(Html.fromHtml("<a href=\"http://m.app.example/privacy.php\">Privacy policy</a>"));


        FontUtils.applyFont(actionbarTitle, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(versionTitle, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(aboutPrivovan, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(moreInfo, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(privovanLink, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(clientId, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(privacyPolicyLink, FontType.RALNOFEN_REGULAR);

        ((LinearLayout) findViewById(R.id.actionbar_back_button_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        
        // Both links open a URL read from string resources, not the target held in the view's
        // text.
        privacyPolicyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(getString(R.string.app_privacy_policy_link));
            }
        });
        privovanLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(getString(R.string.app_about_us_link));
            }
        });
    }

    /**
     * Passes the URL under the "url" extra so that NHBrowser can load the page inside the app.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(this, NHBrowser.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
