/*
 * Drives the onboarding screens against the course catalogue the StubServer serves. The intro
 * pager advances every 5 seconds, and its get-started button opens the preference screen. The
 * preference screen lists course groups, and its search box narrows them. Picking a group and
 * proceeding leads to either a course-select page or a customise page, depending on the group's
 * courses. Finishing posts the chosen course ids to the server, stores them in the local database
 * and starts home. The assist dialog checks the name and mobile before posting them.
 * UserCoursePresenter merges the server's course ids with one it is given. setUp empties the
 * server's saved picks and the course manager, so each test starts with no chosen courses.
 */
package com.privovan.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.onboarding.helper.usercourse.UserCourseManager;
import com.privovan.onboarding.model.entity.usercategory.UserCourseInfo;
import com.privovan.onboarding.model.internal.db.UserCourseDbRepository;
import com.privovan.onboarding.presenter.UserCoursePresenter;
import com.privovan.onboarding.view.activity.OnBoardIntroActivity;
import com.privovan.onboarding.view.activity.OnBoardPrefActivity;
import com.privovan.onboarding.view.fragment.CourseCustomiseFragment;
import com.privovan.onboarding.view.fragment.CourseSelectFragment;
import com.privovan.onboarding.view.listener.OnBoardStatusListener;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.config.AppConfig;
import com.ralnofen.common.helper.config.AppConfigBuilder;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.NetworkSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.OnboardingRoutes;
import stub.StubServer;

