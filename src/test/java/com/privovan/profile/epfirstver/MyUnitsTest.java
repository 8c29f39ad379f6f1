/*
 * Drives the units screen under Robolectric against the stub server. Setup configures the app-wide
 * singletons, seeds two submitted answer sheets, signs in in the background and waits until both
 * the product sync and the test sync post success on the local bus, so every test builds the
 * screen over loaded data. The two subscriber methods put event types and login source types into
 * one shared list, which waitFor polls while it turns the main looper. For that reason the bus
 * registration has to come before the login and sync calls. Each test then builds the activity,
 * idles the looper and checks list counts, search filtering, card clicks or started intents.
 */
package com.privovan.profile.epfirstver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.helper.config.AppConfigBuilder;
import com.privovan.common.model.entity.commonupgrade.CommonUpgHelper;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.epubexam.myproduct.MyTestPrepManager;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubexam.myproduct.MyTestPrepProductEvent;
import com.privovan.epubexam.view.fragment.OpenProductDialog;
import com.privovan.epubreader.view.activity.TestPrepReader;
import com.privovan.profile.R;
import com.privovan.profile.epfirstver.view.activity.MyUnitsActivity;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.ralnofen.download.helper.DownloadUrls;
import com.ralnofen.download.helper.DownloadUrlsBuilder;
import com.ralnofen.download.model.entity.DownloadState;
import com.ralnofen.download.model.entity.ImageDimenQualityEntity;
import com.ralnofen.payment.model.ShoppingAdapter;
import com.ralnofen.payment.view.activity.ShoppingActivity;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.helper.SSOConfigBuilder;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.ExamRoutes;
import stub.StubServer;

