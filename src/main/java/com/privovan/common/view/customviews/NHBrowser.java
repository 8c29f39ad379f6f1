/*
 * An in-app browser activity that shows the URL passed in the launching intent inside a WebView,
 * with a toolbar, a progress bar and an overflow popup. onCreate runs parseIntentExtras, initViews
 * and loadWebPage in that order, because loading needs both the url field and the webView
 * reference. The popup can open the page externally, copy the link or share it. Sharing lists the
 * apps that accept text and shows them in a ShareDialog, which calls back into onResult with the
 * chosen package. Back walks the WebView history first, and a notification-launched task root
 * returns to the home screen.
 */
package com.privovan.common.view.customviews;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.privovan.common.R;
import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.LaunchHelper;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.UiUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.share.ShareAppDetails;
import com.ralnofen.common.helper.share.ShareContent;
import com.ralnofen.common.helper.share.ShareDialog;
import com.ralnofen.common.helper.share.ShareIntentFactory;
import com.ralnofen.common.helper.share.ShareListener;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.notification.analytics.NotificationReferrer;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NHBrowser extends android.support.v7.app.AppCompatActivity implements ShareListener {

    /**
     * Starts as an empty string for intents without extras. extras.getString can still set it to
     * null when the key is absent.
     */
    private String url = "";
    private WebView webView;
    private ProgressBar progressBar;
    private PageReferrer activityReferrer;
    /**
     * Set only when the referrer is a notification or the notification inbox. onBackPressed reads
     * it.
     */
    private boolean notificationLaunched;
    private TestPrepNavModel navModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setSecureFlag(this);
        setContentView(R.layout.layout_browser);
        parseIntentExtras();
        initViews();
        loadWebPage();
        LaunchHelper.markFirstLaunchDone();
    }

    private void parseIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            return;
        }

        url = extras.getString("url");
        activityReferrer = (PageReferrer) extras.getSerializable("activityReferrer");

        navModel = (TestPrepNavModel) extras.getSerializable("notification_data");

        // Both notification referrers set notificationLaunched. Only a direct notification that
        // carries base info marks that item read by its id and logs the click; an inbox launch
        // does neither.
        if(activityReferrer != null && activityReferrer.getReferrer() != null && (activityReferrer.getReferrer() == NhGenericReferrer.NOTIFICATION || activityReferrer.getReferrer() == NotificationReferrer.NOTIFICATION_INBOX)) {
            notificationLaunched = true;
            if(navModel != null && navModel.getBaseInfo() != null && activityReferrer.getReferrer() == NhGenericReferrer.NOTIFICATION) {
                NotificationStore.getInstance().markAsRead(String.valueOf(navModel.getBaseInfo().getId()));
                AppAnalyticsHelper.trackNotificationClick(navModel);
            }
        }
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.xwebvwBrowser);
        progressBar = (ProgressBar) findViewById(R.id.page_load_progress_bar);

        final Toolbar mToolBar = (Toolbar) findViewById(R.id.actionbar);
        // The toolbar becomes the support action bar, so onCreateOptionsMenu inflates the overflow
        // menu into it.
        setSupportActionBar(mToolBar);

        NHTextView titleView = (NHTextView)findViewById(R.id.actionbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(FontUtils.convertFont(getString(R.string.exam_prep_dh)));

        final LinearLayout backLayout = (LinearLayout) findViewById(R.id.actionbar_back_button_layout);

        // The toolbar back area calls onBackPressed, so it follows the same history and
        // home-screen rules as the system back key.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NHBrowser.this.onBackPressed();
            }
        });
    }

    /**
     * Sets up the WebView with JavaScript, DOM storage, an app cache in the activity cache
     * directory, and a wide viewport with overview mode. Pinch zoom is enabled but the on-screen
     * zoom controls are hidden, and file access is turned off.
     */
    public void loadWebPage() {
        webView.loadUrl(url);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setInitialScale(100);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

    }

    @Override
    public void onResult(String packageName) {
        if(url != null){
            ShareContent shareContent = new ShareContent();
            shareContent.setShareUrl(url);
            shareContent.setTitle("");
            launchShareIntent(shareContent, packageName);
        }
    }

    private void launchShareIntent(ShareContent shareContent, String packageName){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // A null content object or a blank url ends here without sharing, which also covers the
        // empty default url.
        if(shareContent == null || CommonUtils.isNullOrBlank(shareContent.getShareUrl())){
            return;
        }

        // ShareIntentFactory receives the prepared text/plain SEND intent together with the
        // content and the target package.
        ShareIntentFactory.createShare(packageName,this,shareContent,shareIntent,false).share();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nhbrowser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.action_settings) {
            // The popup is anchored below the settings item's view. Returning true keeps the
            // default menu handling from running.
            showMenuPopUp(findViewById(R.id.action_settings));
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Inflates a fresh popup on every call with three actions. Each action uses the current url
     * field and then dismisses the popup.
     */
    public void showMenuPopUp(View view) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        final View popupView = layoutInflater.inflate(R.layout.menu_popup_nhbrowser, null);
        NHTextView openExternalBrowser = (NHTextView) popupView.findViewById(R.id.open_external);
        openExternalBrowser.setText(FontUtils.convertFont(getString(R.string.menu_open_external)));
        FontUtils.applyFont(openExternalBrowser, FontType.RALNOFEN_REGULAR);

        NHTextView copyUrl = (NHTextView) popupView.findViewById(R.id.copy_url);
        copyUrl.setText(FontUtils.convertFont(getString(R.string.menu_copy_link)));
        FontUtils.applyFont(copyUrl, FontType.RALNOFEN_REGULAR);

        NHTextView shareUrl = (NHTextView) popupView.findViewById(R.id.share_url);
        shareUrl.setText(FontUtils.convertFont(getString(R.string.menu_share_link)));
        FontUtils.applyFont(shareUrl, FontType.RALNOFEN_REGULAR);

        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Being outside-touchable and focusable lets a tap elsewhere or the back key close the
        // popup. The transparent background leaves only the inflated layout visible.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(view);


        openExternalBrowser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openInExternalBrowser(url);
                popupWindow.dismiss();
            }
        });

        copyUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.copyToClipboard(NHBrowser.this, "url", url,
                        getString(R.string.copy_to_clipboard));
                popupWindow.dismiss();
            }
        });

        shareUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target list is built when the share action is clicked, so it reflects the
                // apps installed at that moment.
                List<ShareAppDetails> shareApps = getShareTargets();
                final ShareDialog shareDialog = new ShareDialog(NHBrowser.this, shareApps,NHBrowser.this);
                shareDialog.show();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Queries every activity that accepts a text/plain SEND intent and collapses the results to
     * distinct package names through a set. For example, two share activities in one package give
     * a single entry. Each package gets its label and icon. The HashSet gives the list no defined
     * order.
     */
    private List<ShareAppDetails> getShareTargets() {
        String appName;
        Drawable appIcon;
        List<ShareAppDetails> shareAppDetailsList = new ArrayList<>();

        Intent newIntent = new Intent(Intent.ACTION_SEND);
        newIntent.setType("text/plain");
        PackageManager pm = this.getApplicationContext().getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(newIntent, 0);
        Set<String> packSet = new HashSet<>();

        for (ResolveInfo entry : activityList) {
            packSet.add(entry.activityInfo.applicationInfo.packageName);
        }

        for (String packageName : packSet) {
            try {
                // The ComponentName has an empty class name and serves only to pass the package
                // name to getApplicationInfo.
                ComponentName cn = new ComponentName(packageName, "");
                ShareAppDetails shareAppDetails = new ShareAppDetails();
                // Concatenating with an empty string turns the CharSequence label into a String.
                appName = "" + pm.getApplicationLabel(pm.getApplicationInfo(cn.getPackageName(), 0));
                appIcon = getPackageManager().getApplicationIcon(packageName);
                shareAppDetails.setAppPackage(packageName);
                shareAppDetails.setAppName(appName);
                shareAppDetails.setAppIcon(appIcon);
                shareAppDetailsList.add(shareAppDetails);
            } catch (PackageManager.NameNotFoundException e) {
                //continue
            }


        }

        return shareAppDetailsList;
    }

    private void openInExternalBrowser(String webPageUrl) {
        try {
            // Any failure to start the view intent, such as no app handling the URL, is logged and
            // the browser stays open.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(webPageUrl));
            startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {

        /**
         * Passes WebView loading progress, from 0 to 100, straight to the progress bar.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webView != null) {
                webView.clearHistory();
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean modified = false;

            if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Logger.logException(e);
                }
                modified = true;
            }

            return modified;
        }

    }

    @Override
    public void onBackPressed() {
        // The checks run in order. First the WebView history is used. Next, a task root launched
        // from a notification opens the home screen and finishes instead of closing the task.
        // Otherwise normal back handling applies.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if(isTaskRoot() && notificationLaunched){
            AppNavigationHelper.openHomeScreen(this,null,false);
            finish();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }

        webView = null;
    }
}
