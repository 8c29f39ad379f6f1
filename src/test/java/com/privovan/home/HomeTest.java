/*
 * Drives the home, course timeline, step detail, more-units and YouTube player screens under
 * Robolectric, with StubServer and its HomeRoutes and OnboardingRoutes answering the app's calls.
 * setUp sets the global configs the screens read, starts the server and drops the home.courses,
 * home.steps and home.deviceLimit keys it keeps in its state map. It also clears the onboarding
 * prefs and the user's course list. Most tests add a course, build an activity, then poll with
 * waitFor until asynchronous loads show rows, which stepTitles, row and unitTitles read back. The
 * tall w400dp-h1600dp configuration matters because those helpers only see children the lists have
 * laid out.
 */
package com.privovan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.StandInYouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.anim.CoachMarkManager;
import com.privovan.home.customview.CourseStepItemView;
import com.privovan.home.helper.steps.PurchaseBridge;
import com.privovan.home.helper.util.ListJsonConverter;
import com.privovan.home.model.entity.course.sync.CourseUserStep;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.manager.ArchiveStepManager;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.model.manager.PatchSyncManager;
import com.privovan.home.view.fragment.CourseTimelineFragment;
import com.privovan.home.view.fragment.StepPurchaseDialog;
import com.privovan.download.helper.DownloadConfig;
import com.privovan.download.helper.DownloadConfigBuilder;
import com.ralnofen.download.helper.DownloadUrls;
import com.ralnofen.download.helper.DownloadUrlsBuilder;
import com.ralnofen.download.model.entity.ImageDimenQualityEntity;
import com.ralnofen.payment.util.PaymentConfig;
import com.ralnofen.payment.util.PaymentRequestBuilder;
import com.ralnofen.payment.view.activity.ShoppingActivity;
import com.privovan.home.view.activity.CourseTimeLineActivity;
import com.privovan.home.view.activity.HomeActivity;
import com.privovan.home.view.activity.MoreUnitActivity;
import com.privovan.home.view.activity.NoCourseActivity;
import com.privovan.home.view.activity.StepDetailActivity;
import com.privovan.home.view.activity.YouTubePlayerActivity;
import com.privovan.onboarding.helper.preference.UserCoursePreferenceType;
import com.privovan.onboarding.helper.usercourse.UserCourseManager;
import com.privovan.onboarding.model.entity.usercategory.UserCourseInfo;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.config.AppConfig;
import com.ralnofen.common.helper.config.AppConfigBuilder;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.helper.SSOConfigBuilder;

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

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stub.HomeRoutes;
import stub.OnboardingRoutes;
import stub.StubServer;

