/*
 * Robolectric tests that open the news screen on a tab chosen by the intent's "newsTabId" and
 * check it against the stub server's answers: tabs built from the server's groups, paging, the
 * quiz filter, quiz rows that open, and the list surviving a trip to the background. setUp must
 * run before any screen is built, because it fills the app-wide settings the screen reads and
 * starts the stub server. The tests find each tab's page fragment by the tag the pager gives it,
 * reach its RecyclerView, and read the titles of rows on screen. Every wait goes through waitFor,
 * which pumps the main looper so server replies reach the views.
 */
package com.privovan.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privovan.anim.CoachMarkManager;
import com.privovan.common.helper.config.AppConfigBuilder;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.download.DownloadUnitStore;
import com.privovan.download.helper.DownloadConfig;
import com.privovan.download.helper.DownloadConfigBuilder;
import com.privovan.news.view.activity.NewsActivity;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.AesEncryptor;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.download.model.entity.DownloadState;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.helper.SSOConfigBuilder;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.entity.LoginType;
import com.ralnofen.sso.model.entity.SSOResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.AccountsRoutes;
import stub.DownloadRoutes;
import stub.NewsRoutes;
import stub.StubServer;

/**
 * The news screen: one tab per news group from the server, each tab a list paged through the
 * server; a quiz row asks for the quiz's unit. The app's start runs once per process (README, Start), so the test sets up what its start
 * does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsActivityTest {

    /**
     * Runs before every test, so each screen is built after these globals are set and the stub
     * server is running.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        // A fixed ANDROID_ID gives any code that reads the device id the same value in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        com.ralnofen.common.helper.config.AppConfig.init(new com.ralnofen.common.helper.config.AppConfigBuilder()
                .setAppId("GooglePlaystore").setBaseUrl("http://beacon.rtp.example/topics/analytics-events")
                .setAdvertisingId(app.getPackageName()));
        // Only build() matters here; the object it returns is not kept.
        new AppConfigBuilder().setApplicationUrl("http://api-testprep.example/v3/").setRatingUrl("http://api-testprep.example/v3/")
                .setReviewUrl("http://api-testprep.example/v3/").setImageUrl("http://img-testprep.example/images/")
                .setBuildType("prod").setNotificationTriggerUrl("http://api-testprep.example/v3/").build();
        NetworkSdk.init(app, CookieParser.getInstance());
        PrivoVanBaseUrlContainer.initBaseUrl();
        CommonUrls.init(new CommonUrlsBuilder("http://beacon.rtp.example/topics/analytics-events", "", ""));
        AnalyticsClient.init(app, null);
        SSOContext.init(new SSOConfigBuilder().setBaseUrl("https://accounts.service.example/api/v1/"));
        DownloadConfig.init(new DownloadConfigBuilder().setUrl("https://lib.service.example/api/v1/"));
        // Started last; the routes' hit counts and recorded requests are what several tests check.
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Coach marks are one overlay per process; the next test's screen may need it.
        CoachMarkManager.getInstance().dismissCoachMark();
    }

    /**
     * Opening on tab 1 must show three tabs from the server, select the same tab in the pager and
     * the tab layout, and ask for group 2's first page; rows from later pages must then show.
     */
    @Test
    public void groupsBecomeTabsAndTheNewsTabPagesThroughTheServer() throws Exception {
        NewsActivity screen = open(1);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.news_tab_layout);
        // Tabs come only after the server's reply, so the count is waited for rather than read at
        // once.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Quiz", tabs.getTabAt(0).getText().toString());
        assertEquals("News", tabs.getTabAt(1).getText().toString());
        assertEquals("Notice board", tabs.getTabAt(2).getText().toString());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.news_view_pager)).getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());

        // Returns only once the second page has been appended, so the list then holds 8 rows.
        RecyclerView list = bothNewsPages(screen);
        assertTrue(NewsRoutes.hits("/v3/news/list?group=2&filter=all&page=1") > 0);
        // rowTexts reads only rows attached to the list, so the row is scrolled into view before
        // its title is looked for.
        list.scrollToPosition(6);
        waitFor(() -> rowTexts(list).contains("Scholarship applications open"));
    }

    /**
     * Row 7 of the news list is a quiz row, and tapping its quiz layout must show the OpenQuiz
     * fragment.
     */
    @Test
    public void aQuizInTheNewsListOpens() throws Exception {
        NewsActivity screen = open(1);
        RecyclerView list = bothNewsPages(screen);
        list.scrollToPosition(7);
        waitFor(() -> rowTexts(list).contains("This week's current affairs"));
        // The scroll and wait above put row 7 on screen, so its view holder exists and is not
        // null.
        list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.quiz_relative_layout).performClick();
        // Runs the posted fragment transaction before the lookup below.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // OpenQuiz is looked up in the framework fragment manager, not the support one the pages
        // use.
        assertNotNull(screen.getFragmentManager().findFragmentByTag("OpenQuiz"));
    }

    /**
     * The quiz tab starts with 4 rows; tapping its third filter must leave only the 2 maths rows
     * and send a maths-filtered request for group 1.
     */
    @Test
    public void theQuizFilterNarrowsTheList() throws Exception {
        NewsActivity screen = open(0);
        RecyclerView list = list(screen, 0);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        RecyclerView filters = (RecyclerView) page(screen, 0).findViewById(R.id.news_filter_list);
        waitFor(() -> filters.getAdapter() != null && filters.getChildCount() == 3);

        // The server's filters: all, gk, maths.
        filters.getChildAt(2).findViewById(R.id.filter_text).performClick();
        // Looked up again after the tap, so the checks read whatever list the page holds now.
        RecyclerView filtered = list(screen, 0);
        waitFor(() -> filtered.getAdapter() != null && filtered.getAdapter().getItemCount() == 2);
        assertTrue(rowTexts(filtered).contains("Fractions and ratios"));
        assertTrue(rowTexts(filtered).contains("Percentages"));
        assertTrue(NewsRoutes.hits("/v3/news/list?group=1&filter=maths") > 0);
    }

    /**
     * After pause, stop, restart, start and resume, the quiz list must still hold its 4 rows and
     * show them.
     */
    @Test
    public void theQuizListStillShowsItsRowsWhenTheScreenComesBackToTheFront() throws Exception {
        // Built by hand rather than through open, so the controller is kept for the lifecycle
        // calls.
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class,
                new Intent("EPNewsOpen").putExtra("newsTabId", 0)).setup();
        NewsActivity screen = controller.get();
        // The page check comes first because list() throws on a missing page.
        waitFor(() -> page(screen, 0) != null && list(screen, 0).getAdapter() != null
                && list(screen, 0).getAdapter().getItemCount() == 4);
        // A story or another app in front, then back to the news screen.
        controller.pause().stop().restart().start().resume();
        RecyclerView list = list(screen, 0);
        // getChildCount checks that rows are laid out again, not only counted by the adapter.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
    }

    /**
     * Tab 2 lists the server's two notice board items.
     */
    @Test
    public void theNoticeBoardListsItsItems() throws Exception {
        NewsActivity screen = open(2);
        RecyclerView list = list(screen, 2);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertTrue(rowTexts(list).contains("Library hours extended during exams"));
    }

    /**
     * With a signed-in user, tapping the first quiz row must open the quiz and request unit 1001's
     * download, which the unit store then marks FAILED.
     */
    @Test
    public void openingAQuizAsksForItsUnitsDownload() throws Exception {
        // The stub accounts route is given this user, keyed by email.
        Map<String, String> user = new HashMap<>();
        user.put("userId", "u-quiz.ravi@mail.example");
        user.put("name", "Ravi");
        user.put("email", "quiz.ravi@mail.example");
        // Stored through AesEncryptor.encrypt; the plain password goes to onLoginResult below.
        user.put("password", AesEncryptor.encrypt("pw-quiz"));
        AccountsRoutes.users().put("quiz.ravi@mail.example", user);
        // Reports a successful email login straight to the controller, with no login screen
        // involved.
        SSOModels.getController().onLoginResult(SSOResult.SUCCESS, LoginType.EMAIL, "Ravi",
                "quiz.ravi@mail.example", "pw-quiz");

        NewsActivity screen = open(0);
        RecyclerView list = list(screen, 0);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.quiz_relative_layout).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getFragmentManager().findFragmentByTag("OpenQuiz"));

        // Waits until a download request naming product 1001 has reached the stub server.
        waitFor(() -> String.valueOf(DownloadRoutes.requests()).contains("products=[1001]"));
        waitFor(() -> DownloadUnitStore.getInstance().findUnit("1001").getDownloadState() == DownloadState.FAILED);
    }

    /** The news tab's list, scrolled to its end until the server's second page has come. */
    private RecyclerView bothNewsPages(NewsActivity screen) throws Exception {
        // The first wait needs at least 5 rows before the scroll to the last row can ask for the
        // next page.
        RecyclerView list = list(screen, 1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // 8 means the second page has been appended to the first.
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        return list;
    }

    /**
     * "setup" runs create, start and resume; the screen is returned once the chosen tab's page
     * fragment exists.
     */
    private NewsActivity open(int tab) throws Exception {
        Intent intent = new Intent("EPNewsOpen").putExtra("newsTabId", tab);
        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        waitFor(() -> page(screen, tab) != null);
        return screen;
    }

    private View page(NewsActivity screen, int position) {
        // Looks the fragment up by the "android:switcher:<pager id>:<position>" tag that
        // FragmentPagerAdapter gives its pages.
        Fragment fragment = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.news_view_pager + ":" + position);
        // Null while the fragment is not added yet, so callers can poll this in waitFor.
        return fragment == null ? null : fragment.getView();
    }

    private RecyclerView list(NewsActivity screen, int position) {
        // Throws if the page is null, so callers call this only after open or a wait has found the
        // page.
        return (RecyclerView) page(screen, position).findViewById(R.id.news_list).findViewById(R.id.recycler_view);
    }

    /**
     * Joins the titles of on-screen rows, one per line; news rows use news_item_title and quiz
     * rows use quiz_item_title.
     */
    private String rowTexts(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.news_item_title);
            if (title == null) {
                title = (TextView) list.getChildAt(i).findViewById(R.id.quiz_item_title);
            }
            // A row with neither title view would throw here.
            texts.append(title.getText()).append('\n');
        }
        return texts.toString();
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows 15 seconds; each pass advances the main looper by 50 ms and sleeps 20 ms, giving
        // the server's threads time to answer.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a condition met right at the deadline passes and a
        // miss fails with this message.
        assertTrue("condition not met in time", condition.call());
    }
}
