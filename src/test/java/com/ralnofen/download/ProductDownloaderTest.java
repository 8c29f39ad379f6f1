/*
 * Drives ProductDownloader.download against the stub accounts, licence and payment routes, using
 * an in-memory adapter instead of the app's. setUp sets the shared application, app config,
 * network layer, SSO base URL and download URLs, starts the stub server and builds a running
 * Activity. In the signed-out test the product waits for login, a guest login follows, a licence
 * request is refused with DNLD2, and a payment URL is opened before the state returns to NONE. The
 * signed-in test registers an email user and marks the product paid. It expects
 * WAITING_AUTHORIZATION, a DNLD1 refusal shown as a toast, a removeProduct call, and the product
 * kept in the adapter.
 */
package com.ralnofen.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ralnofen.common.helper.common.AesEncryptor;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.config.AppConfig;
import com.ralnofen.common.helper.config.AppConfigBuilder;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.download.helper.DownloadUrls;
import com.ralnofen.download.helper.DownloadUrlsBuilder;
import com.ralnofen.download.model.entity.DownloadAdapter;
import com.ralnofen.download.model.entity.DownloadResponse;
import com.ralnofen.download.model.entity.DownloadState;
import com.ralnofen.download.model.entity.Downloadable;
import com.ralnofen.download.model.entity.ImageDimenQualityEntity;
import com.ralnofen.download.model.entity.ProductStatus;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.helper.SSOConfigBuilder;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.entity.LoginType;
import com.ralnofen.sso.model.entity.SSOResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.AccountsRoutes;
import stub.DownloadRoutes;
import stub.StubServer;