/**
 * My units: the user's books from the stand-in library server and the results of the tests the
 * user submitted before (two answer sheets, as the exam screen posts them). A book not on the
 * device downloads through the app's TestPrepDownloadAdapter, which the stand-in licence server
 * refuses as not paid for (DNLD2). The app's
 * start runs once per process (README, Start), so the test sets up what its start would, and signs in in
 * the background and syncs the books as the start does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyUnitsTest {

    /**
     * Both subscribers write here and waitFor conditions read it. It holds product event types and
     * login source types side by side, so a condition can look for either kind with contains().
     * JUnit makes a new test instance for each test, so every test starts with an empty list.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The order of these steps matters. SSOContext and DownloadUrls read their base URLs from
        // CommonUpgHelper's urls entity, so they come after PrivoVanBaseUrlContainer.initBaseUrl.
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        com.ralnofen.common.helper.config.AppConfig.init(new com.ralnofen.common.helper.config.AppConfigBuilder()
                .setAdvertisingId(app.getPackageName()));
        // This builder comes from a different package than the one above. It sets the application,
        // rating and image base URLs under a prod build type and is finished with build().
        new AppConfigBuilder().setApplicationUrl("http://api-testprep.example/v3/").setRatingUrl("http://api-testprep.example/v3/")
                .setImageUrl("http://img-testprep.example/images/").setBuildType("prod").build();
        NetworkSdk.init(app, CookieParser.getInstance());
        CommonUrls.init(new CommonUrlsBuilder("http://beacon.rtp.example/topics/analytics-events", "", ""));
        AnalyticsClient.init(app, null);
        PrivoVanBaseUrlContainer.initBaseUrl();
        SSOContext.init(new SSOConfigBuilder().setBaseUrl(CommonUpgHelper.getInstance().getUrlsEntity().getSsoUrl()));
        DownloadUrls.initialize(new DownloadUrlsBuilder()
                .setDownloadBaseUrl(CommonUpgHelper.getInstance().getUrlsEntity().getAuthorizationUrl())
                .setPaymentBaseUrl(CommonUpgHelper.getInstance().getUrlsEntity().getPaymentUrl())
                .setImageDimens(new ImageDimenQualityEntity()));
        // firstLaunchGoesToTheSplash sets APP_FIRST_LAUNCH back to true to reach the splash path.
        // The other tests depend on this call to stay on the units screen.
        LaunchHelper.markFirstLaunchDone();
        StubServer.start();
        // Clearing before seeding means the results list holds exactly the two sheets below.
        // tearDown clears the list again so no sheets carry over into another test.
        ExamRoutes.submissions().clear();
        // The two sheets have different book names, so the query "chem" later matches only the
        // second one. Sku 4711 also appears as productId in the payment URL check.
        ExamRoutes.submissions().add(sheet(4711, "Physics 7", 1.5f, 1000L));
        ExamRoutes.submissions().add(sheet(4712, "Chemistry 3", 4f, 2000L));
        // Registering here means the login and sync results posted by the next calls reach onLogin
        // and onProductEvent before waitFor starts polling.
        BusProvider.getLocalBus().register(this);

        // No host activity is passed and the mode is background only. The requested source type
        // returns inside the LoginResult, and onLogin adds it to events.
        SSOModels.getInstance().login(null, LoginMode.BACKGROUND_ONLY, SSOLoginSourceType.TESTPREP_UNITS_SYNC);
        waitFor(() -> events.contains(SSOLoginSourceType.TESTPREP_UNITS_SYNC));
        // The manager is initialised only after the login has been seen. Both syncs then start as
        // a first session, and setup blocks until both success types have been posted.
        MyTestPrepManager.getInstance().init();
        MyTestPrepManager.getInstance().startMyProductsSync(MyTestPrepProductEvent.SyncType.FIRST_SESSION);
        MyTestPrepManager.getInstance().startMyTestSync(MyTestPrepProductEvent.SyncType.FIRST_SESSION);
        waitFor(() -> events.contains(MyTestPrepProductEvent.EventType.MYPRODUCTS_SYNC_SUCCESS)
                && events.contains(MyTestPrepProductEvent.EventType.MYTEST_SYNC_SUCCESS));
    }

    @After
    public void tearDown() {
        // The bus is reached through a static provider and outlives this test instance, so
        // unregistering stops delivery to a finished test.
        BusProvider.getLocalBus().unregister(this);
        ExamRoutes.submissions().clear();
    }

    @Subscribe
    public void onProductEvent(MyTestPrepProductEvent event) {
        // Only the type is kept, because that is what the waitFor conditions compare.
        events.add(event.getEventType());
    }

    @Subscribe
    public void onLogin(LoginResult result) {
        // A single login result can list several source types. All of them are added, so the check
        // for TESTPREP_UNITS_SYNC passes whatever other sources came with it.
        events.addAll(result.getLoginSourceTypes());
    }

    @Test
    public void listsBooksAndResultsSearchNarrowsAndABookOpens() throws Exception {
        // setup() runs the activity through create, start and resume. idle() then runs the queued
        // main-looper work so both adapters are filled from the synced data.
        MyUnitsActivity screen = Robolectric.buildActivity(MyUnitsActivity.class,
                new Intent("OpenMyUnitsScreen")).setup().get();
        idle();
        RecyclerView books = (RecyclerView) screen.findViewById(R.id.all_purchased_view);
        RecyclerView results = (RecyclerView) screen.findViewById(R.id.all_results);
        // Two books come from the library server and two results come from the seeded sheets.
        assertEquals(2, books.getAdapter().getItemCount());
        assertEquals(2, results.getAdapter().getItemCount());

        SearchView search = (SearchView) searchItem(screen).getActionView();
        // With "chem" the results narrow to Chemistry 3, and the test expects no book to match,
        // which gives 1 and 0. The filter can take several looper turns to apply, so it is awaited
        // rather than idled once. Clearing the query brings both books back.
        search.setQuery("chem", false);
        waitFor(() -> results.getAdapter().getItemCount() == 1 && books.getAdapter().getItemCount() == 0);
        search.setQuery("", false);
        waitFor(() -> books.getAdapter().getItemCount() == 2);

        // Records each fragment created in the activity's own fragment manager after this point,
        // which catches the dialog opened by the second click. Passing false leaves out child
        // fragments.
        List<Fragment> shown = new ArrayList<>();
        screen.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager manager, Fragment fragment, Bundle state) {
                shown.add(fragment);
            }
        }, false);
        // On the device: the unit with study material opens in the reader, the one with a
        // single test and no study material in the product dialog.
        for (MyTestPrepProductEntity book : MyTestPrepManager.getInstance().getProducts()) {
            // Every synced book is marked as downloaded so a click opens it instead of starting a
            // download. aBookNotPaidForOpensThePaymentPage leaves the states as synced, and there
            // the click goes to payment.
            book.setDownloadState(DownloadState.COMPLETED);
        }
        // RecyclerView creates child views only after a measure and layout pass. measure(0, 0)
        // uses unspecified specs, and the 1080 by 1920 bounds leave room for both cards so
        // getChildAt(0) and getChildAt(1) exist.
        books.measure(0, 0);
        books.layout(0, 0, 1080, 1920);
        books.getChildAt(0).findViewById(R.id.tp_card_view).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a later check
        // would not see it again.
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(TestPrepReader.class.getName(), started.getComponent().getClassName());
        // Idling lets the dialog's fragment transaction run so the lifecycle callback records it.
        // Exactly one fragment is expected, which shows the click opened no other fragment.
        books.getChildAt(1).findViewById(R.id.tp_card_view).performClick();
        idle();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof OpenProductDialog);
        // The dialog receives the whole entity under the myTestPrepProductEntity argument key. Its
        // id, 4713, ties the dialog to the second card.
        assertEquals("4713", ((MyTestPrepProductEntity) shown.get(0).getArguments()
                .getSerializable("myTestPrepProductEntity")).getId());
    }

    @Test
    public void aBookNotPaidForOpensThePaymentPage() throws Exception {
        MyUnitsActivity screen = Robolectric.buildActivity(MyUnitsActivity.class,
                new Intent("OpenMyUnitsScreen")).setup().get();
        idle();
        RecyclerView books = (RecyclerView) screen.findViewById(R.id.all_purchased_view);
        books.measure(0, 0);
        books.layout(0, 0, 1080, 1920);
        // With the sync-given download state, this click goes through the download and licence
        // calls to the server. The payment screen starts only after those round trips finish.
        books.getChildAt(0).findViewById(R.id.tp_card_view).performClick();

        // peekNextStartedActivity looks at the queue without removing the intent, which leaves it
        // for getNextStartedActivity on the next line.
        waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ShoppingActivity.class.getName(), started.getComponent().getClassName());
        // The whole URL is compared as one string, so any change in base URL, parameter order or
        // values such as productId=4711 or storeType=TEST_PREP fails this check.
        assertEquals("https://orders.service.example/api/v1//payments/product?promoIds=&productId=4711"
                        + "&currency=INR&storeType=TEST_PREP&directPay=true&isPartInLibrary=false",
                ((ShoppingAdapter) started.getSerializableExtra("shopping_data")).getUrl());
    }

    @Test
    public void endOfAResultsSyncEnablesSearchAgain() {
        MyUnitsActivity screen = Robolectric.buildActivity(MyUnitsActivity.class,
                new Intent("OpenMyUnitsScreen")).setup().get();
        idle();
        // The search item sits in the toolbar menu, and its enabled state follows the results
        // sync.
        MenuItem search = searchItem(screen);
        // What MyTestPrepManager posts when a background sync of the results starts and its call fails.
        BusProvider.getLocalBus().post(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYTEST_SYNC_STARTED,
                null, MyTestPrepProductEvent.SyncType.BACKGROUND));
        // The bus delivers the post on the calling thread, so the screen's handler has already
        // disabled search when this assertion runs.
        assertFalse(search.isEnabled());
        // The failure event uses the two-argument constructor with no sync type. Ending the sync,
        // even by failure, has to enable search again.
        BusProvider.getLocalBus().post(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYTEST_SYNC_FAILED, null));
        assertTrue(search.isEnabled());
    }

    @Test
    public void firstLaunchGoesToTheSplash() {
        // Setting the flag to true undoes setup's markFirstLaunchDone for this test only. Only
        // create() is run, because the test expects the activity to be finishing by then and to
        // have queued the splash intent.
        PreferenceStore.putPreference(EPAppStatePreference.APP_FIRST_LAUNCH, true);
        MyUnitsActivity screen = Robolectric.buildActivity(MyUnitsActivity.class,
                new Intent("OpenMyUnitsScreen")).create().get();
        assertTrue(screen.isFinishing());
        assertEquals("AppSplashOpen", Shadows.shadowOf(screen).getNextStartedActivity().getAction());
    }

    /** An answer sheet as the exam screen submits it: sku, book, test, time, marks and score. */
    private static String sheet(long sku, String book, float score, long time) {
        // The JSON is built by plain concatenation with no escaping, so book names must not
        // contain quotes or backslashes. A float score prints in Java form, e.g. 4f as 4.0 and
        // 1.5f as 1.5.
        return "{\"s\":" + sku + ",\"k\":\"" + book + "\",\"t\":\"T-1\",\"e\":\"Motion check\","
                + "\"submitTime\":" + time + ",\"at\":6,\"d\":" + score + "}";
    }

    private static MenuItem searchItem(MyUnitsActivity screen) {
        // findItem looks in the menu already inflated into the toolbar, so callers build and idle
        // the activity before calling this.
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.actionbar);
        return toolbar.getMenu().findItem(R.id.search);
    }

    private void idle() {
        // Runs the tasks due at the current looper time, without moving the clock forward to reach
        // delayed ones.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 15 s of wall-clock time. Each turn moves the looper clock 50 ms, which runs
        // delayed tasks, then sleeps 20 ms so server threads can reply, giving at most about 15000
        // / 20 = 750 turns.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one met on the last turn passes
        // and one still false fails with this message.
        assertTrue("condition not met in time", condition.call());
    }
}
