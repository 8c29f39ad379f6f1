package com.privovan.discussionboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privovan.common.helper.config.AppConfigBuilder;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.view.customviews.EPListView;
import com.privovan.discussionboard.view.activity.DiscussHomeActivity;
import com.privovan.discussionboard.view.customview.DiscussTagHolderView;
import com.privovan.sso.view.activity.EPViewSignOnActivity;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.AesEncryptor;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.helper.SSOConfigBuilder;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.AccountsRoutes;
import stub.DiscussRoutes;
import stub.StubServer;

/**
 * The discussion board jobs, from the screens that the app's actions open, against the stand-in
 * discussion server. The manifest's Application is not in the build yet, so the test sets up what
 * its start does: the application holder, both app configs, the network SDK, analytics, the SSO
 * base url and the base urls; a member signs in through the sign-on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscussBoardTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        com.ralnofen.common.helper.config.AppConfig.init(new com.ralnofen.common.helper.config.AppConfigBuilder()
                .setAppId("GooglePlaystore").setBaseUrl("http://beacon.rtp.example/topics/analytics-events")
                .setAdvertisingId(app.getPackageName()));
        new AppConfigBuilder().setTitle("http://api-testprep.example/v3/").setUrl("http://api-testprep.example/v3/")
                .setMessage("http://api-testprep.example/v3/").setSubject("http://img-testprep.example/images/")
                .setSource("prod").setReferrer("http://api-testprep.example/v3/")
                .setLabel("http://api-testprep.example/discussionforumapi/v1/").build();
        NetworkSdk.init(app, CookieParser.getInstance());
        PrivoVanBaseUrlContainer.initBaseUrl();
        AnalyticsClient.init(app, null);
        SSOContext.init(new SSOConfigBuilder().setBaseUrl("https://accounts.service.example/api/v1/"));
        StubServer.start();
    }

    @Test
    public void feedShowsTheServersPostsAndATagNarrowsIt() throws Exception {
        DiscussHomeActivity home = openHome();
        EPListView feed = (EPListView) home.findViewById(R.id.all_posts_list);
        waitFor(() -> feed.getAdapter().getItemCount() > 0 && cards(feed).size() > 0);
        List<Map<String, Object>> newest = serverFeed(null);
        assertEquals(newest.get(0).get("content"), title(cards(feed).get(0)));

        DiscussTagHolderView tags = (DiscussTagHolderView) cards(feed).get(0).findViewById(R.id.discuss_post_header_tags);
        // The chip shows the first tag of the newest post (its text is in the app's font encoding).
        String tagName = tagsOf((String) newest.get(0).get("content")).get(0);
        tags.getChildAt(0).performClick();
        List<Map<String, Object>> tagged = serverFeed(tagName);
        waitFor(() -> feed.getAdapter().getItemCount() == Math.min(4, tagged.size()) && cards(feed).size() > 0
                && title(cards(feed).get(0)).equals(tagged.get(0).get("content")));
        for (View card : cards(feed)) {
            assertTrue(tagsOf(title(card)).contains(tagName));
        }
    }

    /* the app's screens */

    private DiscussHomeActivity openHome() throws Exception {
        ActivityController<DiscussHomeActivity> home = Robolectric.buildActivity(DiscussHomeActivity.class,
                new Intent("EPDiscussOpen")).setup();
        idle();
        return home.get();
    }

    /** Signs a member in through the sign-on screen, once. */
    private void signIn() throws Exception {
        if (SSOModels.getInstance().isLoggedIn(false)) {
            return;
        }
        Map<String, String> user = new HashMap<>();
        user.put("userId", "u-disc");
        user.put("name", "Disha");
        user.put("email", "disha@mail.example");
        user.put("password", AesEncryptor.encrypt("pw-disha"));
        AccountsRoutes.users().put("disha@mail.example", user);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SSOModels.getInstance().login(host, LoginMode.USER_EXPLICIT, SSOLoginSourceType.DISCUSS_COMPOSE);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        EPViewSignOnActivity screen = Robolectric.buildActivity(EPViewSignOnActivity.class, intent).setup().get();
        idle();
        ((EditText) screen.findViewById(com.privovan.sso.R.id.ep_sign_in_email)).setText("disha@mail.example");
        ((EditText) screen.findViewById(com.privovan.sso.R.id.ep_sign_in_password)).setText("pw-disha");
        screen.findViewById(com.privovan.sso.R.id.ep_sign_on_click).performClick();
        waitFor(screen::isFinishing);
        assertTrue(SSOModels.getInstance().isLoggedIn(false));
    }

    /** The card views the list has laid out, top first. */
    private static List<View> cards(EPListView list) {
        RecyclerView recycler = (RecyclerView) list.findViewById(com.privovan.common.R.id.recycler_view);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            cards.add(recycler.getChildAt(i));
        }
        return cards;
    }

    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.discuss_post_header_title)).getText().toString();
    }

    /* the server's side */

    /** Visible posts, newest first; with a tag name only those carrying it. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> serverFeed(String tagName) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> post : DiscussRoutes.posts()) {
            if (!Boolean.TRUE.equals(post.get("disabled"))
                    && (tagName == null || tagsOf((String) post.get("content")).contains(tagName))) {
                rows.add(0, post);
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static List<String> tagsOf(String content) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> post : DiscussRoutes.posts()) {
            if (post.get("content").equals(content)) {
                for (Map<String, Object> tag : (List<Map<String, Object>>) post.get("tags")) {
                    names.add((String) tag.get("name"));
                }
            }
        }
        return names;
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