/**
 * The library's ProductDownloader against the stand-in licence server, which refuses every
 * download. Its rules are tested apart from the app: a small adapter over a map of products
 * records what it is asked to do. The job through the app's adapter (TestPrepDownloadAdapter) is
 * MyUnitsTest's unpaid book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductDownloaderTest {

    /**
     * JUnit builds a new test instance for each test method, so each test starts with an empty
     * adapter and empty records.
     */
    private final Adapter adapter = new Adapter();
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        AppConfig.init(new AppConfigBuilder().setAdvertisingId(app.getPackageName()));
        NetworkSdk.init(app, CookieParser.getInstance());
        SSOContext.init(new SSOConfigBuilder().setBaseUrl("https://accounts.service.example/api/v1/"));
        // The payment URL asserted below is built from the payment base given here; the image
        // dimensions are left empty.
        DownloadUrls.initialize(new DownloadUrlsBuilder()
                .setDownloadBaseUrl("https://lib.service.example/api/v1/")
                .setPaymentBaseUrl("https://orders.service.example/api/v1/")
                .setImageDimens(new ImageDimenQualityEntity()));
        // Nothing is requested until download is called, so starting the server after the
        // configuration is enough.
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void signedOutDownloadLogsInThenOpensPayment() throws Exception {
        // Reporting a successful logout leaves SSO signed out before the download, whatever an
        // earlier test left behind.
        SSOModels.getController().onLogoutResult(SSOResult.SUCCESS);
        ProductDownloader downloader = new ProductDownloader(adapter);
        Product product = adapter.add("p-1");

        downloader.download(activity, product);

        // This is checked right after download returns, before the looper has run, so the state
        // change happens within the call itself.
        assertEquals(DownloadState.WAITING_LOGIN, product.getDownloadState());
        // Waits until the adapter has been asked to open a payment page, the last step of the
        // signed-out flow.
        waitFor(() -> !adapter.paymentUrls.isEmpty());
        assertEquals(LoginType.GUEST, SSOModels.getLoginType());
        Map<String, Object> request = lastRequestFor("p-1");
        // The dhat value of the recorded licence request contains the guest user id from the login
        // that download set off.
        assertTrue(String.valueOf(request.get("dhat")).contains(SSOModels.getInstance().getGuestUserId()));
        // The codes are recorded as a list, so their string form is in brackets.
        assertEquals("[DNLD2]", String.valueOf(request.get("codes")));
        // The double slash comes from the base URL's trailing slash joined to a path that starts
        // with one. promoId comes from getPromoId ("promo-p-1") and storeType from getStoreType;
        // the other parameters are as shown.
        assertEquals("https://orders.service.example/api/v1//payments/product?promoIds=promo-p-1"
                        + "&productId=p-1&currency=INR&storeType=TEST_PREP&directPay=true&isPartInLibrary=false",
                adapter.paymentUrls.get(0));
        // After the payment page is requested, the product goes back to NONE, so it can be
        // downloaded again.
        assertEquals(DownloadState.NONE, product.getDownloadState());
    }

    @Test
    public void downloadLimitKeepsProductAndShowsServerMessage() throws Exception {
        Map<String, String> user = new HashMap<>();
        user.put("userId", "u-lena");
        user.put("email", "lena@mail.example");
        // The accounts table holds the password encrypted with AesEncryptor, while the login call
        // below is given it in plain.
        user.put("password", AesEncryptor.encrypt("pw-lena"));
        AccountsRoutes.users().put("lena@mail.example", user);
        // Reports an email login as successful before the download, so download starts out signed
        // in.
        SSOModels.getController().onLoginResult(SSOResult.SUCCESS, LoginType.EMAIL, "Lena",
                "lena@mail.example", "pw-lena");
        // Marks p-2 as paid in the shared server state; the last line of the test removes the mark
        // so that other tests see the product unpaid.
        StubServer.state().put("payment.paid", Collections.singletonList("p-2"));
        ProductDownloader downloader = new ProductDownloader(adapter);
        Product product = adapter.add("p-2");

        downloader.download(activity, product);

        // Signed in, download moves the product to WAITING_AUTHORIZATION before returning, instead
        // of WAITING_LOGIN.
        assertEquals(DownloadState.WAITING_AUTHORIZATION, product.getDownloadState());
        // The adapter's showMessage drops its text, so the server's message is read from the
        // latest toast instead.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You have reached the download limit for this product", ShadowToast.getTextOfLatestToast());
        assertEquals("[DNLD1]", String.valueOf(lastRequestFor("p-2").get("codes")));
        // removeProduct is recorded as a refresh and is expected exactly once, for p-2.
        assertEquals(Collections.singletonList("p-2"), adapter.refreshed);
        // The product is still in the map, so deleteProduct was not called for it.
        assertTrue(adapter.products.containsKey("p-2"));
        StubServer.state().remove("payment.paid");
    }

    /**
     * Scans a copy of the recorded requests, so requests added meanwhile don't disturb the loop.
     * It compares the string form of the products list, e.g. "[p-1]" for a single product, and
     * returns the last match or null.
     */
    private Map<String, Object> lastRequestFor(String productId) {
        Map<String, Object> last = null;
        for (Map<String, Object> request : new ArrayList<>(DownloadRoutes.requests())) {
            if (String.valueOf(request.get("products")).equals("[" + productId + "]")) {
                last = request;
            }
        }
        return last;
    }

    /** Runs the main looper until the condition holds, while the servers answer. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The wait is bounded at 15 seconds.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The condition is checked once more, so one met right at the deadline still passes;
        // otherwise the test fails with this message.
        assertTrue("condition not met in time", condition.call());
    }

    /** The products by id; records payment pages asked for and products refreshed. */
    static class Adapter implements DownloadAdapter {
        /**
         * LinkedHashMap keeps insertion order, so getDownloadables returns products in the order
         * they were added.
         */
        final Map<String, Product> products = new LinkedHashMap<>();
        final List<String> paymentUrls = new ArrayList<>();
        final List<String> refreshed = new ArrayList<>();

        Product add(String id) {
            Product product = new Product(id);
            products.put(id, product);
            return product;
        }

        public void startProductSync() { }

        /**
         * Filters every product by its current state; gives an empty list when none match.
         */
        public List<Downloadable> getDownloadables(DownloadState state) {
            List<Downloadable> found = new ArrayList<>();
            for (Product product : products.values()) {
                if (product.getDownloadState() == state) {
                    found.add(product);
                }
            }
            return found;
        }

        public void addProduct(String id) { }

        /**
         * Only records the id; the product stays in the map, which the limit test relies on.
         */
        public void removeProduct(String id) {
            refreshed.add(id);
        }

        /**
         * This is the only method that drops a product; the exists flag is not used.
         */
        public void deleteProduct(String id, boolean exists) {
            products.remove(id);
        }

        public Downloadable getDownloadable(String id) {
            return products.get(id);
        }

        /**
         * Looks the response up by its id; unknown ids give null.
         */
        public Downloadable getDownloadableForResponse(DownloadResponse response) {
            return products.get(response.getId());
        }

        /**
         * Reports no product as present, whatever the id.
         */
        public boolean hasProduct(String id) {
            return false;
        }

        /**
         * Reports no product as needing unlock, whatever the id.
         */
        public boolean isUnlockRequired(String id) {
            return false;
        }

        /**
         * Always returns an empty list, whatever the statuses and time.
         */
        public List<Downloadable> getDownloadablesByStatus(ProductStatus active, ProductStatus inactive, long millis) {
            return new ArrayList<>();
        }

        public void onProductDownloaded(Downloadable downloadable, boolean isUpdate) { }

        public void unlockProduct(Downloadable downloadable) { }

        public void onProductUpdated(Downloadable downloadable) { }

        /**
         * Names a file under the app's files directory after the product id; the file is not
         * created here.
         */
        public File getProductFile(String productId) {
            return new File(CommonUtils.getApplication().getFilesDir(), productId);
        }

        /**
         * Messages sent to the adapter are dropped.
         */
        public void showMessage(Activity callingActivity, String message) { }

        /**
         * Records the URL without starting any activity.
         */
        public void openPaymentPage(Activity activity, String paymentUrl) {
            paymentUrls.add(paymentUrl);
        }
    }

    /** A test prep product of the library. */
    static class Product implements Downloadable {
        private final String id;
        /**
         * Starts in NONE; only setDownloadState changes it, so the states the tests read are the
         * ones the downloader set.
         */
        private DownloadState state = DownloadState.NONE;
        /**
         * -1 until setDownloadReference is called.
         */
        private long reference = -1;

        Product(String id) {
            this.id = id;
        }

        public String getId() { return id; }
        /**
         * Every product reports the same parent id.
         */
        public String getParentId() { return "step-1"; }
        /**
         * The download URL, file path, images and licence URL are all null; only the values
         * derived from the id, the state and the reference are real.
         */
        public String getDownloadUrl() { return null; }
        public String getImageUrl() { return null; }
        public String getDownloadFilePath() { return null; }
        public String getCoverImage() { return null; }
        /**
         * Derived as "promo-" plus the id, which is the promoIds value in the expected payment
         * URL.
         */
        public String getPromoId() { return "promo-" + id; }
        public String getStoreType() { return "TEST_PREP"; }
        public String getTitle() { return id; }
        public String getTitleUnicode() { return id; }
        public DownloadState getDownloadState() { return state; }
        public void setDownloadState(DownloadState downloadState) { state = downloadState; }
        public void setDownloadReference(long downloadId) { reference = downloadId; }
        public void setDownloadFilePath(String downloadFilePath) { }
        public long getDownloadReference() { return reference; }
        public void setDownloadingPercentage(float downloadingPercentage) { }
        /**
         * Persistence and the progress, path and time setters do nothing.
         */
        public void updateInDB() { }
        public void setDownloadFailureReason(int reason) { }
        public void setDownloadLicensePath(String licenseFilePath) { }
        public void setDownloadStartTime(long downloadStartedTime) { }
        public void setLastModifiedTime(long lastModifiedTime) { }
        public String getLicenseUrl() { return null; }
    }
}
