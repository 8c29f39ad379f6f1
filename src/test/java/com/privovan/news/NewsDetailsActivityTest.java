/*
 * Robolectric tests for the story screen reached by tapping the first story in the news tab: the
 * story body and its read-more body, related stories that open the next story, a text size that is
 * applied and kept, and a next page request that fails and shows the error layout. setUp fills the
 * app-wide settings and starts the stub server before each test. openFirstStory builds the news
 * screen, taps its first row, takes the intent that tap started and builds the story screen from
 * it, so every test passes through the news list first. Waits use waitFor, which pumps the main
 * looper.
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
import android.widget.TextView;

import com.privovan.anim.CoachMarkManager;
import com.privovan.common.helper.config.AppConfigBuilder;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.news.helper.preference.NewsPreferenceType;
import com.privovan.news.view.activity.NewsActivity;
import com.privovan.news.view.activity.NewsDetailsActivity;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.common.helper.preference.PreferenceStore;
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
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.NewsRoutes;
import stub.StubServer;

/**
 * A story opened from the news list: its text, the read-more text, related stories, the text size
 * and a next page that fails. The screen is small so that the story page scrolls. The manifest's
 * Application is not in the build yet, so the test sets up what its start does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w320dp-h320dp")
public class NewsDetailsActivityTest {

    /**
     * Unlike the news screen test, no sign-in or download settings are set up, since no test here
     * needs them.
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
        new AppConfigBuilder().setApplicationUrl("http://api-testprep.example/v3/").setRatingUrl("http://api-testprep.example/v3/")
                .setReviewUrl("http://api-testprep.example/v3/").setImageUrl("http://img-testprep.example/images/")
                .setBuildType("prod").setNotificationTriggerUrl("http://api-testprep.example/v3/").build();
        NetworkSdk.init(app, CookieParser.getInstance());
        PrivoVanBaseUrlContainer.initBaseUrl();
        CommonUrls.init(new CommonUrlsBuilder("http://beacon.rtp.example/topics/analytics-events", "", ""));
        AnalyticsClient.init(app, null);
        // Routes' hit counts from this server are checked by the tests.
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Coach marks are one overlay per process; the next test's screen may need it.
        CoachMarkManager.getInstance().dismissCoachMark();
    }

    @Test
    public void aStoryShowsItsTextReadMoreAddsTheRestAndARelatedStoryOpens() throws Exception {
        NewsDetailsActivity screen = openFirstStory();
        View page = page(screen, 0);
        assertEquals("Exam calendar for the new year is out",
                ((TextView) page.findViewById(R.id.news_details_news_title)).getText().toString());
        // The first body is checked at once; the read-more body comes later and is waited for.
        assertTrue(html(page, R.id.news_details_webview).contains("calendar of this year's entrance exams"));
        waitFor(() -> html(page, R.id.news_details_webview2).contains("Registration opens four weeks"));

        // Scrolls the story page, which the small screen makes scrollable, before the related list
        // is checked.
        page.findViewById(R.id.detail_scrollview).scrollTo(0, 50);
        RecyclerView related = (RecyclerView) page.findViewById(R.id.news_related_stories);
        waitFor(() -> related.getAdapter() != null && related.getChildCount() == 2);
        assertTrue(NewsRoutes.hits("/v3/news/related?id=2001") > 0);
        related.getChildAt(0).performClick();
        // Robolectric records started activities rather than running them, so the related story's
        // intent is read back here.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2002", next.getStringExtra("newsStoryId"));
    }

    @Test
    public void theChosenTextSizeIsAppliedAndKept() throws Exception {
        NewsDetailsActivity screen = openFirstStory();
        // Calls the menu handler directly with a RoboMenuItem instead of tapping the toolbar.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.news_detail_text_size));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The size sheet is shown through the support fragment manager under the tag
        // NewsStoryFont.
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("NewsStoryFont");
        sheet.getView().findViewById(R.id.font_frame_large).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        WebView body = (WebView) page(screen, 0).findViewById(R.id.news_details_webview);
        // The large choice sets the body's default font size to 21 and stores 3 under
        // NEWS_PREF_FONT; the 0 is only the default read when nothing is stored.
        assertEquals(21, body.getSettings().getDefaultFontSize());
        assertEquals(3, (int) PreferenceStore.getPreference(NewsPreferenceType.NEWS_PREF_FONT, 0));

        // A new story screen must take the size from the stored preference, so its body is also
        // 21.
        NewsDetailsActivity again = openFirstStory();
        WebView later = (WebView) page(again, 0).findViewById(R.id.news_details_webview);
        assertEquals(21, later.getSettings().getDefaultFontSize());
    }

    @Test
    public void aNextPageThatFailsShowsTheError() throws Exception {
        // Swaps in a group 9 list URL as the next page, the request this test expects to fail.
        NewsDetailsActivity screen = openFirstStory("news/list?group=9&filter=all");
        View errorLayout = screen.findViewById(R.id.news_errorlayout);
        assertEquals(View.GONE, errorLayout.getVisibility());

        ViewPager pager = (ViewPager) screen.findViewById(R.id.news_view_pager);
        // Moving to the last page makes the screen ask for the next page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitFor(() -> errorLayout.getVisibility() == View.VISIBLE);
        assertTrue(NewsRoutes.hits("/v3/news/list?group=9&filter=all") > 0);
    }

    private NewsDetailsActivity openFirstStory() throws Exception {
        return openFirstStory(null);
    }

    /** Opens the news tab and taps its first story; a next page URL given replaces the list's. */
    private NewsDetailsActivity openFirstStory(String nextPageUrl) throws Exception {
        // Opens on tab 1, the news tab, whose rows are stories.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent("EPNewsOpen").putExtra("newsTabId", 1)).setup().get();
        waitFor(() -> list(news) != null && list(news).getChildCount() > 0);
        list(news).getChildAt(0).findViewById(R.id.news_story_layout).performClick();
        // The tap only records the intent, so the story screen is built from it below.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (nextPageUrl != null) {
            // Added before the story screen is built, so the screen sees it when it is created.
            intent.putExtra("newsNextPageUrl", nextPageUrl);
        }
        NewsDetailsActivity screen = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        waitFor(() -> page(screen, 0) != null);
        return screen;
    }

    private RecyclerView list(NewsActivity news) {
        Fragment tab = news.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.news_view_pager + ":1");
        // Returns null while the tab or its view is missing, so this can be polled in waitFor.
        return tab == null || tab.getView() == null ? null
                : (RecyclerView) tab.getView().findViewById(R.id.news_list).findViewById(R.id.recycler_view);
    }

    private View page(NewsDetailsActivity screen, int position) {
        Fragment fragment = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.news_view_pager + ":" + position);
        return fragment == null ? null : fragment.getView();
    }

    private String html(View page, int webViewId) {
        WebView webView = (WebView) page.findViewById(webViewId);
        // Gives "" until the web view has loaded data, so contains() checks just fail until then.
        return Shadows.shadowOf(webView).getLastLoadDataWithBaseURL() == null ? ""
                : Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data;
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
