/*
 * Checks three rules of the news code under Robolectric. A list page fetched by the news screen
 * can be read back later through a new NoticeBoardPresenter. A story saved with no read-more
 * content ends up with that content on disk anyway. A save whose image download fails goes back to
 * state NONE, and its directory is deleted. Every test needs setUp to have started the StubServer
 * and initialised the config and network singletons. Every test polls through waitFor, which runs
 * the main looper so that posted callbacks and server replies are handled. The tests share the
 * OfflineArticleManager singleton, and each one uses its own story id.
 */
package com.privovan.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.privovan.anim.CoachMarkManager;
import com.privovan.common.helper.config.AppConfigBuilder;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.news.model.entities.AssetType;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.ImageDetail;
import com.privovan.news.model.entities.NewsArticleState;
import com.privovan.news.model.entities.NewsContent;
import com.privovan.news.model.entities.NewsFilters;
import com.privovan.news.model.entities.NewsListMVPResponse;
import com.privovan.news.presenter.NoticeBoardPresenter;
import com.privovan.news.presenter.OfflineArticleManager;
import com.privovan.news.view.activity.NewsActivity;
import com.privovan.news.view.listener.NewsStoriesView;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.common.model.entity.model.Status;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.StubServer;

/**
 * Rules the news jobs rest on: a list's first page is kept on the device, a story saved before
 * its read-more text arrived fetches that text itself, and a failed save leaves no files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsRulesTest {

    @Before
    public void setUp() {
        // The app code reaches the application through CommonUtils, so the holder is set before
        // any other initialiser runs.
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        // Gives the emulated secure settings a fixed device id, so code that reads ANDROID_ID gets
        // a value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        com.ralnofen.common.helper.config.AppConfig.init(new com.ralnofen.common.helper.config.AppConfigBuilder()
                .setAppId("GooglePlaystore").setBaseUrl("http://beacon.rtp.example/topics/analytics-events")
                .setAdvertisingId(app.getPackageName()));
        // The object that build() returns is not kept, so the test relies on the build call itself
        // to make these URLs current.
        new AppConfigBuilder().setApplicationUrl("http://api-testprep.example/v3/").setRatingUrl("http://api-testprep.example/v3/")
                .setReviewUrl("http://api-testprep.example/v3/").setImageUrl("http://img-testprep.example/images/")
                .setBuildType("prod").setNotificationTriggerUrl("http://api-testprep.example/v3/").build();
        // The network SDK must be ready before any screen or presenter below sends a request.
        NetworkSdk.init(app, CookieParser.getInstance());
        PrivoVanBaseUrlContainer.initBaseUrl();
        CommonUrls.init(new CommonUrlsBuilder("http://beacon.rtp.example/topics/analytics-events", "", ""));
        AnalyticsClient.init(app, null);
        // All requests in the tests go to this local server, which answers the news routes.
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Coach marks are one overlay per process; the next test's screen may need it.
        CoachMarkManager.getInstance().dismissCoachMark();
    }

    @Test
    public void aListsFirstPageIsKeptOnTheDeviceForTheNextTime() throws Exception {
        // Only the side effect matters here: opening tab 2 makes the screen fetch its list, whose
        // first page is then kept.
        Robolectric.buildActivity(NewsActivity.class, new Intent("EPNewsOpen").putExtra("newsTabId", 2)).setup();
        // The same string is both the request path and the cache key, so it must match what the
        // screen asks for.
        String path = "news/list?group=3&filter=all";
        // Each poll builds a fresh presenter, so a non-null result shows that the kept page
        // outlives the presenter that fetched it.
        waitFor(() -> new NoticeBoardPresenter(view(), path).fetchCachedPage(path) != null);

        NewsListMVPResponse kept = new NoticeBoardPresenter(view(), path).fetchCachedPage(path);
        // The server's first page for this path has two stories, with id 3001 first.
        assertEquals(2, kept.getStoryItems().size());
        assertEquals("3001", kept.getStoryItems().get(0).getId());
    }

    @Test
    public void aStorySavedBeforeItsReadMoreTextArrivedFetchesItItself() throws Exception {
        // The content argument is null, so the read-more text has to come from the story's own
        // more-content URL (news/more?id=2003, set by story()).
        OfflineArticleManager.getInstance().saveArticle(story("2003", "http://img-testprep.example/news/2003.png"), 0, null);

        // isArticleSaved turns true only once the save completes, and each poll lets the fetch's
        // callback run on the main looper.
        waitFor(() -> OfflineArticleManager.getInstance().isArticleSaved("2003"));
        File content = new File(OfflineArticleManager.getInstance().getOfflineArticle("2003").getContentFilePath());
        // This sentence comes only from the server's read-more reply for 2003, so finding it shows
        // that the manager fetched the text itself.
        assertTrue(new String(Files.readAllBytes(content.toPath()), StandardCharsets.UTF_8)
                .contains("The pattern of the paper and the marks stay the same."));
    }

    @Test
    public void aFailedSaveLeavesNoFilesAndTheStoryUnsaved() throws Exception {
        // A story saved first shows where saved stories go.
        OfflineArticleManager.getInstance().saveArticle(story("2005", "http://img-testprep.example/news/2005.png"), 0,
                new NewsContent("<p>Candidates may change their centre until the end of the month.</p>", null));
        // The first save must finish before its path can be read.
        waitFor(() -> OfflineArticleManager.getInstance().isArticleSaved("2005"));
        // A saved story's text lives at <storage>/.<id>/content.json, so going up two parents
        // gives the directory that holds every story's dot-directory.
        File storage = new File(OfflineArticleManager.getInstance().getOfflineArticle("2005").getContentFilePath())
                .getParentFile().getParentFile();

        // The server does not serve this image URL, so the text step succeeds while the image step
        // fails.
        OfflineArticleManager.getInstance().saveArticle(story("2004", "http://api-testprep.example/v3/news/no-such-image.png"), 0,
                new NewsContent("<p>Answer keys will follow next week.</p>", null));
        // This is checked before any looper pumping, while the save is still in progress.
        assertEquals(NewsArticleState.DOWNLOADING, OfflineArticleManager.getInstance().getArticleState("2004"));
        // The text is written off the main thread; the failed image is handled on the main thread,
        // which does not run meanwhile.
        File written = new File(storage, ".2004/content.json");
        // A plain sleep is used instead of waitFor, because pumping the main looper would let the
        // failure handler delete the directory before the test sees it; the wait is at most 250 ×
        // 20 ms = 5 s.
        for (int i = 0; i < 250 && !written.exists(); i++) {
            Thread.sleep(20);
        }
        // This shows that something was really written, so the checks below prove a rollback and
        // not a save that never wrote.
        assertTrue(written.exists());

        // Pumping the looper now runs the image failure, which should reset the state to NONE.
        waitFor(() -> NewsArticleState.NONE.equals(OfflineArticleManager.getInstance().getArticleState("2004")));
        // The .2004 directory is removed along with content.json.
        waitFor(() -> !written.getParentFile().exists());
        assertFalse(OfflineArticleManager.getInstance().isArticleSaved("2004"));
    }

    /**
     * Builds the smallest STORY asset the manager needs: id, type, title, read-more URL and image.
     */
    private BaseContentAsset story(String id, String imageUrl) {
        BaseContentAsset story = new BaseContentAsset();
        story.setId(id);
        story.setType(AssetType.STORY);
        story.setTitle("Story " + id);
        // This is relative to the API base URL; the 2003 test depends on it being fetchable.
        story.setMoreContentLoadUrl("news/more?id=" + id);
        // The image detail is parsed with the server's Gson, as it would be from a response;
        // imageUrl is pasted into the JSON, so it must not contain a quote.
        story.setContentImage(StubServer.gson().fromJson("{\"url\":\"" + imageUrl + "\"}", ImageDetail.class));
        return story;
    }

    /**
     * The presenter is used only for fetchCachedPage, so every callback of this view is a no-op.
     */
    private NewsStoriesView view() {
        return new NewsStoriesView() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void showStatusError(Status status) {
            }

            @Override
            public void showFreshStories(ArrayList<BaseContentAsset> stories, String nextPageUrl) {
            }

            @Override
            public void appendStories(ArrayList<BaseContentAsset> stories, String nextPageUrl) {
            }

            @Override
            public void showFilters(List<NewsFilters> filters) {
            }

            @Override
            public void addStory(BaseContentAsset story) {
            }
        };
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 s of wall time.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            // Each turn advances the main looper's clock by 50 ms, running whatever is due, then
            // sleeps 20 ms so the server and background threads can move on.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Re-checks once after the loop, so a condition met on the last turn passes and a timeout
        // fails with the message.
        assertTrue("condition not met in time", condition.call());
    }
}
