/*
 * Hosts the shopping and payment page in a WebView and tracks its stage in paymentState, which
 * picks the toolbar title, what back does and how a retry reloads. onCreate takes the adapter from
 * the arguments and starts the presenter; onCreateView binds widgets, configures the WebView and
 * loads the adapter URL with analytics and session headers. Page JavaScript reaches the presenter
 * through the bridge and comes back as PaymentView calls, while WebViewClient callbacks drive
 * loading, progress, error views and SSL dialogs. Most UI work is posted to the UI thread and
 * rechecks isFragmentAlive, since calls can come from the bridge's background thread.
 */
package com.ralnofen.payment.view.shopping;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ralnofen.analytics.client.NhAnalyticsEventHelper;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.UiUtils;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.view.fragment.BaseFragment;
import com.ralnofen.payment.R;
import com.ralnofen.payment.model.PaymentDialogListener;
import com.ralnofen.payment.model.ShoppingAdapter;
import com.ralnofen.payment.model.entity.PaymentStateType;
import com.ralnofen.payment.model.entity.ShoppingTargetType;
import com.ralnofen.payment.presenter.ShoppingPresenter;
import com.ralnofen.payment.util.PaymentDialogs;
import com.ralnofen.payment.view.PaymentJsBridge;
import com.ralnofen.payment.view.activity.ShoppingActivity;
import com.ralnofen.payment.view.contract.PaymentView;
import com.ralnofen.sso.SSOModels;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * display shopping view
 */
public class ShoppingFragment extends BaseFragment implements PaymentDialogListener,PaymentView
{
    private ShoppingPresenter presenter;
    private ShoppingAdapter shoppingAdapter;
    private WebView webView;
    private ProgressBar horizontalProgress;
    private ProgressBar loadingIndicator;
    private NestedScrollView errorLayout;
    /**
     * URL last loaded, navigated to or failed; reloads, cookie sync and the SSL dialog link all
     * use it.
     */
    private String currentUrl = "";
    /**
     * Dialog button labels read from resources in initViews; onDialogAction tells which button was
     * pressed by comparing the result string with these in a fixed order, so two labels with the
     * same text would always take the first matching branch.
     */
    private String rightButtonLabel = "";
    private String leftButtonLabel = "";
    private String errorRightButtonLabel = "";
    private String cancelBookmarkLabel = "";
    private String sslErrorRightLabel = "";
    private String sslErrorLeftLabel = "";
    private String blankUrl = "about:blank";
    /**
     * Progress dialog built once by showProgress and reused afterwards.
     */
    private Dialog paymentDialog;
    /**
     * Current page stage: set from the target type in initViews, by page events in
     * showPaymentState, and back to CART_LOAD by resetToCart.
     */
    private PaymentStateType paymentState;
    /**
     * Set when a load fails so onPageFinished leaves the error view in place instead of clearing
     * loading; reset at each page start.
     */
    private boolean pageFailed;
    /**
     * Handler for the pending SSL error, kept until the user picks a dialog button and cleared at
     * each page start.
     */
    private SslErrorHandler sslHandler;

    /**
     * Fragment Life Cycle & Widgets
     **/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if ( getArguments() != null )
            shoppingAdapter = (ShoppingAdapter) getArguments().getSerializable( "shopping_data");