/**
 * The home jobs through the stand-in server (stubs/seed/home.json). The app's start runs
 * once per process (README, Start), so the test sets up what its start would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w400dp-h1600dp")
public class HomeTest {

    /**
     * One base URL serves as the application, rating, review and notification-trigger URL in
     * setUp.
     */
    private static final String API = "http://api-testprep.example/v3/";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        AppConfig.init(new AppConfigBuilder().setAdvertisingId(app.getPackageName()));
        // A different AppConfigBuilder from the imported one on the line above, taken from the
        // privovan package by its full name. The object build returns is not kept, so only the
        // effect of the build call counts.
        new com.privovan.common.helper.config.AppConfigBuilder().setApplicationUrl(API).setRatingUrl(API)
                .setReviewUrl(API).setNotificationTriggerUrl(API).setImageUrl("http://img-testprep.example/images/").build();
        NetworkSdk.init(app, CookieParser.getInstance());
        PrivoVanBaseUrlContainer.initBaseUrl();
        CommonUrls.init(new CommonUrlsBuilder("http://beacon.rtp.example/topics/analytics-events", "", ""));
        AnalyticsClient.init(app, null);
        SSOContext.init(new SSOConfigBuilder().setBaseUrl("https://accounts.service.example/api/v1/"));
        DownloadUrls.initialize(new DownloadUrlsBuilder().setDownloadBaseUrl("https://lib.service.example/api/v1/")
                .setPaymentBaseUrl("https://orders.service.example/api/v1/").setImageDimens(new ImageDimenQualityEntity()));
        DownloadConfig.init(new DownloadConfigBuilder().setUrl("https://lib.service.example/api/v1/"));
        PaymentConfig.init(new PaymentRequestBuilder().setUrl("https://orders.service.example/api/v1/"));
        // The server's state map keeps entries written by earlier tests in the same process. So
        // after start, the courses, steps and device-limit entries are removed to stop one test's
        // changes reaching the next.
        StubServer.start();
        StubServer.state().remove("home.courses");
        StubServer.state().remove("home.steps");
        StubServer.state().remove("home.deviceLimit");
        // homeWithoutCoursesOpensTheNoCourseScreen depends on the course list being empty. Without
        // these two lines, a course added by addCourse in an earlier test could still be there.
        OnboardingRoutes.prefs().clear();
        UserCourseManager.getInstance().clearCourses();
    }

    @After
    public void tearDown() {
        // CoachMarkManager is reached through getInstance and outlives a single test, so a coach
        // mark one screen left open is dismissed here.
        CoachMarkManager.getInstance().dismissCoachMark();
    }

    @Test
    public void homeWithoutCoursesOpensTheNoCourseScreen() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // peekNextStartedActivity looks without consuming, so the intent is still queued for
        // getNextStartedActivity below. The poll is needed because the start can come after setup
        // returns.
        waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(NoCourseActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNewIntentToTheOpenHomeScreenBringsItsCourse() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity home = controller.get();
        waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        // Takes the first start (the no-course screen, since no course was added) off the queue.
        // The next waitFor then only sees what the new intent causes.
        Shadows.shadowOf(home).getNextStartedActivity();

        // Delivered to the same HomeActivity through the controller's newIntent. Action EPHomeOpen
        // with course_id 111 leads to the timeline even though addCourse was never called in this
        // test.
        controller.newIntent(new Intent("EPHomeOpen").putExtra("course_id", "111"));
        waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(CourseTimeLineActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPatchVersionCountedBeforeTheStoredOnesLoadIsKept() {
        PatchSyncManager patches = PatchSyncManager.getInstance();
        patches.initPatchSync();
        // The increment happens before onPatchSyncLoaded delivers the stored rows, here an empty
        // list. The count of 1 must survive that load rather than be reset by it.
        patches.incrementC_Version("patch-9");

        patches.onPatchSyncLoaded(new ArrayList<>());
        assertEquals(1, patches.getPatchSynData("patch-9").getC_Version());
    }

    @Test
    public void homeWithCoursesOpensTheTimelineWithTheServersStepsAndCard() throws Exception {
        addCourse("111", "Bank PO Full Course");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // No waitFor here: with a course already stored, HomeActivity has started the timeline by
        // the time setup returns.
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CourseTimeLineActivity.class.getName(), next.getComponent().getClassName());

        // The timeline is built from the exact intent HomeActivity sent, so it gets whatever
        // extras that intent carried.
        CourseTimeLineActivity timeline = Robolectric.buildActivity(CourseTimeLineActivity.class, next).setup().get();
        // Rows appear only after the steps load; course 111 yields these three steps from the
        // server.
        waitFor(() -> stepTitles(timeline).size() == 3);
        assertEquals(Arrays.asList("Number systems", "Reading comprehension", "Data interpretation"), stepTitles(timeline));
        // The communication card shows the server's HTML for this user's progress.
        WebView card = (WebView) timeline.findViewById(R.id.webview);
        waitFor(() -> Shadows.shadowOf(card).getLastLoadDataWithBaseURL() != null);
        assertTrue(Shadows.shadowOf(card).getLastLoadDataWithBaseURL().data.contains("completed 0 of 3 steps"));
    }

    @Test
    public void filterNarrowsTheSteps() throws Exception {
        CourseTimeLineActivity timeline = openTimeline("111");
        // On the timeline this tab opens the filter popup; MoreUnitActivity uses the same id for
        // its sort popup.
        timeline.findViewById(R.id.course_add_more_tab).performClick();
        // The popup content is either a view holding the list as android.R.id.list or the ListView
        // itself, so the lookup falls back to the content view when the first try gives null.
        ListView filters = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(android.R.id.list);
        if (filters == null) {
            filters = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        }
        // Copied into a final local because the lambda below needs an effectively final variable.
        final ListView list = filters;
        waitFor(() -> list.getChildCount() == 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("English".equals(((TextView) row.findViewById(R.id.filter_title)).getText().toString())) {
                // The click goes to the row's filter_lyt, not the row itself. After it, only the
                // one English step should remain.
                row.findViewById(R.id.filter_lyt).performClick();
            }
        }
        waitFor(() -> stepTitles(timeline).size() == 1);
        assertEquals(Arrays.asList("Reading comprehension"), stepTitles(timeline));
    }

    @Test
    public void anArchivedStepStaysArchivedAfterARestart() throws Exception {
        CourseTimeLineActivity timeline = openTimeline("111");
        // The action view on a row archives that step; s1112 is the id of Reading comprehension
        // here.
        row(timeline, "Reading comprehension").findViewById(R.id.course_timeline_actionView).performClick();
        assertTrue(ArchiveStepManager.getInstance().isArchived("s1112"));

        // A new timeline reads the archive table again (loadArchivedSteps replaces what is in
        // memory with the table's rows).
        CourseTimeLineActivity again = openTimeline("111");
        // An archived row's share/restore view shows the restore text, an unarchived row the share
        // text. So the two rows check both states after the reload.
        assertEquals(again.getString(R.string.course_step_restore_data),
                row(again, "Reading comprehension").shareRestoreView.getText().toString());
        assertEquals(again.getString(R.string.course_step_share_data),
                row(again, "Number systems").shareRestoreView.getText().toString());
    }

    @Test
    public void aLockedStepOpensThePurchasePageAndAnUnpaidPurchaseUnlocksNothing() throws Exception {
        CourseTimeLineActivity timeline = openTimeline("111");
        tap(row(timeline, "Data interpretation").findViewById(R.id.course_timeline_step_icon));
        // Runs pending main-thread work so the dialog fragment's transaction has committed before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found under CourseTimelineFragment's simple name as its tag, not under its
        // own class name.
        StepPurchaseDialog dialog = (StepPurchaseDialog) timeline.getSupportFragmentManager()
                .findFragmentByTag(CourseTimelineFragment.class.getSimpleName());
        assertNotNull(dialog);
        WebView page = (WebView) dialog.getView().findViewById(R.id.step_purchase_webView);
        waitFor(() -> shadowOf(page).getLastLoadData() != null);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Data interpretation"));

        // The page's "buy" button goes to the shop with the step's product.
        PurchaseBridge bridge = (PurchaseBridge) shadowOf(page).getJavascriptInterface("Android");
        bridge.buyOneStep("s1113", "prod-s1113");
        shadowOf(Looper.getMainLooper()).idle();
        Intent shop = shadowOf(timeline).getNextStartedActivity();
        assertEquals(ShoppingActivity.class.getName(), shop.getComponent().getClassName());
        // Only the shop was started. The step stays locked both in CourseManager's copy and in the
        // server's copy of course 111.
        assertFalse(CourseManager.getInstance().getCourseStep("s1113").isUnLocked());
        assertFalse(serverStep("111", "s1113").isUnLocked());
    }

    @Test
    public void anExpiredCourseShowsTheExpiryOverlay() throws Exception {
        addCourse("112", "Bank PO Crash Course");
        // Built without an intent, so the course comes from the CURRENT_COURSE_ID preference that
        // addCourse set to 112.
        CourseTimeLineActivity timeline = Robolectric.buildActivity(CourseTimeLineActivity.class).setup().get();
        // Polls until the error title view can be found, then checks that its text is the expiry
        // title.
        waitFor(() -> timeline.findViewById(R.id.course_error_title) != null);
        assertEquals(timeline.getString(R.string.course_valid_title),
                ((TextView) timeline.findViewById(R.id.course_error_title)).getText().toString());
    }

    @Test
    public void theServerKeepsAStepLockedThatTheClientUnlocksWithoutPaying() throws Exception {
        openTimeline("111");
        // What a purchase success does on the client: unlock, then sync with a new version.
        CourseManager.getInstance().unlockStep("s1113");
        ListJsonConverter.updateCourseSteps("111", SyncDataMode.NET_BG, true);
        // Waits for three things: the server holds the step, the sync has written home.courses on
        // the server, and the client's copy of s1113 is locked again after the server's answer
        // replaced the local unlock.
        waitFor(() -> serverStep("111", "s1113") != null && StubServer.state().containsKey("home.courses")
                && !CourseManager.getInstance().getCourseStep("s1113").isUnLocked());
        assertFalse(serverStep("111", "s1113").isUnLocked());
        // The sync sends the promotion card whole, so the server keeps its text.
        assertEquals("Ten full mocks", HomeRoutes.course("guest", "111").getPromoCards().get(0).getTxt());
    }

    @Test
    public void stepDetailPagesItsUnitsAndTheNextUnitLinkMovesOn() throws Exception {
        CourseTimeLineActivity timeline = openTimeline("111");
        // Tapping the data container, not the icon, opens StepDetailActivity for Number systems.
        row(timeline, "Number systems").findViewById(R.id.course_timeline_step_data_container).performClick();
        Intent open = shadowOf(timeline).getNextStartedActivity();
        assertEquals(StepDetailActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<StepDetailActivity> controller = Robolectric.buildActivity(StepDetailActivity.class, open).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.view_pager_units);
        // The pager's adapter only arrives after the units load; Number systems has four units,
        // titled by page.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertEquals("Numbers in five minutes", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Number systems practice", pager.getAdapter().getPageTitle(2).toString());

        // The reader's "next unit" link (ReaderIntents.launchStepDetail) comes back as a new intent.
        Intent next = new Intent("EPStepDetailOpen").putExtra("navigateToNextUnit", true);
        controller.newIntent(next);
        // The pager started on page 0, so navigateToNextUnit moves it one page on, to index 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aVideoUnitOpensThePlayer() throws Exception {
        CourseTimeLineActivity timeline = openTimeline("111");
        // Opens step detail directly for s1111 instead of tapping a timeline row.
        Intent open = new Intent(timeline, StepDetailActivity.class).putExtra("step_id", "s1111");
        StepDetailActivity detail = Robolectric.buildActivity(StepDetailActivity.class, open).setup().get();
        waitFor(() -> detail.findViewById(R.id.unit_play_video_lyt) != null);
        // tap waits first, because this click follows others within the same second. Tapping a
        // video unit's background starts YouTubePlayerActivity with the URL and unit id as extras.
        tap(detail.findViewById(R.id.unit_background));
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=abcdefghijk", player.getStringExtra("video_url"));
        assertEquals("u11111", player.getStringExtra("step_unit_id"));
        YouTubePlayerActivity screen = Robolectric.buildActivity(YouTubePlayerActivity.class, player).setup().get();
        // Runs pending main-thread work so the player view is set up before its player is read.
        shadowOf(Looper.getMainLooper()).idle();
        StandInYouTubePlayer played = ((YouTubePlayerView) screen.findViewById(R.id.youtube_view)).getPlayer();
        // The player is given the value of the watch URL's v parameter, not the whole URL.
        assertEquals("abcdefghijk", played.getVideoId());
        assertTrue(played.isFullscreen());
    }

    @Test
    public void moreUnitsListsTheExtrasAndSortsThem() throws Exception {
        openTimeline("111");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MoreUnitActivity.class)
                .putExtra("step_id", "s1111").putExtra("extra_id", "x1111");
        MoreUnitActivity more = Robolectric.buildActivity(MoreUnitActivity.class, open).setup().get();
        // Two a page: the list asks for the second page while its end is in view.
        waitFor(() -> unitTitles(more).size() == 3);
        // The server's default order for extra x1111 of step s1111, three units over two pages.
        assertEquals(Arrays.asList("Divisibility rules", "HCF and LCM drill", "Number systems mock"), unitTitles(more));

        more.findViewById(R.id.course_add_more_tab).performClick();
        // Unlike the timeline filter, here the popup content is the ListView itself.
        ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> sorts.getChildCount() == 4);
        for (int i = 0; i < sorts.getChildCount(); i++) {
            View row = sorts.getChildAt(i);
            if ("Most popular".equals(((TextView) row.findViewById(R.id.filter_title)).getText().toString())) {
                row.performClick();
            }
        }
        // Waits for the new first title as well as the count, since the count is three both before
        // and after the sort.
        waitFor(() -> unitTitles(more).size() == 3 && unitTitles(more).get(0).equals("HCF and LCM drill"));
        assertEquals(Arrays.asList("HCF and LCM drill", "Divisibility rules", "Number systems mock"), unitTitles(more));
    }

    /**
     * Gathers the visible unit titles in layout order by walking the whole more-unit list, so
     * nested title views are found.
     */
    private static List<String> unitTitles(Activity more) {
        List<String> titles = new ArrayList<>();
        collect(more.findViewById(R.id.course_add_more_list), R.id.course_more_unit_title, titles);
        return titles;
    }

    /**
     * Depth-first walk. A null view (list not inflated yet) adds nothing, and a view that is not
     * VISIBLE is skipped along with its whole subtree, so hidden rows add no titles.
     */
    private static void collect(View view, int id, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            // Any view carrying the id must be a TextView for this cast. The walk still descends
            // into it afterwards if it is a ViewGroup.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    @Test
    public void aCourseOverTheDeviceLimitShowsTheAccessOverlay() throws Exception {
        // Putting guest/111 in home.deviceLimit makes the server report course 111 as over the
        // device limit for the guest user.
        StubServer.state().put("home.deviceLimit", Collections.singletonList("guest/111"));
        addCourse("111", "Bank PO Full Course");
        CourseTimeLineActivity timeline = Robolectric.buildActivity(CourseTimeLineActivity.class).setup().get();
        waitFor(() -> timeline.findViewById(R.id.course_error_title) != null);
        assertEquals(timeline.getString(R.string.course_access_title),
                ((TextView) timeline.findViewById(R.id.course_error_title)).getText().toString());
    }

    /**
     * Adds the course (named by its id) and builds the timeline without an intent, so it reads the
     * current course preference. It returns only once three step rows show; otherwise waitFor
     * fails after 15 seconds.
     */
    private CourseTimeLineActivity openTimeline(String courseId) throws Exception {
        addCourse(courseId, courseId);
        CourseTimeLineActivity timeline = Robolectric.buildActivity(CourseTimeLineActivity.class).setup().get();
        waitFor(() -> stepTitles(timeline).size() == 3);
        return timeline;
    }

    /**
     * Searches only the rows the RecyclerView has laid out, so an off-screen row is not found and
     * an AssertionError names the title.
     */
    private static CourseStepItemView row(Activity timeline, String title) {
        RecyclerView list = (RecyclerView) timeline.findViewById(R.id.course_timeline_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof CourseStepItemView && title.equals(((CourseStepItemView) row).titleView.getText().toString())) {
                return (CourseStepItemView) row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Reads the steps of the course as HomeRoutes holds them for the guest user. Returns null when
     * no step has that id, which the sync test's wait condition checks for.
     */
    private static CourseUserStep serverStep(String courseId, String stepId) throws Exception {
        for (CourseUserStep step : HomeRoutes.course("guest", courseId).getSteps()) {
            if (step.getId().equals(stepId)) {
                return step;
            }
        }
        return null;
    }

    /**
     * Both steps are needed: the course joins UserCourseManager's list, and CURRENT_COURSE_ID
     * makes it the course that timelines built without an intent open.
     */
    private void addCourse(String id, String name) {
        UserCourseInfo info = new UserCourseInfo();
        info.setCourseId(id);
        info.setCourseName(name);
        UserCourseManager.getInstance().addCourse(info);
        PreferenceStore.putPreference(UserCoursePreferenceType.CURRENT_COURSE_ID, id);
    }

    /**
     * Returns an empty list while the recycler is not inflated, so waitFor keeps polling instead
     * of failing on null. Only CourseStepItemView rows count; any other row type is skipped.
     */
    private static List<String> stepTitles(Activity timeline) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = (RecyclerView) timeline.findViewById(R.id.course_timeline_recycler);
        if (list == null) {
            return titles;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof CourseStepItemView) {
                titles.add(((CourseStepItemView) row).titleView.getText().toString());
            }
        }
        return titles;
    }

    /** A throttled tap: the app takes one such tap a second (CommonUtils.isClickAllowed). */
    private static void tap(View view) throws InterruptedException {
        // The sleep comes before the click, so even a first tap in a test waits the full second.
        Thread.sleep(1000);
        view.performClick();
    }

    /**
     * Polls for up to 15 seconds. Each round advances the main looper's clock by 50 ms, running
     * tasks due in that time, then sleeps 20 ms of real time so background threads can post
     * results. A final check after the loop turns a timeout into a failed assertion with a
     * message.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