/**
 * The onboarding jobs, from the intro slides and the preference screen, through the stand-in
 * server's catalogue (stubs/seed/courses.json). The manifest's Application is not in the build
 * yet, so the test sets up what its start would: the application holder, both app configs, the
 * network SDK, the base urls and analytics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnboardingTest {

    /**
     * One base URL is used for all four URLs of the privovan config.
     */
    private static final String API = "http://api-testprep.example/v3/";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        // Only the advertising id is set here.
        AppConfig.init(new AppConfigBuilder().setAdvertisingId(app.getPackageName()));
        new com.privovan.common.helper.config.AppConfigBuilder().setApplicationUrl(API).setRatingUrl(API)
                .setReviewUrl(API).setNotificationTriggerUrl(API).build();
        NetworkSdk.init(app, CookieParser.getInstance());
        PrivoVanBaseUrlContainer.initBaseUrl();
        // The app configs keep their first build, which an earlier test may have made.
        CommonUrls.init(new CommonUrlsBuilder("http://beacon.rtp.example/topics/analytics-events", "", ""));
        AnalyticsClient.init(app, null);
        StubServer.start();
        // The server keeps picks per user, and tests here use "guest"; clearing them stops one
        // test's picks from showing up in another.
        OnboardingRoutes.prefs().clear();
        // Clears the manager's courses for the same reason, since the singleton outlives a single
        // test.
        UserCourseManager.getInstance().clearCourses();
    }

    @Test
    public void introPagesAutoScrollAndGetStartedOpensPreferences() {
        // Set before the intro is built, so the activity finds it on start.
        PreferenceStore.putPreference(EPAppStatePreference.IS_APP_REGISTERED, true);
        OnBoardIntroActivity intro = Robolectric.buildActivity(OnBoardIntroActivity.class).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.intro_view_pager);
        // Four slides, and the first one shows the slide-zero title.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(intro.getString(R.string.onboard_slide_zero_title),
                ((TextView) pager.findViewById(R.id.ep_onboard_title)).getText().toString());

        // Every 5 seconds the next page, and after the fourth the first again.
        List<Integer> shown = new ArrayList<>();
        // Each idleFor advances the clock by 5 s and runs the auto-scroll posted for that
        // interval. Five turns give 1, 2, 3, then a wrap to 0, then 1.
        for (int i = 0; i < 5; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            shown.add(pager.getCurrentItem());
        }
        assertEquals(Arrays.asList(1, 2, 3, 0, 1), shown);

        intro.findViewById(R.id.intro_get_started).performClick();
        Intent next = Shadows.shadowOf(intro).getNextStartedActivity();
        assertEquals(OnBoardPrefActivity.class.getName(), next.getComponent().getClassName());
        // The intro passes IsOnBoardingState=true, which openPreferences also sets by hand.
        assertTrue(next.getBooleanExtra("IsOnBoardingState", false));
        // The intro closes itself once it hands over to preferences.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void courseListShowsServerCoursesAndSearchNarrowsIt() throws Exception {
        final OnBoardPrefActivity screen = openPreferences();
        // The groups are shown in catalogue order.
        assertEquals(Arrays.asList("Banking", "Staff Selection", "Railways"), groupTitles(screen));

        // Upper-case input still finds the Banking group, so the match ignores case.
        search(screen, "BANK");
        assertEquals(Arrays.asList("Banking"), groupTitles(screen));
        // A '(' is plain text: it finds the keys that hold one.
        search(screen, "(c");
        assertEquals(Arrays.asList("Staff Selection"), groupTitles(screen));
        // The group stays, but its sub-list is narrowed to the one item whose key holds "(cgl".
        search(screen, "(cgl");
        assertEquals(1, ((android.view.ViewGroup) recycler(screen).getChildAt(0)
                .findViewById(R.id.layout_subcategory_items)).getChildCount());
        // Clearing the text brings back all three groups.
        search(screen, "");
        assertEquals(3, groupTitles(screen).size());
    }

    @Test
    public void choosingCoursesSavesThemAndOpensHome() throws Exception {
        OnBoardPrefActivity screen = openPreferences();
        // The add button on the first row (Banking) picks every exam of that group; the label then
        // counts two.
        recycler(screen).getChildAt(0).findViewById(R.id.recycler_category_add).performClick();
        idle();
        TextView proceed = (TextView) screen.findViewById(R.id.pref_proceed);
        assertEquals("Proceed with 2 exams", proceed.getText().toString());

        // Both bank exams have a full and a crash course: the simple page, full courses only.
        proceed.performClick();
        // idle() runs the fragment transaction that proceed commits.
        idle();
        assertTrue(page(screen) instanceof CourseSelectFragment);
        proceed.performClick();
        // peek leaves the intent in place, so getNextStartedActivity below still returns it.
        waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);

        // Only the two full-course ids (111, 121) are posted for the guest user; no crash course
        // is included.
        assertEquals(Arrays.asList("111", "121"), OnboardingRoutes.prefs().get("guest"));
        List<String> stored = new ArrayList<>();
        for (UserCourseInfo course : UserCourseDbRepository.getInstance().getCourseList()) {
            stored.add(course.getCourseId() + " " + course.getCourseName() + " " + course.getCategoryId());
        }
        // The local database holds one row per posted course, in the same order, as id, name and
        // category id.
        assertEquals(Arrays.asList("111 Bank PO Full Course 11", "121 Bank Clerk Full Course 12"), stored);
        Intent home = Shadows.shadowOf(screen).getNextStartedActivity();
        // Home is started by action, with a flag saying it came from onboarding.
        assertEquals("EPHomeOpen", home.getAction());
        assertTrue(home.getBooleanExtra("fromOnBoarding", false));
    }

    @Test
    public void examWithoutCrashCourseGoesToCustomisePage() throws Exception {
        OnBoardPrefActivity screen = openPreferences();
        // The second row is Staff Selection, an exam with no crash course, so proceeding goes
        // straight to the customise page.
        recycler(screen).getChildAt(1).findViewById(R.id.recycler_category_add).performClick();
        idle();
        screen.findViewById(R.id.pref_proceed).performClick();
        idle();
        assertTrue(page(screen) instanceof CourseCustomiseFragment);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.customise_list_view);
        // The customise list shows two entries for that group.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void assistSendsNameAndMobileAndChecksThem() throws Exception {
        final OnBoardPrefActivity screen = openPreferences();
        View assistButton = screen.findViewById(R.id.pref_category_assist);
        assertEquals(View.VISIBLE, assistButton.getVisibility());
        assistButton.performClick();
        idle();
        // The dialog is a framework fragment, so it is found through getFragmentManager and not
        // the support manager.
        View dialog = screen.getFragmentManager().findFragmentByTag("DIALOG_PAGE").getView();

        dialog.findViewById(R.id.pref_assist_submit).performClick();
        // An empty submit is refused on the name first.
        assertEquals(screen.getString(R.string.pref_assist_no_username), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.pref_assist_name)).setText("Asha");
        ((EditText) dialog.findViewById(R.id.pref_assist_num)).setText("98765x");
        dialog.findViewById(R.id.pref_assist_submit).performClick();
        // With a name given, a mobile of "98765x" is refused as not a proper number.
        assertEquals(screen.getString(R.string.pref_assist_proper_mobile), ShadowToast.getTextOfLatestToast());

        // New posts are appended, so the post from this submit will sit at index before.
        int before = OnboardingRoutes.assists().size();
        ((EditText) dialog.findViewById(R.id.pref_assist_num)).setText("9876543210");
        dialog.findViewById(R.id.pref_assist_submit).performClick();
        // The post is sent off the main thread; waitFor gives the server time to record it.
        waitFor(() -> OnboardingRoutes.assists().size() > before);
        Map<String, String> kept = OnboardingRoutes.assists().get(before);
        assertEquals("Asha", kept.get("name"));
        assertEquals("9876543210", kept.get("phone"));
        // The dialog closes only after the server has replied.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void userCoursesFromServerAddNewCourseIds() throws Exception {
        // The server already holds course 111 for the guest user.
        OnboardingRoutes.prefs().put("guest", new ArrayList<>(Arrays.asList("111")));
        final List<String> messages = new ArrayList<>();
        // The presenter is given course 211 as the new course. Its messages are collected so the
        // test can wait until loading ends.
        new UserCoursePresenter(1, new OnBoardStatusListener() {
            @Override
            public void onStatus(Status status) {
            }

            @Override
            public void onMessage(String message) {
                messages.add(message);
            }

            @Override
            public void onLoadingChanged(boolean loading) {
            }
        }, "211").loadCourses();
        waitFor(() -> !messages.isEmpty());
        // The only message is the id that was added.
        assertEquals(Arrays.asList("211"), messages);
        List<String> courses = new ArrayList<>();
        for (UserCourseInfo course : UserCourseManager.getInstance().getCourses()) {
            courses.add(course.getCourseId());
        }
        // The manager ends with the server's course followed by the new one, and the database
        // holds both.
        assertEquals(Arrays.asList("111", "211"), courses);
        assertEquals(2, UserCourseDbRepository.getInstance().getCourseList().size());
    }

    private OnBoardPrefActivity openPreferences() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnBoardPrefActivity.class);
        // Set here as the intro sets it, so the screen runs in onboarding mode.
        intent.putExtra("IsOnBoardingState", true);
        final OnBoardPrefActivity screen = Robolectric.buildActivity(OnBoardPrefActivity.class, intent).setup().get();
        // Returns only after the catalogue reply has produced at least one row.
        waitFor(() -> recycler(screen) != null && recycler(screen).getChildCount() > 0);
        return screen;
    }

    private static RecyclerView recycler(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.pref_category_recycler);
    }

    private static Fragment page(OnBoardPrefActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Reads only the rows currently laid out, not the adapter's whole data set.
     */
    private static List<String> groupTitles(Activity screen) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = recycler(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.recycler_category_item_title)).getText().toString());
        }
        return titles;
    }

    private void search(Activity screen, String text) throws Exception {
        ((EditText) screen.findViewById(R.id.pref_category_search)).setText(text);
        // The filter runs on its own thread and publishes on the main one.
        Thread.sleep(200);
        idle();
    }

    private void idle() {
        // Runs only the tasks due now, without moving the looper's clock forward.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        // Each turn moves the clock forward by 50 ms and sleeps 20 ms of real time so the server
        // can answer; the limit is 15 s of wall time.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a timeout fails with this message.
        assertTrue("condition not met in time", condition.call());
    }
}
