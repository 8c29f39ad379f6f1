/*
 * Saves a story for offline reading through the UI and then reads it back. The test opens news tab
 * 1, taps the first story, waits until the read-more web view is filled, and taps the save button.
 * It then waits for story 2001 to reach COMPLETED and checks that the text file and image file
 * exist. It reopens the story from the manager's saved articles and checks that both web views
 * fill. Meanwhile the server's hit counts for the read-more and related routes must not rise. The
 * pager fragments are found through the FragmentPagerAdapter tag form "android:switcher:<pager
 * id>:<position>". waitFor runs the main looper so that replies and posted work are handled.
 */
package com.privovan.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.privovan.anim.CoachMarkManager;
import com.privovan.common.helper.config.AppConfigBuilder;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.news.helper.NewsNavigator;
import com.privovan.news.model.entities.NewsArticleState;
import com.privovan.news.model.entities.OfflineArticle;
import com.privovan.news.presenter.OfflineArticleManager;
import com.privovan.news.view.activity.NewsActivity;
import com.privovan.news.view.activity.NewsDetailsActivity;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.sdk.network.NetworkSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.NewsRoutes;
import stub.StubServer;

/**
 * Saving a story for offline reading: the save button of a story page stores its text, read-more
 * text and image, and the saved story reads back from the device alone. The app's
 * start runs once per process (README, Start), so the test sets up what its start does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineSaveTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Set first, because the app code reaches the application through CommonUtils.
        CommonUtils.setApplication(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        com.ralnofen.common.helper.config.AppConfig.init(new com.ralnofen.common.helper.config.AppConfigBuilder()
                .setAppId("GooglePlaystore").setBaseUrl("http://beacon.rtp.example/topics/analytics-events")
                .setAdvertisingId(app.getPackageName()));
        // The built object is not kept; the test relies on the build call itself making these URLs
        // current.
        new AppConfigBuilder().setApplicationUrl("http://api-testprep.example/v3/").setRatingUrl("http://api-testprep.example/v3/")
                .setReviewUrl("http://api-testprep.example/v3/").setImageUrl("http://img-testprep.example/images/")
                .setBuildType("prod").setNotificationTriggerUrl("http://api-testprep.example/v3/").build();
        NetworkSdk.init(app, CookieParser.getInstance());
        PrivoVanBaseUrlContainer.initBaseUrl();
        CommonUrls.init(new CommonUrlsBuilder("http://beacon.rtp.example/topics/analytics-events", "", ""));
        AnalyticsClient.init(app, null);
        // The list, read-more, related and image requests below are all answered by this local
        // server.
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Coach marks are one overlay per process; the next test's screen may need it.
        CoachMarkManager.getInstance().dismissCoachMark();
    }

    @Test
    public void aSavedStoryIsStoredAndReadsBackWithoutTheServer() throws Exception {
        NewsDetailsActivity screen = openFirstStory();
        View page = page(screen);
        // Waits for the read-more text to load before tapping save, so the save starts with that
        // text already on the page.
        waitFor(() -> html(page, R.id.news_details_webview2).contains("Registration opens"));
        screen.findViewById(R.id.download_articles_layout).performClick();
        // 2001 is the id of the first story the server lists for tab 1.
        waitFor(() -> NewsArticleState.COMPLETED.equals(OfflineArticleManager.getInstance().getArticleState("2001")));

        OfflineArticle saved = OfflineArticleManager.getInstance().getOfflineArticle("2001");
        File content = new File(saved.getContentFilePath());
        // A saved story's text sits in a dot-directory named after its id.
        assertEquals(".2001", content.getParentFile().getName());
        assertEquals("content.json", content.getName());
        assertTrue(new String(Files.readAllBytes(content.toPath()), StandardCharsets.UTF_8).contains("Registration opens four weeks"));
        // A non-empty file shows that the image was really downloaded, not just given a path.
        assertTrue(new File(saved.getDetailImagePath()).length() > 0);

        // Records the hit counts before reopening. The read-more query carries
        // includeExternalAds=true, just as the app sends it.
        int more = NewsRoutes.hits("/v3/news/more?id=2001&includeExternalAds=true");
        int related = NewsRoutes.hits("/v3/news/related?id=2001");
        // Opens 2001 from the list of saved articles. The navigator only records a start intent,
        // so the activity is built from that intent below.
        NewsNavigator.openNewsDetails(RuntimeEnvironment.getApplication(), "2001",
                OfflineArticleManager.getInstance().getAllArticles(), true, null, null);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewsDetailsActivity offline = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        waitFor(() -> page(offline) != null);
        View savedPage = page(offline);
        // The first web view gets the stored story body.
        assertTrue(html(savedPage, R.id.news_details_webview).contains("calendar of this year's entrance exams"));
        waitFor(() -> html(savedPage, R.id.news_details_webview2).contains("Registration opens four weeks"));
        // Unchanged counts show that the saved copy made no read-more or related request.
        assertEquals(more, NewsRoutes.hits("/v3/news/more?id=2001&includeExternalAds=true"));
        assertEquals(related, NewsRoutes.hits("/v3/news/related?id=2001"));
    }

    /** Opens the news tab and taps its first story. */
    private NewsDetailsActivity openFirstStory() throws Exception {
        // Tab 1 is opened; list() looks up the pager fragment at position 1.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent("EPNewsOpen").putExtra("newsTabId", 1)).setup().get();
        // Rows appear only after the list reply has been handled on the main looper.
        waitFor(() -> list(news) != null && list(news).getChildCount() > 0);
        list(news).getChildAt(0).findViewById(R.id.news_story_layout).performClick();
        // The tap only records the intent, so the details screen is built from it by hand.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewsDetailsActivity screen = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        waitFor(() -> page(screen) != null);
        return screen;
    }

    private RecyclerView list(NewsActivity news) {
        // Returns null until the fragment exists and has a view, so waitFor can poll it safely.
        Fragment tab = news.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.news_view_pager + ":1");
        return tab == null || tab.getView() == null ? null
                : (RecyclerView) tab.getView().findViewById(R.id.news_list).findViewById(R.id.recycler_view);
    }

    /** The story page that the pager shows. */
    private View page(NewsDetailsActivity screen) {
        // Uses the pager's current item, because the details pager may hold several story
        // fragments.
        int shown = ((ViewPager) screen.findViewById(R.id.news_view_pager)).getCurrentItem();
        Fragment fragment = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.news_view_pager + ":" + shown);
        return fragment == null ? null : fragment.getView();
    }

    private String html(View page, int webViewId) {
        WebView webView = (WebView) page.findViewById(webViewId);
        // The shadow records the last loadDataWithBaseURL call. An empty string before any load
        // keeps contains() from failing on null.
        return Shadows.shadowOf(webView).getLastLoadDataWithBaseURL() == null ? ""
                : Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        // Each turn advances the looper's clock by 50 ms, then sleeps 20 ms of real time so the
        // server can answer; the deadline is 15 s.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A final check after the loop turns a timeout into a failure with this message.
        assertTrue("condition not met in time", condition.call());
    }
}