        // The presenter starts here and stops in onDestroy, so it stays registered on the bus
        // while the view itself is torn down and rebuilt.
        presenter = new ShoppingPresenter( this, shoppingAdapter );
        presenter.onStart();
    }

    @Override
    public void onDestroy()
    {
        presenter.onStop();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_shopping, container,
                false);
        webView = (WebView) rootView.findViewById(R.id.wv_shopping);
        horizontalProgress = (ProgressBar) rootView.findViewById(R.id.progressbar_horizontal);
        loadingIndicator = (ProgressBar) rootView.findViewById(R.id.loading_indicator);
        errorLayout = (NestedScrollView) rootView.findViewById(R.id.rv_error_layout);
        // initViews must run before setupWebView, because it sets currentUrl and paymentState,
        // which the first load and the client callbacks read.
        initViews();
        setupChromeClient();
        setupWebView();
        return rootView;
    }

    private void initViews()
    {
        currentUrl = shoppingAdapter.getUrl();
        rightButtonLabel = getResources().getString(R.string.payment_right_btn_name);
        leftButtonLabel = getResources().getString(R.string.payment_left_btn_name);
        errorRightButtonLabel = getResources().getString(R.string.error_right_btn_name);
        cancelBookmarkLabel = getResources().getString(R.string.cancel_bookmark);
        sslErrorRightLabel = getResources().getString(R.string.ssl_error_right_btn_name);
        sslErrorLeftLabel = getResources().getString(R.string.ssl_error_left_btn_name);

        // A CART target starts in CART_LOAD and any other target in PAYMENT_LOAD; back handling
        // and the title depend on this.
        if ( shoppingAdapter.getTargetType() == ShoppingTargetType.CART) {
            paymentState = PaymentStateType.CART_LOAD;
        } else {
            paymentState = PaymentStateType.PAYMENT_LOAD;
        }
        // JavaScript is needed for the bridge, the no-cache mode makes every load and retry go to
        // the network, and mixed content is refused on Lollipop and later.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Posted to the UI thread, and runs after currentUrl has been set above.
        syncCookies();
    }

    private void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                Logger.debug("ShoppingFragment", "progress : " + progress);
                updateProgress(progress);
            }
        });
    }

    private void setupWebView() {
        // The bridge is registered under the name from nh_js_command, which is the object name the
        // page's script uses; the presenter is passed as its ShoppingEvents.
        loadUrlWithHeader(currentUrl);

        webView.addJavascriptInterface(new PaymentJsBridge(presenter,shoppingAdapter),
                getHostActivity().getString(R.string.nh_js_command) );
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Client callbacks can arrive after the fragment is gone, so each one checks
                // isFragmentAlive before touching views.
                if(isFragmentAlive()) {
                    Logger.debug("ShoppingCart: onPageStarted", url);
                    setLoading(true);
                    // Only PAYMENT targets record a page start time; onReceivedError removes that
                    // key again.
                    if (shoppingAdapter.getTargetType() == ShoppingTargetType.PAYMENT) {
                        PreferenceStore.putLong(GenericAppStatePreference.PAYMENT_PAGE_START_TIME.getKey(), System.currentTimeMillis());
                    }
                    // A new page clears the failure flag and any SSL handler left from the
                    // previous one.
                    pageFailed = false;
                    sslHandler = null;
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                if(isFragmentAlive()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Persists the page's cookies: flush on Lollipop and later,
                        // CookieSyncManager on older versions.
                        CookieManager.getInstance().flush();
                    } else {
                        CookieSyncManager.getInstance().sync();
                    }
                    Logger.debug("ShoppingCart: onPageFinished", url);
                    super.onPageFinished(view, url);
                    // After a failure, loading is not cleared, so the error view set by showError
                    // stays as it is.
                    if (!pageFailed)
                        setLoading(false);

                    // Only PAYMENT_INIT rechecks connectivity when a page ends, showing the
                    // network error if the device is offline.
                    switch (paymentState) {

                        case PAYMENT_INIT:
                            if (!CommonUtils.isNetworkConnected(getContext())) {
                                pageFailed = true;
                                if(isFragmentAlive()) {
                                    showError(new Status("", getContext().getResources().getString(R.string.unexpected_error_message), StatusError.NETWORK_ERROR));
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Without a host context every navigation is blocked. Otherwise the target URL is
               // remembered first, so a retry can reload it; when offline the error is shown and
               // true cancels the navigation, and when online the default handling applies.
               if(getContext() != null) {
                   currentUrl = url;
                   if (!CommonUtils.isNetworkConnected(getContext())) {
                       pageFailed = true;
                       if (isFragmentAlive()) {
                           showError(new Status("", getContext().getResources().getString(R.string.unexpected_error_message), StatusError.NETWORK_ERROR));
                       }
                       return true;
                   } else {
                       return super.shouldOverrideUrlLoading(view, url);
                   }
               }else{
                   return true;
               }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // The failing URL becomes currentUrl so a retry reloads it. Too-many-requests and
                // redirect-loop errors show the WebView's description as an HTTP error; every
                // other code shows the generic network message.
                currentUrl = failingUrl;
                webView.stopLoading();
                pageFailed = true;
                if(isFragmentAlive()) {
                    switch (errorCode) {
                        case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                        case WebViewClient.ERROR_REDIRECT_LOOP:
                            showError(new Status("", description, StatusError.HTTP_ERROR));
                            break;
                        case WebViewClient.ERROR_TIMEOUT:
                        case WebViewClient.ERROR_CONNECT:
                        case WebViewClient.ERROR_HOST_LOOKUP:
                            showError(new Status("", getContext().getResources().getString(R.string.unexpected_error_message), StatusError.NETWORK_ERROR));
                            break;
                        default:
                            showError(new Status("", getContext().getResources().getString(R.string.unexpected_error_message), StatusError.NETWORK_ERROR));
                            break;
                    }

                    PreferenceStore.removeKey(GenericAppStatePreference.PAYMENT_PAGE_START_TIME.getKey());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                if(isFragmentAlive()) {
                    // The handler is kept for onDialogAction, which proceeds or cancels it. The
                    // link text is cut to the first 50 characters, so a 72-character URL shows its
                    // first 50 while the href keeps the whole URL; the message reads error text,
                    // then link, then the proceed prompt.
                    sslHandler = handler;
                    String urlContent =  currentUrl.length() >= 50? currentUrl.substring(0, 50) : currentUrl;
                    String link = "<a href=" + currentUrl + ">" + urlContent + "</a>";
                    String message = getContext().getResources().getString(R.string.ssl_connection_error_msg);
                    message = message + link;
                    String sslErrorContent = getContext().getResources().getString(R.string.ssl_connection_error_please_proceed);
                    message = message + sslErrorContent;
                    presenter.showPaymentDialog(message, getContext().getResources().getString(R.string.ssl_connection_error_title), sslErrorLeftLabel, sslErrorRightLabel, ShoppingFragment.this);
                }
            }
        });

    }

    /**
     * Reached through presenter.exitPayment. Unlike the two finishers below, it runs on the
     * calling thread and also closes the adapter before finishing.
     */
    @Override
    public void onPaymentStart()
    {
        if(isFragmentAlive()) {
            dismissProgressDialog();

            shoppingAdapter.close(getHostActivity());
            finishActivity();
        }
    }

    @Override
    public void onPaymentSuccess()
    {
        // Posted to the UI thread because the bridge reaches it from a background thread; asks the
        // adapter to retry before finishing the screen.
        if(isFragmentAlive()) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isFragmentAlive()) {
                        dismissProgressDialog();
                        shoppingAdapter.retry(getHostActivity());
                        finishActivity();
                    }
                }
            });
        }
    }

    @Override
    public void onPaymentFailure()
    {
        if(isFragmentAlive()) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isFragmentAlive()) {
                        dismissProgressDialog();
                        finishActivity();
                    }
                }
            });
        }
    }



    /**
     * The WebView is destroyed and dropped first, so posted tasks that check webView skip their
     * work afterwards; then the activity's back handling runs, and an IllegalStateException from
     * it is only logged.
     */
    private void finishActivity()
    {
        if (webView != null) {
            UiUtils.destroyWebView(webView);
            webView = null;
        }
        try {
            ((Activity)getContext()).onBackPressed();
        } catch(IllegalStateException exception) {
            Logger.logException(exception);
        }

    }

    public void showMessage(final String message, final boolean shortLength)
    {
        if(isFragmentAlive()) {

            FontUtils.showToast(getContext(), message, shortLength ? 1 : 0);
        }
    }

    @Override
    public Context getContext() {
            // Returns the host activity rather than the fragment's own context; finishActivity
            // casts this value to Activity.
            return getHostActivity();
    }

    @Override
    public Context getViewContext() {
        return getHostActivity();
    }

    @Override
    public void setLoading(final boolean value)
    {
        // True shows the WebView and the spinner and hides the bar and the error view; false
        // resets progress to 0 and hides both indicators without touching the error view or the
        // WebView's visibility.
        if(isFragmentAlive()) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isFragmentAlive()) {
                        if (webView != null) {
                            if (value) {
                                webView.setVisibility(View.VISIBLE);
                                loadingIndicator.setVisibility(View.VISIBLE);
                                horizontalProgress.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.GONE);
                            } else {
                                updateProgress(0);
                                horizontalProgress.setVisibility(View.GONE);
                                loadingIndicator.setVisibility(View.GONE);
                                Logger.debug("ShoppingFragment", "progressBar removed ");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Up to 10 shows the spinner and above 10 shows the horizontal bar, so 35 shows the bar at 35;
     * 100 only sets the value and leaves visibility as it is.
     */
    private void updateProgress(final int progress) {
        if(isFragmentAlive()) {
            getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null && isFragmentAlive()) {
                    if (progress != 100) {
                        if (progress > 10) {
                            horizontalProgress.setVisibility(View.VISIBLE);
                            loadingIndicator.setVisibility(View.GONE);
                        } else {
                            horizontalProgress.setVisibility(View.GONE);
                            loadingIndicator.setVisibility(View.VISIBLE);
                        }
                        horizontalProgress.setProgress(progress);
                    } else {
                        horizontalProgress.setProgress(progress);
                    }
                }
            }
        });
        }
    }
    /**
     * Fills the error layout through PaymentDialogs with this fragment as the listener, hides the
     * bar and swaps the WebView for the error layout.
     */
    private void showError(final Status status) {
        if(isFragmentAlive()) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isFragmentAlive()) {
                        PaymentDialogs.showErrorView(errorLayout, getContext(), status, "", ShoppingFragment.this, null);
                        horizontalProgress.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        if (webView != null) {
                            webView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * PAYMENT_INIT asks for confirmation, and its right button reports PAYMENT_FAILURE with back
     * set, which comes back here and finishes. A PAYMENT_LOAD reached from a CART target returns
     * to the cart instead of finishing. Any state not listed does nothing.
     */
    public void handleBack()
    {
        if(isFragmentAlive()) {
            switch (paymentState) {
                case PAYMENT_INIT:
                    presenter.showPaymentDialog(getContext().getResources().getString(R.string.pay_dialog_msg), "", leftButtonLabel, rightButtonLabel, this);
                    break;
                case CART_LOAD:
                    finishActivity();
                    break;

                case PAYMENT_LOAD:

                    if (shoppingAdapter.getTargetType() == ShoppingTargetType.CART) {
                        resetToCart();
                    } else {
                        finishActivity();
                    }
                    break;
                case PAYMENT_SUCCESS:
                    finishActivity();
                    break;
                case PAYMENT_FAILURE:
                    finishActivity();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * State, title and purchase marking all happen on the UI thread. Back is true only from
     * onDialogAction here; the presenter passes false.
     */
    @Override
    public void showPaymentState( final PaymentStateType state, final boolean back, final String ... params)
    {
        if(isFragmentAlive()) {

            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isFragmentAlive()) {
                        paymentState = state;
                        updateTitle();
                        if (state.equals(PaymentStateType.PAYMENT_SUCCESS)) {
                            shoppingAdapter.markPurchased(params);
                        }
                        if (back)
                            handleBack();
                    }
                }
            });
        }

    }

    /**
     * Loads about:blank first, then reloads by stage: PAYMENT_INIT returns to the cart for CART
     * targets or restarts from the adapter URL, CART_LOAD and PAYMENT_LOAD reload currentUrl, and
     * any other stage leaves the blank page.
     */
    @Override
    public void showRetry()
    {
        if(isFragmentAlive()) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isFragmentAlive()) {
                        setLoading(true);
                        loadUrlWithHeader(blankUrl);
                        switch (paymentState) {
                            case PAYMENT_INIT:
                                if (shoppingAdapter.getTargetType() == ShoppingTargetType.CART) {
                                    resetToCart();
                                } else {
                                    currentUrl = shoppingAdapter.getUrl();
                                    loadUrlWithHeader(currentUrl);
                                }
                                break;
                            case CART_LOAD:
                            case PAYMENT_LOAD:
                                loadUrlWithHeader(currentUrl);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }

    }

    /**
     * The state is set before updateTitle, so the toolbar shows the cart title.
     */
    private void resetToCart() {
        paymentState = PaymentStateType.CART_LOAD;
        currentUrl = shoppingAdapter.getUrl();
        loadUrlWithHeader(currentUrl);
        updateTitle();
    }

    /**
     * Builds the untitled progress dialog on first use and only re-shows it later. The key
     * listener consumes every key, and back only dismisses the dialog.
     */
    @Override
    public void showProgress() {
        if(isFragmentAlive()) {
            getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isFragmentAlive()) {
                    if (paymentDialog == null) {
                        paymentDialog = new Dialog(getContext(), R.style.applicationDialog);
                        paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        paymentDialog.getWindow().setBackgroundDrawable(null);
                        RelativeLayout progressBarScreen = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.progressbar_error_view, null);
                        paymentDialog.setContentView(progressBarScreen);
                        paymentDialog.setCancelable(true);
                        paymentDialog.show();
                        paymentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                                    if (paymentDialog.isShowing())
                                        paymentDialog.dismiss();
                                }
                                return true;
                            }
                        });
                    } else {
                        if (!paymentDialog.isShowing()) {
                            paymentDialog.show();
                        }
                    }
                }
            }
        });
        }
    }

    @Override
    public void hideProgress() {
        dismissProgressDialog();
    }

    /**
     * Does nothing once the fragment is gone, and also when the dialog was never built or is
     * already hidden.
     */
    public void dismissProgressDialog() {
        if(isFragmentAlive()) {
            if (paymentDialog != null && paymentDialog.isShowing())
                paymentDialog.dismiss();
        }
    }

    @Override
    public void syncCookies()
    {
        // Unlike most view methods, this posts without an isFragmentAlive check, and it uses
        // webView and currentUrl as they are when the task runs.
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtils.syncCookies(webView, currentUrl);
            }
        });
    }

    /**
     * The pressed button is found by its label text, in this order: payment left stays, payment
     * right or cancel-bookmark report failure and go back, error right or "errorTextAction" retry,
     * SSL right proceeds with the pending load, SSL left cancels it and goes back. Without a
     * pending handler the SSL buttons do nothing.
     */
    @Override
    public void onDialogAction(View source, int dialogId, String dialogResult) {
        if(dialogResult.equals(leftButtonLabel)) {
            return;
        }
        else if(dialogResult.equals(rightButtonLabel)) {
            showPaymentState(PaymentStateType.PAYMENT_FAILURE,true);
            return;
        }   else if(dialogResult.equals(cancelBookmarkLabel)) {
            showPaymentState(PaymentStateType.PAYMENT_FAILURE,true);
            return;
        }else if(dialogResult.equals(errorRightButtonLabel)) {
            retryLoad();
        } else if(dialogResult.equals("errorTextAction")) {
            retryLoad();
        } else if(dialogResult.equals(sslErrorRightLabel)) {
            if(sslHandler != null) sslHandler.proceed();
        } else if(dialogResult.equals(sslErrorLeftLabel)) {
            if(sslHandler != null) {
                sslHandler.cancel();
                handleBack();
            }
        }
    }

    /**
     * Reloads only when online; otherwise shows a short toast with problem_exist_text.
     */
    private void retryLoad() {
        if(isFragmentAlive()) {
            if (CommonUtils.isNetworkConnected(getContext()))
                showRetry();
            else
                showMessage(getResources().getString(R.string.problem_exist_text), true);
        }
    }
    /**
     * Only CART_LOAD shows the cart title, and every other stage shows the payment title; hosts
     * other than ShoppingActivity keep their own title.
     */
    private void updateTitle() {
        if (isFragmentAlive() && getHostActivity() instanceof ShoppingActivity) {

            if (PaymentStateType.CART_LOAD == paymentState) {
                ((ShoppingActivity) getHostActivity()).setToolbarTitle(getHostActivity().getString(R.string.your_cart));
            } else {
                ((ShoppingActivity) getHostActivity()).setToolbarTitle(getHostActivity().getString(R.string.payment));
            }
        }

    }

    private void loadUrlWithHeader(String url) {

        Logger.debug("ShoppingCart: loadURLWithHeader", url);

        // Without a WebView, as after finishActivity, the load is skipped. The analytics JSON is
        // URL-encoded into the nh_analytics header and the SSO session payload goes into dhat,
        // each only when not blank; an encoding failure just leaves that header out.
        if (webView != null) {
            final String buffer = buildAnalyticsPayload();

            Map<String, String> headers = new HashMap<>();

            if ( !CommonUtils.isNullOrBlank(buffer) ) {
                try {
                    headers.put("nh_analytics", URLEncoder.encode(buffer, "UTF-8"));
                } catch (UnsupportedEncodingException e) {}
            }

            String sessionPayload = SSOModels.getInstance().getSessionPayload();

            if ( !CommonUtils.isNullOrBlank(sessionPayload) ) {
                headers.put("dhat", sessionPayload);

                Logger.debug("ShoppingCart", "Adding SessionPayload - dhat");
            }

            webView.loadUrl(url, headers);
        }
    }

    /**
     * Merges the client's event params with the app state params, with app state winning on equal
     * keys because putAll overwrites, and serialises the map with Gson.
     */
    private String buildAnalyticsPayload() {
        Map<NhAnalyticsEventParam, Object> jsonParams = NhAnalyticsEventHelper.buildEventParams(AppContextHolder.getClientId());

        jsonParams.putAll(NhAnalyticsAppState.getInstance().getStateParams());

        final Gson gson = new Gson();

        return gson.toJson(jsonParams);
    }
}
