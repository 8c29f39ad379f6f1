/*
 * Opens the shopping screen through an intent that carries an Adapter whose url is a payment page
 * on the local StubServer, then drives it by hand. WebView client callbacks and JavaScript bridge
 * methods are called directly, and the page is fetched over HTTP to check the final-state call its
 * script would make. setUp fills the application holder, app config, network SDK and payment base
 * url before every test, starts the server and clears the static purchased list so ids do not
 * carry between tests. Helpers find the WebView and bridge, and idle the main looper after each
 * action so posted work has run before assertions.
 */
package com.ralnofen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.config.AppConfig;
import com.ralnofen.common.helper.config.AppConfigBuilder;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.download.model.entity.Downloadable;
import com.ralnofen.payment.model.ShoppingAdapter;
import com.ralnofen.payment.model.entity.ShoppingTargetType;
import com.ralnofen.payment.presenter.ShoppingPresenter;
import com.ralnofen.payment.util.PaymentConfig;
import com.ralnofen.payment.util.PaymentRequestBuilder;
import com.ralnofen.payment.view.PaymentJsBridge;
import com.ralnofen.payment.view.activity.ShoppingActivity;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.common.helper.font.FontUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.StubServer;

/**
 * The shopping screen as HomeNavigator.openShopping opens it, with the payment page of the
 * stand-in orders server. The WebView runs no script here, so each test makes the bridge calls
 * that the page's script makes. The app's start runs once per process (README, Start), so the test
 * sets up what its start would: the application holder, the app config, the network SDK and the
 * payment base url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShoppingTest {

    /**
     * Payment base url given to PaymentConfig; the SSL error test also reports its error against
     * this url.
     */
    private static final String BASE = "https://orders.service.example/api/v1/";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        // The advertising id only needs some fixed value here; the package name is at hand.
        AppConfig.init(new AppConfigBuilder().setAdvertisingId(app.getPackageName()));
        NetworkSdk.init(app, CookieParser.getInstance());
        PaymentConfig.init(new PaymentRequestBuilder().setUrl(BASE));
        StubServer.start();
        // purchased is static and shared by every test, so it is emptied before each one.
        Adapter.purchased.clear();
    }

    @Test
    public void openingLoadsPaymentUrlWithHeaders() {
        String url = productUrl("open-1");
        ShoppingActivity screen = open(url);

        ShadowWebView web = Shadows.shadowOf(webView(screen));
        assertEquals(url, web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        // The dhat header is expected to carry JSON with a loginPayload key; only the key's
        // presence is checked.
        assertTrue(headers.get("dhat").contains("\"loginPayload\""));
        // nh_analytics is URL-encoded; after decoding it must open as a JSON object.
        assertTrue(decode(headers.get("nh_analytics")).startsWith("{"));
        // The toolbar title is the payment string passed through the same font conversion the
        // screen applies.
        assertEquals(FontUtils.convertFont(screen.getString(R.string.payment)),
                ((TextView) screen.findViewById(R.id.custom_toolbar_title)).getText().toString());
    }

    @Test
    public void unpaidPageShowsFailureAndMarksNothing() throws Exception {
        String url = productUrl("unpaid-1");
        ShoppingActivity screen = open(url);
        // Fetching with the loaded url and headers returns the page the server served, whose
        // script names the final state and the product id.
        String page = fetch(webView(screen));
        assertTrue(page.contains("paymentFinalState('PAYMENT_FAILURE', 'unpaid-1')"));

        // The test plays the script's part and reports failure through the bridge, which must
        // leave purchased empty.
        bridge(screen).paymentFinalState("PAYMENT_FAILURE", "unpaid-1");
        idle();
        assertTrue(Adapter.purchased.isEmpty());
        // With no payment in progress, back finishes the screen straight away, with no dialog.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paymentSetPaidByTestMarksProductsPurchased() throws Exception {
        // Listing paid-1 under payment.paid in the server state makes the page report success; the
        // finally removes it because the state outlives this test.
        StubServer.state().put("payment.paid", Collections.singletonList("paid-1"));
        try {
            ShoppingActivity screen = open(productUrl("paid-1"));
            String page = fetch(webView(screen));
            assertTrue(page.contains("paymentFinalState('PAYMENT_SUCCESS', 'paid-1')"));

            bridge(screen).paymentFinalState("PAYMENT_SUCCESS", "paid-1");
            idle();
            // The screen passes exactly the reported product id to markPurchased, once.
            assertEquals(Collections.singletonList("paid-1"), Adapter.purchased);
        } finally {
            StubServer.state().remove("payment.paid");
        }
    }

    @Test
    public void sslErrorAsksAndProceedsOnContinue() {
        ShoppingActivity screen = open(productUrl("ssl-1"));
        // A one-element array lets the anonymous handler record the call.
        final boolean[] proceeded = {false};
        // Only proceed is overridden; the test watches whether the screen calls it.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        };
        WebView webView = webView(screen);
        // An untrusted-certificate error is raised on the screen's own WebViewClient, as the
        // WebView would raise it.
        Shadows.shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("stub", "stub", "", ""), BASE));
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(FontUtils.convertFont(screen.getString(R.string.ssl_connection_error_title)),
                ((TextView) dialog.findViewById(R.id.tv_application_dialog_title)).getText().toString());
        // The screen waits for the user: nothing proceeds while the dialog is open.
        assertFalse(proceeded[0]);
        // The positive button is the one that lets the load go on.
        dialog.findViewById(R.id.positiveAction).performClick();
        assertTrue(proceeded[0]);
    }

    /** The error view's retry loads the failed page again (it sends "errorTextAction"). */
    @Test
    public void errorViewRetryReloadsPage() {
        ShoppingActivity screen = open(productUrl("retry-1"));
        // The failing url differs from the opened one, so the reload below can be told apart from
        // the first load.
        String failing = productUrl("retry-2");
        WebView webView = webView(screen);
        // A connection error for that url swaps the WebView for the error layout.
        Shadows.shadowOf(webView).getWebViewClient().onReceivedError(webView,
                WebViewClient.ERROR_CONNECT, "refused", failing);
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rv_error_layout).getVisibility());

        // The retry text reloads the failed page: the WebView is shown again and its last load is
        // the failing url, not the opened one.
        screen.findViewById(R.id.tv_error_action_text).performClick();
        idle();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(failing, Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    /** Back while a payment runs asks first; its "Yes" ends the payment as failed and leaves. */
    @Test
    public void backDuringPaymentAsksBeforeLeaving() {
        ShoppingActivity screen = open(productUrl("back-1"));
        // Marks a payment as running, which changes how back is handled.
        bridge(screen).paymentInitiated("PAYMENT_INIT");
        idle();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // Back now only asks; the screen stays open behind the dialog.
        assertFalse(screen.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is HTML, so the expected text goes through Html.fromHtml and toString to
        // drop the markup, as the dialog shows it.
        assertEquals(Html.fromHtml(FontUtils.convertFont(screen.getString(R.string.pay_dialog_msg))).toString(),
                ((TextView) dialog.findViewById(R.id.tv_application_dialog_content)).getText().toString());

        // Yes ends the payment as failed and leaves, with nothing marked purchased.
        dialog.findViewById(R.id.positiveAction).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertTrue(Adapter.purchased.isEmpty());
    }

    /**
     * Builds the payment page url on PaymentConfig's download url with empty promo ids, INR and
     * the TEST_PREP store; the product id is what the page reports back in paymentFinalState.
     */
    private static String productUrl(String productId) {
        return PaymentConfig.getInstance().getDownloadUrl() + "/payments/product?promoIds=&productId="
                + productId + "&currency=INR&storeType=TEST_PREP";
    }

    /**
     * The screen reads its Adapter from the shopping_data extra; setup runs create, start and
     * resume, and the idle lets posted work finish, including the first load.
     */
    private static ShoppingActivity open(String url) {
        Adapter adapter = new Adapter();
        adapter.url = url;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingActivity.class);
        intent.putExtra("shopping_data", adapter);
        ShoppingActivity screen = Robolectric.buildActivity(ShoppingActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private static WebView webView(Activity screen) {
        return (WebView) screen.findViewById(R.id.wv_shopping);
    }

    /**
     * The bridge is looked up under the name from the nh_js_command string, the name the screen
     * registers it with.
     */
    private static PaymentJsBridge bridge(Activity screen) {
        return (PaymentJsBridge) Shadows.shadowOf(webView(screen))
                .getJavascriptInterface(screen.getString(R.string.nh_js_command));
    }

    /** The page as the WebView would load it: its last url, with its headers. */
    private static String fetch(WebView webView) throws Exception {
        ShadowWebView web = Shadows.shadowOf(webView);
        // Replays the WebView's last request outside it, copying every extra header so the server
        // sees the same login and analytics data.
        HttpURLConnection connection = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
        for (Map.Entry<String, String> header : web.getLastAdditionalHttpHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // Any status but 200 fails the test here, before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads the whole body in 4096-byte chunks until read returns -1, then decodes it as
            // UTF-8.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String decode(String value) {
        // A missing header fails as an assertion rather than as a NullPointerException inside the
        // decoder.
        assertNotNull(value);
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this catch only satisfies the checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's side of the shopping screen, as the home part supplies it; it keeps what it is told. */
    public static class Adapter implements ShoppingAdapter {
        /**
         * Static, so markPurchased calls reach the test whichever Adapter instance the screen
         * holds.
         */
        static final List<String> purchased = new ArrayList<>();
        String url;
        private ShoppingTargetType targetType;

        @Override public void open(PageReferrer referrer, Bundle params) { }
        @Override public void close(Context context) { }
        @Override public void detach() { }
        @Override public String getUrl() { return url; }
        /**
         * The payload replaces the url that getUrl returns.
         */
        @Override public void setPayload(String params) { url = params; }
        @Override public String getSessionPayload() { return null; }
        @Override public void setTargetType(ShoppingTargetType targetType) { this.targetType = targetType; }
        @Override public ShoppingTargetType getTargetType() { return targetType; }
        @Override public void retry(Context context) { }
        @Override public void clearSession() { }
        /**
         * Appends all given ids in order; duplicates are kept, so a repeated call shows up in the
         * list.
         */
        @Override public void markPurchased(String... ids) { Collections.addAll(purchased, ids); }
        @Override public void clearCart() { }
        @Override public void startSubscription(String... ids) { }
        @Override public Downloadable findDownloadable(String id) { return null; }
        @Override public void startDownloads(Activity context, Downloadable... downloadables) { }
        @Override public void attachPresenter(ShoppingPresenter presenter) { }
        @Override public void onCartLoaded(String cartId, String payload) { }
        @Override public void onBookDeletedFromCart(String bookID, String payload) { }
        @Override public void onBooksCartBuyClick(String payload, String payloadMeta) { }
        @Override public void onPaymentLoaded(String payloadAction, String payloadMeta) { }
        @Override public void onPaymentStart(String payloadAction, String payloadMeta) { }
        @Override public void onPaymentSuccessful(String payloadAction, String payloadMeta) { }
        @Override public void onPaymentFailure(String payloadAction, String payloadMeta) { }
        @Override public void onOtpPageLoaded(String payloadAction, String payloadMeta) { }
        @Override public void onOtpPageCompleted(String payloadAction, String payloadMeta) { }
    }
}
