/*
 * Full-screen activity that shows one image inside a WebView, wrapped in a generated HTML page
 * that uses the reader's saved background and text colours. onCreate reads the image URL, the base
 * URL and an orientation flag from the intent extras, sets up the WebView and then calls
 * loadImageHtml. The close handler only finishes the activity.
 */
package com.privovan.epubreader.view.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.privovan.epubreader.R;
import com.privovan.epubreader.model.preference.PreferenceHelper;
import com.ralnofen.common.view.customview.BaseActivity;

public class ImageFullScreenView extends BaseActivity {

    WebView webView;
    String imageUrl;
    String baseUrl = "";
    boolean landscape = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview.
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);


        Bundle extras = getIntent().getExtras();
        // With no extras, finish() is requested but onCreate still runs to the end, so the page
        // loads with a null imageUrl, which loadImageHtml turns into an empty src.
        if (extras != null) {

            imageUrl = extras.getString("URL");
            baseUrl = extras.getString("BASE_URL");
            landscape = extras.getBoolean("LANDSCAPE");
        } else
            finish();

        // Without the LANDSCAPE extra the flag stays false and the default orientation is kept.
        if (landscape)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.imgfullscreen);
        webView = (WebView) findViewById(R.id.imgFullScreenView);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setJavaScriptEnabled(true);
        loadImageHtml();
    }

    public void loadImageHtml() {
        try {
            String bgColor = PreferenceHelper.getString(this,
                    "book_reader_bg_color");
            String textColor = PreferenceHelper.getString(this, "book_reader_txt_color");
            // The URL is HTML-encoded so quotes or angle brackets cannot break out of the src
            // attribute; the image is stretched to 100% of the page width.
            String htmlTxt = "<html><body text=\""
                    + textColor
                    + "\" bgcolor=\""
                    + bgColor
                    + "\" style=\"margin: 0; padding: 0\"><div><img src=\""
                    + (imageUrl == null ? "" : TextUtils.htmlEncode(imageUrl))
                    + "\"/  style=\"width: 100%; \"></div></body></html>";
            // The base URL lets a relative image URL resolve against BASE_URL.
            webView.loadDataWithBaseURL(baseUrl,htmlTxt,"text/html", "utf-8", null);
        } catch (Exception e) {
        }

    }

    public void imgFullScreenCloseView(View view) {
        finish();
    }

}
