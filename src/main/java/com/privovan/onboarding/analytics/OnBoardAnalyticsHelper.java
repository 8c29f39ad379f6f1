/*
 * Static helpers that turn onboarding screen views and user actions into analytics events. Each
 * public track method builds an optional parameter map keyed by OnBoardEventParam and hands it,
 * with an OnBoardEvent, to log, which passes both to AnalyticsClient.logEvent under the PRIVOVAN
 * section. Methods that go through click first set the shared NhAnalyticsAppState action to CLICK.
 * A null map is passed when an event has no parameters, which AnalyticsClient.log accepts because
 * it skips null params.
 */
package com.privovan.onboarding.analytics;

import com.privovan.sso.model.entity.EPSSOType;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.analytics.entity.NhAnalyticsEvent;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.analytics.entity.NhAnalyticsUserAction;
import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics helper for the onboarding section: intro, exam preference, course selection and
 * assist events, logged under the PRIVOVAN section.
 */
public class OnBoardAnalyticsHelper {

    public static void trackIntroScreenView() {
        log(OnBoardEvent.INTRO_SCREEN_VIEW, null);
    }

    /**
     * Only updates the referrer on the shared app state; no event is logged.
     */
    public static void trackReferrer(NhAnalyticsReferrer referrer) {
        NhAnalyticsAppState.getInstance().setReferrer(referrer);
    }

    public static void trackSignInOrUp(EPSSOType type) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        // The enum constant's name is sent, so a null type throws a NullPointerException here.
        params.put(OnBoardEventParam.TYPE, type.name());
        click(OnBoardEvent.SIGN_IN_OR_UP_CLICK, params);
    }

    public static void trackSkipClick() {
        click(OnBoardEvent.SKIP_CLICK, null);
    }

    public static void trackNotSureView() {
        log(OnBoardEvent.NOT_SURE_VIEW, null);
    }

    public static void trackNotSureComplete(String name, String phone) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(OnBoardEventParam.NAME, name);
        params.put(OnBoardEventParam.PHONE, phone);
        click(OnBoardEvent.NOT_SURE_COMPLETE, params);
    }

    public static void trackExamPreferenceSelectionView() {
        log(OnBoardEvent.EXAM_PREFERENCE_SELECTION_VIEW, null);
    }

    public static void trackExamPreferenceSelectionComplete() {
        click(OnBoardEvent.EXAM_PREFERENCE_SELECTION_COMPLETE, null);
    }

    /**
     * Logged directly, without setting the CLICK action on the app state.
     */
    public static void trackExamPreferenceSearch(String searchText) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(OnBoardEventParam.SEARCH_TEXT, searchText);
        log(OnBoardEvent.EXAM_PREFERENCE_SEARCH, params);
    }

    public static void trackExamInfoView(long id) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        // The long id is boxed into a Long in the Object-valued map.
        params.put(OnBoardEventParam.ITEM_ID, id);
        log(OnBoardEvent.EXAM_INFO_VIEW, params);
    }

    /**
     * simple tells the type page (true) from the customise page (false).
     */
    public static void trackCourseSelectionView(boolean simple) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(OnBoardEventParam.SIMPLE, simple);
        log(OnBoardEvent.COURSE_SELECTION_VIEW, params);
    }

    public static void trackCourseCustomizeClick() {
        click(OnBoardEvent.COURSE_CUSTOMIZE_CLICK, null);
    }

    /**
     * Goes through log, not click, so the app state action is left as it was.
     */
    public static void trackCourseSelectionComplete() {
        log(OnBoardEvent.COURSE_SELECTION_COMPLETE, null);
    }

    private static void click(OnBoardEvent event, Map<NhAnalyticsEventParam, Object> params) {
        // The action is set before logging because AnalyticsClient.log reads the shared app
        // state's params while it builds the event.
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
        log(event, params);
    }

    private static void log(OnBoardEvent event, Map<NhAnalyticsEventParam, Object> params) {
        AnalyticsClient.logEvent(event, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    /**
     * The boolean is what isEnabled returns: true for page views.
     */
    private enum OnBoardEvent implements NhAnalyticsEvent {
        /**
         * The flag reaches the event as PAGE_VIEW_EVENT, since AnalyticsClient.log puts isEnabled
         * under that key: here five constants are page views and seven are not.
         */
        INTRO_SCREEN_VIEW(true),
        SIGN_IN_OR_UP_CLICK(false),
        SKIP_CLICK(false),
        NOT_SURE_VIEW(true),
        NOT_SURE_COMPLETE(false),
        EXAM_PREFERENCE_SELECTION_VIEW(true),
        EXAM_PREFERENCE_SELECTION_COMPLETE(false),
        EXAM_PREFERENCE_SEARCH(false),
        EXAM_INFO_VIEW(true),
        COURSE_SELECTION_VIEW(true),
        COURSE_CUSTOMIZE_CLICK(false),
        COURSE_SELECTION_COMPLETE(false);

        private final boolean pageView;

        OnBoardEvent(boolean pageView) {
            this.pageView = pageView;
        }

        @Override
        public boolean isEnabled() {
            return pageView;
        }
    }

    /**
     * Parameter keys of the onboarding events; each constant carries the string getName returns.
     */
    private enum OnBoardEventParam implements NhAnalyticsEventParam {
        TYPE("type"),
        NAME("name"),
        PHONE("phone"),
        SEARCH_TEXT("search_text"),
        ITEM_ID("item_id"),
        SIMPLE("simple");

        private final String name;

        OnBoardEventParam(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * Every constant answers true.
         */
        @Override
        public boolean isFlurry() {
            return true;
        }
    }
}
