/*
 * Full-screen activity that redisplays an HTML table fragment in a WebView, with buttons to widen
 * or narrow the table and to zoom. Intent extras supply the table body, its CSS, its tag
 * attributes and a base URL. loadTableHtml rebuilds the whole page from these plus the saved
 * colours and stylesheet paths, and every width or zoom handler calls it again, so each adjustment
 * is a full reload.
 */
package com.privovan.epubreader.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privovan.epubreader.R;
import com.privovan.epubreader.model.preference.PreferenceHelper;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.view.customview.BaseActivity;

public class TableExpandView extends BaseActivity  {

    WebView webView;
    String tableContent,cssStyle ="", baseUrl,tableAttributes;


    /**
     * Table width as a percentage of the page; it starts at 100 and the width buttons move it in
     * steps of 50.
     */
    int columnWidthPercent =100;
    float zoomScale = 2.0f;

    public static String defaultTableHtml = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.tablefullscreen);

        webView =  (WebView) findViewById(R.id.tableFullScreenView);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            tableContent = extras.getString("TABLE");
            cssStyle = extras.getString("CSS");
            baseUrl = extras.getString("BASE_URL");
            tableAttributes = extras.getString("ATTR");

            loadTableHtml();
        } else
            finish();
    }

    public void loadTableHtml(){
        try {
            String bgColor = PreferenceHelper.getString(this ,
                    "book_reader_bg_color");
            String textColor = PreferenceHelper.getString(this, "book_reader_txt_color");
            webView.loadUrl("about:blank");

            // CSS style sheet file
            String html = "<html><head>";
            String cssDir = PreferenceHelper.getString(this, "css_path");
            String[] fileList = cssDir.split("#");
            for (int i = 0; i < fileList.length; i++) {
                String styleSheet = "<link rel='stylesheet' href='"
                        + "file://" + fileList[i] + "'/>";
                html += styleSheet;
            }

            String fontSizeAttr;
            // Copies the first "font-size:...;" declaration out of cssStyle, so "color:red;
            // font-size:12px; margin:0" gives "font-size:12px;". If cssStyle is null or has no
            // such declaration, the call throws, the catch logs it, and about:blank stays on
            // screen.
            fontSizeAttr = cssStyle.substring(cssStyle.indexOf("font-size:"),cssStyle.indexOf(";",cssStyle.indexOf("font-size:"))+1);

            String fontSizeStyle = "style=\""+ fontSizeAttr +"\"";
            html += "</head><body text=\"" + textColor + "\" bgcolor=\"" + bgColor +"\""+ ">" +"<table  style=\"width:"+columnWidthPercent+"%; "+fontSizeAttr+"\" style=\"" +cssStyle+
                    "\" "+tableAttributes+">"
                    + tableContent + "</table></body></html>";

            webView.setWebViewClient(new ScaleChangeClient());
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    class ScaleChangeClient extends WebViewClient {
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale){
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    public void tablefullscreen_increaseColumnWidth(View view){
        // The scale is read before the reload and applied afterwards as the initial scale, so 1.5
        // becomes 150 and the rebuilt page keeps the current zoom.
        float scale = webView.getScale();
        columnWidthPercent = columnWidthPercent+50;
        loadTableHtml();
        webView.setInitialScale((int)(100 * scale));

    }


    public void tablefullscreen_decreaseColumnWidth(View view){
        float scale = webView.getScale();
        // The width never drops below 50: from 100 it goes to 50, and at 50 the page still reloads
        // with the width unchanged.
        if (columnWidthPercent > 50)
            columnWidthPercent = columnWidthPercent-50;
        loadTableHtml();
        webView.setInitialScale((int)(100 * scale));
    }

    public void tablefullscreen_decreaseZoom(View view){
        // Steps from the live scale rather than the stored zoomScale, so 1.0 becomes 0.8 and an
        // initial scale of 80; here the scale is set before the reload.
        zoomScale = webView.getScale();
        zoomScale = (float)(zoomScale - 0.2);
        webView.setInitialScale((int)(100 * zoomScale));
        loadTableHtml();
    }

    public void tablefullscreen_increaseZoom(View view){
        zoomScale = webView.getScale();
        zoomScale = (float)(zoomScale + 0.2);
        webView.setInitialScale((int)(100 * zoomScale));
        loadTableHtml();
    }

    public void tablefullscreen_back(View view){
        finish();
    }
}
