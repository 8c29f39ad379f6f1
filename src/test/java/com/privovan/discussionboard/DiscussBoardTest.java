/*
 * Runs the discussion board's screens end to end against the local discussion and accounts servers
 * that DiscussRoutes and AccountsRoutes hold in memory: the feed and its tag filter, tabs,
 * composing, comments, likes, bookmarks, reports, deletion, the full-size image and compose
 * limits. setUp repeats the app's start-up and merges the board api url in the way an upgrade
 * reply would. The helpers split into the app's side (opening the home screen, signing in, reading
 * laid-out cards) and the server's side (reading its posts and tags, the device cookie). Server
 * and sign-in state persist between tests, so checks compare against the live post list and counts
 * taken before each step rather than fixed numbers.
 */
package com.privovan.discussionboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.privovan.discussionboard.model.ActionManager;
import com.privovan.discussionboard.model.BookmarkManager;
import com.privovan.discussionboard.model.entity.server.DiscussImage;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.view.activity.DiscussComposeActivity;
import com.privovan.discussionboard.view.activity.DiscussDetailActivity;
import com.privovan.discussionboard.view.activity.DiscussFullImageActivity;
import com.privovan.discussionboard.view.customview.DiscussComposeTagView;
import com.privovan.discussionboard.view.customview.LimitedEditText;
import com.privovan.discussionboard.view.fragment.ReportPostDialog;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpCookie;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privovan.common.helper.config.AppConfigBuilder;
import com.privovan.common.model.entity.upgrade.BaseUrl;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.view.customviews.EPListView;
import com.privovan.discussionboard.view.activity.DiscussHomeActivity;
import com.privovan.discussionboard.view.customview.DiscussTagHolderView;
import com.privovan.sso.view.activity.EPViewSignOnActivity;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.AesEncryptor;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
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
import org.robolectric.shadows.ShadowToast;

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
 * discussion server. The app's start runs once per process (README, Start), so the test sets up what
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
        new AppConfigBuilder().setApplicationUrl("http://api-testprep.example/v3/").setRatingUrl("http://api-testprep.example/v3/")
                .setReviewUrl("http://api-testprep.example/v3/").setImageUrl("http://img-testprep.example/images/")
                .setBuildType("prod").setNotificationTriggerUrl("http://api-testprep.example/v3/")
                .setDiscBoardApiUrl("http://api-testprep.example/discussionforumapi/v1/").build();
        NetworkSdk.init(app, CookieParser.getInstance());
        PrivoVanBaseUrlContainer.initBaseUrl();
        // Both app configs keep their first builder: a test class that ran earlier may have made
        // them without these urls, so they come in as an upgrade answer would bring them.
        BaseUrl urls = new BaseUrl();
        urls.setDiscBoardApiUrl("http://api-testprep.example/discussionforumapi/v1/");
        // mergeBaseUrl adds this url to what the container already holds, the path an upgrade
        // reply takes.
        PrivoVanBaseUrlContainer.mergeBaseUrl(urls);
        CommonUrls.init(new CommonUrlsBuilder("http://beacon.rtp.example/topics/analytics-events", "", ""));
        AnalyticsClient.init(app, null);
        SSOContext.init(new SSOConfigBuilder().setBaseUrl("https://accounts.service.example/api/v1/"));
        StubServer.start();
    }

    @Test
    public void feedShowsTheServersPostsAndATagNarrowsIt() throws Exception {
        DiscussHomeActivity home = openHome();
        EPListView feed = (EPListView) home.findViewById(R.id.all_posts_list);
        // Every page of the whole feed is in before the tag narrows it, so no late page of it
        // lands in the narrowed list.
        waitFor(() -> feed.getAdapter().getItemCount() == serverFeed(null).size() && cards(feed).size() > 0);
        // serverFeed(null) lists every visible post newest first, so index 0 must be the top card.
        List<Map<String, Object>> newest = serverFeed(null);
        assertEquals(plain(newest.get(0)), title(cards(feed).get(0)));

        // The tag chips sit in the header of the top card.
        DiscussTagHolderView tags = (DiscussTagHolderView) cards(feed).get(0).findViewById(R.id.discuss_post_header_tags);
        // The chip shows the first tag of the newest post (its text is in the app's font encoding).
        String tagName = tagsOf(plain(newest.get(0))).get(0);
        // Tapping the first chip asks the server for that tag's posts.
        tags.getChildAt(0).performClick();
        List<Map<String, Object>> tagged = serverFeed(tagName);
        // The narrowed list shows min(4, tagged count) items: 6 tagged posts give 4, 2 give 2. Its
        // top card must also be the newest tagged post, so the wait cannot pass on the old list.
        waitFor(() -> feed.getAdapter().getItemCount() == Math.min(4, tagged.size()) && cards(feed).size() > 0
                && title(cards(feed).get(0)).equals(plain(tagged.get(0))));
        // Every laid-out card must carry the chosen tag.
        for (View card : cards(feed)) {
            assertTrue(tagsOf(title(card)).contains(tagName));
        }
    }

    @Test
    public void aNewIntentToTheOpenBoardOpensItsTab() throws Exception {
        ActivityController<DiscussHomeActivity> home = Robolectric.buildActivity(DiscussHomeActivity.class,
                new Intent("EPDiscussOpen")).setup();
        // The first launch settles before the new intent arrives, so the tab change can come only
        // from newIntent.
        idle();

        // newIntent delivers to the running activity; discussTabId 1 selects the second page.
        home.newIntent(new Intent("EPDiscussOpen").putExtra("discussTabId", 1));
        idle();
        assertEquals(1, ((ViewPager) home.get().findViewById(R.id.discuss_view_pager)).getCurrentItem());
    }

    @Test
    public void composedPostWithTextTagAndGalleryImageIsInTheFeedAndInMyPosts() throws Exception {
        signIn();
        // A 64x48 JPEG on external storage is the file the picker result will point at.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/pick.jpg");
        picked.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        Intent picker = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        // Registering a resolver for the open-document intent gives the app a picker to start.
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(picker, resolveInfo("picker"));
        // nanoTime keeps the text unique, because the server keeps posts from earlier tests.
        String text = "Shortest way to resolve vectors " + System.nanoTime();

        DiscussComposeActivity compose = Robolectric.buildActivity(DiscussComposeActivity.class,
                new Intent("EPDiscussCompose")).setup().get();
        ((LimitedEditText) compose.findViewById(R.id.discuss_compose_query)).getEditText().setText(text);
        DiscussComposeTagView tagView = (DiscussComposeTagView) compose.findViewById(R.id.tag_container);
        // The tag input is the container's last child.
        EditText tagInput = (EditText) tagView.getChildAt(tagView.getChildCount() - 1);
        tagInput.setText("Vectors");
        // The done action turns the typed text into a tag.
        tagInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        compose.findViewById(R.id.discuss_camera).performClick();
        // The request the button started is read back and must be an open-document one.
        Intent asked = Shadows.shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.getAction());
        // Answers the request as a picker would, with a document uri for the saved file.
        Shadows.shadowOf(compose).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fpick.jpg")));
        View cancel = compose.findViewById(R.id.discuss_attached_image).findViewById(R.id.image_discuss_cancel);
        // The attachment's cancel control becomes visible once the picked image is attached.
        waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        compose.findViewById(R.id.discuss_compose_post).performClick();
        // The compose screen finishes after the post is sent.
        waitFor(compose::isFinishing);

        // The new post is the newest visible one on the server, with the text, tag and an image.
        Map<String, Object> post = serverFeed(null).get(0);
        assertEquals(text, plain(post));
        // tagsOf finds the post by its text and lists its tag names in order.
        assertEquals("Vectors", tagsOf(text).get(0));
        assertNotNull(post.get("image"));
        DiscussHomeActivity home = openHome();
        EPListView feed = (EPListView) home.findViewById(R.id.all_posts_list);
        EPListView mine = (EPListView) home.findViewById(R.id.my_posts_list);
        // The post must top the whole feed and, below, the member's own list.
        waitFor(() -> cards(feed).size() > 0 && text.equals(title(cards(feed).get(0))));
        waitFor(() -> cards(mine).size() > 0 && text.equals(title(cards(mine).get(0))));
    }

    @Test
    public void composingWithEmptyTextIsRefused() throws Exception {
        signIn();
        // Counting posts first lets the check prove none was added.
        int posts = DiscussRoutes.posts().size();
        DiscussComposeActivity compose = Robolectric.buildActivity(DiscussComposeActivity.class,
                new Intent("EPDiscussCompose")).setup().get();
        compose.findViewById(R.id.discuss_compose_post).performClick();
        idle();
        // The refusal is a toast with the enter-query string, and the screen stays open.
        assertEquals(compose.getString(R.string.discuss_enter_query), ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());
        assertEquals(posts, DiscussRoutes.posts().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void commentAddedShowsUnderThePost() throws Exception {
        signIn();
        DiscussHomeActivity home = openHome();
        EPListView feed = (EPListView) home.findViewById(R.id.all_posts_list);
        waitFor(() -> cards(feed).size() > 0);
        String postId = (String) serverFeed(null).get(0).get("id");
        // Tapping the footer title starts the detail screen, which is then built from the intent
        // the home screen started.
        cards(feed).get(0).findViewById(R.id.discuss_post_footer_title).performClick();
        DiscussDetailActivity detail = Robolectric.buildActivity(DiscussDetailActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        LimitedEditText box = (LimitedEditText) detail.findViewById(R.id.discuss_detail_comment_view);
        EPListView list = (EPListView) detail.findViewById(R.id.discuss_detail_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The comment box has focus once the detail list has loaded.
        assertTrue(box.getEditText().hasFocus());

        String text = "Draw the free body diagram first " + System.nanoTime();
        box.getEditText().setText(text);
        detail.findViewById(R.id.discuss_detail_comment_post).performClick();
        // The server's live comment list, so the wait sees comments appended after this line.
        List<Map<String, Object>> comments = (List<Map<String, Object>>) DiscussRoutes.post(postId).get("comments");
        // First the server must hold the text, HTML stripped, as its last comment.
        waitFor(() -> !comments.isEmpty() && text.equals(plain(comments.get(comments.size() - 1))));
        // Then some laid-out row of the detail list must show that text.
        waitFor(() -> {
            for (View row : cards(list)) {
                TextView comment = (TextView) row.findViewById(R.id.discuss_post_comment_title);
                if (comment != null && text.equals(comment.getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    public void likeAndBookmarkStickAndTheBookmarkIsListedOffline() throws Exception {
        signIn();
        DiscussHomeActivity home = openHome();
        EPListView feed = (EPListView) home.findViewById(R.id.all_posts_list);
        waitFor(() -> cards(feed).size() > 0);
        Map<String, Object> post = serverFeed(null).get(0);
        // The server's live set of client ids that like this post.
        Set<String> likes = (Set<String>) post.get("likes");
        // The post may already be liked by this device from an earlier test, so the state before
        // the tap is kept.
        boolean likedBefore = likes.contains(client());
        cards(feed).get(0).findViewById(R.id.discuss_post_footer_like).performClick();
        // A tap flips the like; if the post was liked before, this one unliked it, so a second tap
        // makes it liked again.
        waitFor(() -> likes.contains(client()) != likedBefore);
        if (likedBefore) {
            cards(feed).get(0).findViewById(R.id.discuss_post_footer_like).performClick();
            waitFor(() -> likes.contains(client()));
        }
        // A tap toggles the bookmark; if it ended up off, a second tap turns it on.
        cards(feed).get(0).findViewById(R.id.discuss_post_footer_bookmark).performClick();
        if (!BookmarkManager.getInstance().isBookmarked(feedPost(post))) {
            cards(feed).get(0).findViewById(R.id.discuss_post_footer_bookmark).performClick();
        }

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the home screen must work from local state.
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        DiscussHomeActivity again = openHome();
        // The liked state is read from the local action store.
        assertTrue(ActionManager.getInstance().findState((String) post.get("id")).isLiked());
        // The toggle switches to the bookmark list.
        again.findViewById(R.id.my_bookmarks_toggler).performClick();
        idle();
        RecyclerView bookmarks = (RecyclerView) again.findViewById(R.id.bookmark_posts);
        waitFor(() -> bookmarks.getChildCount() > 0);
        boolean listed = false;
        for (int i = 0; i < bookmarks.getChildCount(); i++) {
            // Any bookmark row whose title equals the post's text counts as listed.
            listed |= plain(post).equals(title(bookmarks.getChildAt(i)));
        }
        assertTrue(listed);
    }

    @Test
    public void reportWithAReasonReachesTheServer() throws Exception {
        signIn();
        DiscussHomeActivity home = openHome();
        EPListView feed = (EPListView) home.findViewById(R.id.all_posts_list);
        waitFor(() -> cards(feed).size() > 0);
        String postId = (String) serverFeed(null).get(0).get("id");
        // Counting reports first lets the new one be read at that index.
        int reports = DiscussRoutes.reports().size();
        cards(feed).get(0).findViewById(R.id.discuss_post_footer_flag).performClick();
        idle();
        // The flag button shows the report dialog under this tag in the support fragment manager.
        ReportPostDialog dialog = (ReportPostDialog) home.getSupportFragmentManager().findFragmentByTag("reportErrorViewTag");
        ListView reasons = (ListView) dialog.getView().findViewById(R.id.report_info_list);
        // Picks the reason at position 1, which the server records as abuse.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        waitFor(() -> DiscussRoutes.reports().size() > reports);
        Map<String, String> report = DiscussRoutes.reports().get(reports);
        assertEquals(postId, report.get("contentId"));
        assertEquals("abuse", report.get("reason"));
        // The post is also marked flagged in the local action store.
        assertTrue(ActionManager.getInstance().findState(postId).isFlagged());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deletingOnesOwnPostRemovesIt() throws Exception {
        signIn();
        DiscussHomeActivity home = openHome();
        // client() is null until the server's first answer sets the cookie, and the own post needs
        // that id.
        waitFor(() -> client() != null);
        // Copies an existing post and gives it a fresh id, this device as owner, new text and
        // empty concurrent comment and like collections, since server threads read and change
        // them.
        Map<String, Object> own = new ConcurrentHashMap<>(DiscussRoutes.posts().get(0));
        own.put("id", "own" + System.nanoTime());
        own.put("userId", client());
        own.put("content", "A post of mine " + System.nanoTime());
        own.put("comments", new CopyOnWriteArrayList<Map<String, Object>>());
        own.put("likes", Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
        // Adding to the server's live list publishes the post without going through the app.
        DiscussRoutes.posts().add(own);
        // The home screen is opened again so it loads the list with the new post.
        home = openHome();
        EPListView myList = (EPListView) home.findViewById(R.id.my_posts_list);
        waitFor(() -> cards(myList).size() > 0 && own.get("content").equals(title(cards(myList).get(0))));
        cards(myList).get(0).findViewById(R.id.discuss_recycler_head_text).performClick();
        Intent open = Shadows.shadowOf(home).getNextStartedActivity();
        // The detail intent marks the post as the member's own.
        assertTrue(open.getBooleanExtra("discussPostMy", false));
        DiscussDetailActivity detail = Robolectric.buildActivity(DiscussDetailActivity.class, open).setup().get();
        idle();
        detail.findViewById(R.id.toolbar_more).performClick();
        idle();
        PopupWindow more = Shadows.shadowOf(app).getLatestPopupWindow();
        // The third entry of the more menu is the delete option.
        more.getContentView().findViewById(R.id.more_option3).performClick();
        idle();
        // The confirm dialog is a framework DialogFragment, found in the framework fragment
        // manager.
        android.app.DialogFragment confirm = (android.app.DialogFragment) detail.getFragmentManager().findFragmentByTag("POST_DELETE_TAG");
        confirm.getView().findViewById(R.id.dialog_positive_button).performClick();
        // Once the server has dropped the post, the app starts the board home again.
        waitFor(() -> DiscussRoutes.post((String) own.get("id")) == null);
        waitFor(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null
                && "EPDiscussOpen".equals(Shadows.shadowOf(app).peekNextStartedActivity().getAction()));
    }

    @Test
    public void fullImageOpensAndSaves() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // The server serves these bytes for that image name.
        DiscussRoutes.images().put("full-test.jpg", jpeg.toByteArray());
        DiscussImage image = new DiscussImage();
        image.setUrl("http://api-testprep.example/discussionforumapi/v1/discuss/image/full-test.jpg");
        image.setFullUrl(image.getUrl());
        image.setWidth(80);
        image.setHeight(60);
        // The image model travels to the screen as an extra.
        Intent open = new Intent(app, DiscussFullImageActivity.class).putExtra("discussImageObj", image);
        DiscussFullImageActivity screen = Robolectric.buildActivity(DiscussFullImageActivity.class, open).setup().get();
        assertFalse(screen.isFinishing());
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Files already saved by earlier runs are counted, so only a new file passes.
        int before = pictures.exists() ? pictures.list().length : 0;
        screen.findViewById(R.id.discuss_save_action).performClick();
        // The toast shows at once; the file is written later, hence the wait.
        assertEquals(screen.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
        waitFor(() -> pictures.exists() && pictures.list().length > before);
    }

    @Test
    public void composeOpenedFromANotificationTakesItsTextLimitFromTheMetaData() throws Exception {
        Intent fromNotification = new Intent("EPDiscussCompose")
                .putExtra("activityReferrer", new PageReferrer(NhGenericReferrer.NOTIFICATION));
        DiscussComposeActivity compose = Robolectric.buildActivity(DiscussComposeActivity.class,
                fromNotification).setup().get();
        EditText query = ((LimitedEditText) compose.findViewById(R.id.discuss_compose_query)).getEditText();
        // The limit is the meta contentLength in the server's seed data.
        int limit = ((Number) ((Map<?, ?>) DiscussRoutes.seed().get("meta")).get("contentLength")).intValue();
        // The query's first input filter is a length filter with that maximum.
        assertEquals(limit, ((InputFilter.LengthFilter) query.getFilters()[0]).getMax());
    }

    @Test
    public void theCameraIsGivenAContentUri() throws Exception {
        // A camera app is registered so the capture intent resolves.
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), resolveInfo("camera"));
        DiscussComposeActivity compose = Robolectric.buildActivity(DiscussComposeActivity.class,
                new Intent("EPDiscussCompose")).setup().get();
        compose.findViewById(R.id.discuss_camera).performClick();
        Intent camera = Shadows.shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture output target is a content uri.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    /* the app's screens */

    private DiscussHomeActivity openHome() throws Exception {
        ActivityController<DiscussHomeActivity> home = Robolectric.buildActivity(DiscussHomeActivity.class,
                new Intent("EPDiscussOpen")).setup();
        // idle lets the screen's first posted work run before it is used.
        idle();
        return home.get();
    }

    /** Signs a member in through the sign-on screen, once. */
    private void signIn() throws Exception {
        // Sign-in state lasts across tests, so after the first sign-in later calls return at once.
        if (SSOModels.getInstance().isLoggedIn(false)) {
            return;
        }
        Map<String, String> user = new HashMap<>();
        user.put("userId", "u-disc");
        user.put("name", "Disha");
        user.put("email", "disha@mail.example");
        // The accounts server keeps the password encrypted with AesEncryptor, while the screen is
        // typed the plain one.
        user.put("password", AesEncryptor.encrypt("pw-disha"));
        AccountsRoutes.users().put("disha@mail.example", user);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // login starts the sign-on screen from the host; that started intent builds the screen
        // below.
        SSOModels.getInstance().login(host, LoginMode.USER_EXPLICIT, SSOLoginSourceType.DISCUSS_COMPOSE);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        EPViewSignOnActivity screen = Robolectric.buildActivity(EPViewSignOnActivity.class, intent).setup().get();
        idle();
        ((EditText) screen.findViewById(com.privovan.sso.R.id.ep_sign_in_email)).setText("disha@mail.example");
        ((EditText) screen.findViewById(com.privovan.sso.R.id.ep_sign_in_password)).setText("pw-disha");
        screen.findViewById(com.privovan.sso.R.id.ep_sign_on_click).performClick();
        // The sign-on screen finishes once the server accepts the login.
        waitFor(screen::isFinishing);
        assertTrue(SSOModels.getInstance().isLoggedIn(false));
    }

    /** The card views the list has laid out, top first. */
    private static List<View> cards(EPListView list) {
        // EPListView wraps a RecyclerView, so only its laid-out children are returned, not every
        // adapter item.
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
            // Disabled posts are left out, and rows.add(0, ...) reverses the server's order:
            // stored A, B, C give C, B, A, the last stored first.
            if (!Boolean.TRUE.equals(post.get("disabled"))
                    && (tagName == null || tagsOf(plain(post)).contains(tagName))) {
                rows.add(0, post);
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static List<String> tagsOf(String content) {
        List<String> names = new ArrayList<>();
        // Collects the tags of every post whose plain text equals the given content, in stored
        // order.
        for (Map<String, Object> post : DiscussRoutes.posts()) {
            if (plain(post).equals(content)) {
                for (Map<String, Object> tag : (List<Map<String, Object>>) post.get("tags")) {
                    names.add((String) tag.get("name"));
                }
            }
        }
        return names;
    }

    /** This device's id at the discussion server (its cookie), null before the first answer. */
    private static String client() {
        // The device's id is the value of the discussClient cookie kept for the board url.
        for (HttpCookie cookie : CookieParser.getCookies("http://api-testprep.example/discussionforumapi/v1/")) {
            if (cookie.getName().equals("discussClient")) {
                return cookie.getValue();
            }
        }
        return null;
    }

    /** The app's model of a server post (id only), for the bookmark lookup. */
    private static DiscussPost feedPost(Map<String, Object> post) {
        return new Gson().fromJson("{\"id\":\"" + post.get("id") + "\"}", DiscussPost.class);
    }

    private static ResolveInfo resolveInfo(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // Package and activity names are enough for the package manager shadow to resolve the
        // intent.
        info.activityInfo.packageName = "com.example." + name;
        info.activityInfo.name = "com.example." + name + ".Main";
        return info;
    }

    /** A post's or comment's text without the HTML the app sends. */
    private static String plain(Map<String, Object> content) {
        // Strips every tag, then trims: "<p>Hi</p>" becomes "Hi".
        return ((String) content.get("content")).replaceAll("<[^>]*>", "").trim();
    }

    private static void idle() {
        // idle runs only tasks already due, not delayed ones.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 15 s deadline bounds the loop; the final assert turns a timeout into a failure.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            // Each pass runs 50 ms of main-looper time, then sleeps 20 ms of real time so the
            // server threads can answer.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
