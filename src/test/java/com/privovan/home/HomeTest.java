package com.privovan.home;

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
import android.webkit.WebView;
import android.widget.TextView;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.home.customview.CourseStepItemView;
import com.privovan.home.view.activity.CourseTimeLineActivity;
import com.privovan.home.view.activity.HomeActivity;
import com.privovan.home.view.activity.NoCourseActivity;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stub.OnboardingRoutes;
import stub.StubServer;

/**
 * The home jobs through the stand-in server (stubs/seed/home.json). The manifest's Application is
 * not in the build yet, so the test sets up what its start would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w400dp-h1600dp")
public class HomeTest {

    private static final String API = "http://api-testprep.example/v3/";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        AppConfig.init(new AppConfigBuilder().setAdvertisingId(app.getPackageName()));
        new com.privovan.common.helper.config.AppConfigBuilder().setTitle(API).setUrl(API)
                .setMessage(API).setReferrer(API).setSubject("http://img-testprep.example/images/").build();
        NetworkSdk.init(app, CookieParser.getInstance());
        PrivoVanBaseUrlContainer.initBaseUrl();
        CommonUrls.init(new CommonUrlsBuilder("http://beacon.rtp.example/topics/analytics-events", "", ""));
        AnalyticsClient.init(app, null);
        SSOContext.init(new SSOConfigBuilder().setBaseUrl("https://accounts.service.example/api/v1/"));
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StubServer.start();
        StubServer.state().remove("home.courses");
        StubServer.state().remove("home.steps");
        OnboardingRoutes.prefs().clear();
        UserCourseManager.getInstance().clearCourses();
    }

    @Test
    public void homeWithoutCoursesOpensTheNoCourseScreen() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(NoCourseActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeWithCoursesOpensTheTimelineWithTheServersStepsAndCard() throws Exception {
        addCourse("111", "Bank PO Full Course");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CourseTimeLineActivity.class.getName(), next.getComponent().getClassName());

        CourseTimeLineActivity timeline = Robolectric.buildActivity(CourseTimeLineActivity.class, next).setup().get();
        waitFor(() -> stepTitles(timeline).size() == 3);
        assertEquals(Arrays.asList("Number systems", "Reading comprehension", "Data interpretation"), stepTitles(timeline));
        // The communication card shows the server's HTML for this user's progress.
        WebView card = (WebView) timeline.findViewById(R.id.webview);
        waitFor(() -> Shadows.shadowOf(card).getLastLoadDataWithBaseURL() != null);
        assertTrue(Shadows.shadowOf(card).getLastLoadDataWithBaseURL().data.contains("completed 0 of 3 steps"));
    }

    private void addCourse(String id, String name) {
        UserCourseInfo info = new UserCourseInfo();
        info.setCourseId(id);
        info.setCourseName(name);
        UserCourseManager.getInstance().addCourse(info);
        PreferenceStore.putPreference(UserCoursePreferenceType.CURRENT_COURSE_ID, id);
    }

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

    private void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
