/*
 * Logs home screen analytics events. Each public track method fills a fresh map from parameter
 * constant to value and hands it, with an event constant and the PRIVOVAN section, to
 * AnalyticsClient.logEvent. Step-related methods merge in the shared id, topic and number fields
 * from buildStepParams. Several methods read the current course id, or look up steps and units,
 * from the CourseManager and StepUnitManager singletons. trackUnitOpened stores a start time in
 * HomeUtil.startTimeMillis, and trackReferrer only records a referrer in the shared app state
 * without logging anything.
 */
package com.privovan.home.analytics;

import com.privovan.home.helper.HomeUtil;
import com.privovan.home.helper.util.ListJsonConverter;
import com.privovan.home.model.entity.course.mem.CourseUserStepMem;
import com.privovan.home.model.entity.step.MoreUnitItem;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.model.manager.StepUnitManager;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsUserAction;
import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;
import com.ralnofen.common.helper.common.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.privovan.home.analytics.HomeAnalyticsEvent.*;
import static com.privovan.home.analytics.HomeAnalyticsEventParam.*;
import static com.ralnofen.analytics.entity.NhAnalyticsEventSection.PRIVOVAN;

/**
 * Static helpers that build a param map and log an PRIVOVAN event. Most set the shared app state
 * action to CLICK first, view events included.
 */
public class HomeAnalyticsHelper {

    public static void trackCourseHomeView(String courseId) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(COURSE_ID, courseId);
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
        AnalyticsClient.logEvent(COURSE_HOME_VIEW, PRIVOVAN, params);
    }

    public static void trackFilterClick() {
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
        // No parameters are sent; logEvent gets null in place of a map.
        AnalyticsClient.logEvent(COURSE_HOME_FILTER_CLICK, PRIVOVAN, null);
    }

    public static void trackFilterApplied(String filteredOn) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(FILTERED_ON, filteredOn);
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
        AnalyticsClient.logEvent(COURSE_HOME_FILTER_APPLIED, PRIVOVAN, params);
    }

    public static void trackExamSwitchClick(String courseId) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(COURSE_ID, courseId);
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
        AnalyticsClient.logEvent(COURSE_HOME_EXAM_SWITCH_CLICK, PRIVOVAN, params);
    }

    public static void trackExamSwitchComplete(String courseId) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(COURSE_ID, courseId);
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
        AnalyticsClient.logEvent(COURSE_HOME_EXAM_SWITCH_COMPLETE, PRIVOVAN, params);
    }

    public static void trackStepShared(String stepId, String shareType) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(STEP_ID, stepId);
        params.put(SHARE_TYPE, shareType);
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
        AnalyticsClient.logEvent(STEP_SHARED, PRIVOVAN, params);
    }

    public static void trackCommunicationCardView(String courseId, String cardId) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(COURSE_ID, courseId);
        params.put(CARD_ID, cardId);
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
        AnalyticsClient.logEvent(COMMUNICATION_CARD_VIEW, PRIVOVAN, params);
    }

    public static void trackCommunicationCardClick(String courseId, String cardId) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(COURSE_ID, courseId);
        params.put(CARD_ID, cardId);
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
        AnalyticsClient.logEvent(COMMUNICATION_CARD_CLICK, PRIVOVAN, params);
    }

    public static void trackMarketingCardClick(String courseId, String cardId) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(COURSE_ID, courseId);
        params.put(CARD_ID, cardId);
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
        AnalyticsClient.logEvent(MARKETING_CARD_CLICK, PRIVOVAN, params);
    }

    public static void trackMarketingCardView(String courseId, String cardId) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(COURSE_ID, courseId);
        params.put(CARD_ID, cardId);
        NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
        AnalyticsClient.logEvent(MARKETING_CARD_VIEW, PRIVOVAN, params);
    }

    public static void trackStepUnlockClick(String courseId, CourseUserStepMem step) {
        // A null step logs nothing. STEP_LOCKED is "no" for an unlocked step and "yes" otherwise;
        // buildStepParams adds no STEP_LOCKED key, so the putAll after it cannot overwrite it.
        if (step != null) {
            Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
            params.put(COURSE_ID, courseId);
            params.put(STEP_LOCKED, step.isUnLocked() ? "no" : "yes");
            params.putAll(buildStepParams(step));
            NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
            AnalyticsClient.logEvent(STEP_UNLOCK_CLICK, PRIVOVAN, params);
        }
    }

    public static void trackStepDetailView(String courseId, CourseUserStepMem step) {
        if (step != null) {
            Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
            params.put(COURSE_ID, courseId);
            params.putAll(buildStepParams(step));
            params.put(STEP_LOCKED, step.isUnLocked() ? "no" : "yes");
            NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
            AnalyticsClient.logEvent(STEP_DETAIL_VIEW, PRIVOVAN, params);
        }
    }

    public static void trackUnitUnlockClick(StepUnitMem unit) {
        if (unit != null) {
            // The course id is read from CourseManager, and the step is found through the unit's
            // own step id. The event is dropped when either the unit or that step is null.
            String courseId = CourseManager.getInstance().getCourseId();
            CourseUserStepMem step = CourseManager.getInstance().getCourseStep(unit.getStepId());
            if (step != null) {
                Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
                params.put(COURSE_ID, courseId);
                params.putAll(buildStepParams(step));
                params.put(ITEM_ID, unit.getId());
                NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
                AnalyticsClient.logEvent(UNIT_UNLOCK_CLICK, PRIVOVAN, params);
            }
        }
    }

    public static void trackStepUnlocked(String courseId, CourseUserStepMem step) {
        if (step != null) {
            Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
            params.put(COURSE_ID, courseId);
            params.putAll(buildStepParams(step));
            NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
            AnalyticsClient.logEvent(STEP_UNLOCKED, PRIVOVAN, params);
        }
    }

    public static void trackUnitOpened(CourseUserStepMem step, String unitId) {
        StepUnitMem unit = StepUnitManager.getInstance().getUnitInfo(unitId);
        StepUnitProgressMem unitProgress = StepUnitManager.getInstance().getUnitProgressInfo(unitId);
        // A unit with no progress record is reported with progress 0, not left out.
        int progress = 0;
        if (unitProgress != null)
            progress = unitProgress.getProgress();
        if (step != null && unit != null) {
            Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
            params.put(COURSE_ID, CourseManager.getInstance().getCourseId());
            params.putAll(buildStepParams(step));
            params.put(ITEM_ID, unit.getId());
            params.put(ITEM_TYPE, unit.getType().name());
            params.put(ITEM_PROGRESS, progress);
            NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
            AnalyticsClient.logEvent(UNIT_OPENED, PRIVOVAN, params);
            // The start time is written only after a logged open; when the step or unit is null,
            // the value from an earlier open stays in place.
            HomeUtil.startTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * The stepId argument is only used to look up the step. The COURSE_ID value comes from
     * CourseManager.
     */
    public static void trackUnitClosed(String stepId, String unitId) {
        StepUnitMem unit = StepUnitManager.getInstance().getUnitInfo(unitId);
        CourseUserStepMem step = CourseManager.getInstance().getCourseStep(stepId);
        if (step != null && unit != null) {
            Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
            params.put(COURSE_ID, CourseManager.getInstance().getCourseId());
            params.putAll(buildStepParams(step));
            params.put(ITEM_ID, unit.getId());
            params.put(ITEM_TYPE, unit.getType().name());
            // The time spent comes from HomeUtil.elapsedSeconds() at the moment this runs.
            params.put(TIME_SPENT, HomeUtil.elapsedSeconds());
            NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
            AnalyticsClient.logEvent(UNIT_CLOSED, PRIVOVAN, params);
        }
    }

    public static void trackUnitComplete(String courseId, CourseUserStepMem step, StepUnitMem unit) {
        if (step != null && unit != null) {
            Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
            params.put(COURSE_ID, courseId);
            params.putAll(buildStepParams(step));
            params.put(ITEM_ID, unit.getId());
            params.put(ITEM_TYPE, unit.getType().name());
            NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
            AnalyticsClient.logEvent(UNIT_COMPLETE, PRIVOVAN, params);
        }
    }

    public static void trackStepComplete(String courseId, CourseUserStepMem step) {
        // Only an exact 100 logs the event; a step at 99 is skipped with no event.
        if (step != null && step.getStepProgress() == 100) {
            Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
            params.put(COURSE_ID, courseId);
            params.putAll(buildStepParams(step));
            NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
            AnalyticsClient.logEvent(STEP_COMPLETE, PRIVOVAN, params);
        }
    }

    public static void trackStepDetailMoreClick(String courseId, CourseUserStepMem step) {
        if (step != null) {
            Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
            params.put(COURSE_ID, courseId);
            params.putAll(buildStepParams(step));
            NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
            AnalyticsClient.logEvent(STEP_DETAIL_MORE_CLICK, PRIVOVAN, params);
        }
    }

    public static void trackMoreUnitsView(String courseId, CourseUserStepMem step) {
        if (step != null) {
            Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
            params.put(COURSE_ID, courseId);
            params.putAll(buildStepParams(step));
            NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
            AnalyticsClient.logEvent(MORE_UNITS_VIEW, PRIVOVAN, params);
        }
    }

    /**
     * As in trackUnitClosed, stepId only looks up the step, and COURSE_ID comes from
     * CourseManager.
     */
    public static void trackMoreUnitsClick(String stepId, MoreUnitItem moreUnitItem) {
        CourseUserStepMem step = CourseManager.getInstance().getCourseStep(stepId);
        if (step != null && moreUnitItem != null) {
            Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
            params.put(COURSE_ID, CourseManager.getInstance().getCourseId());
            params.putAll(buildStepParams(step));
            // The price is picked from the item's price list by HomeUtil.findPriceForCurrency,
            // using the application context.
            params.put(ITEM_PRICE, HomeUtil.findPriceForCurrency(moreUnitItem.getPrices(), CommonUtils.getApplication()));
            params.put(ITEM_ID, moreUnitItem.getId());
            NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
            AnalyticsClient.logEvent(MORE_UNITS_CLICK, PRIVOVAN, params);
        }
    }

    public static void trackUnitPurchased(String courseId, CourseUserStepMem step, StepUnitMem unit) {
        if (step != null && unit != null) {
            Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
            params.put(COURSE_ID, courseId);
            params.putAll(buildStepParams(step));
            params.put(ITEM_ID, unit.getId());
            NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
            AnalyticsClient.logEvent(UNIT_PURCHASED, PRIVOVAN, params);
        }
    }

    /**
     * Unlike most helpers here, this one and the three that follow leave the shared user action as
     * it was, without setting CLICK.
     */
    public static void trackStepPaymentDialogueView(String courseId, CourseUserStepMem step) {
        if (step != null) {
            Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
            params.put(COURSE_ID, courseId);
            params.putAll(buildStepParams(step));
            AnalyticsClient.logEvent(STEP_PAYMENT_DIALOGUE_VIEW, PRIVOVAN, params);
        }
    }

    /**
     * stepIds is one String, stored as given under STEP_IDS; the course id comes from
     * CourseManager.
     */
    public static void trackStepPaymentDialogueClick(String stepIds, String paymentOption) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(COURSE_ID, CourseManager.getInstance().getCourseId());
        params.put(STEP_IDS, stepIds);
        params.put(PAYMENT_OPTION, paymentOption);
        AnalyticsClient.logEvent(STEP_PAYMENT_DIALOGUE_CLICK, PRIVOVAN, params);
    }

    public static void trackStepPurchased(String stepIds) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(COURSE_ID, CourseManager.getInstance().getCourseId());
        params.put(STEP_IDS, stepIds);
        AnalyticsClient.logEvent(STEP_PURCHASED, PRIVOVAN, params);
    }

    /**
     * Expects a non-null step, since it calls step.getId() at once; every caller in this class
     * checks for null first. The map holds STEP_ID, STEP_TOPIC and STEP_NUMBER, the last from
     * getIndex().
     */
    public static Map<NhAnalyticsEventParam, Object> buildStepParams(CourseUserStepMem step) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(STEP_ID, step.getId());
        params.put(STEP_TOPIC, joinSearchKeys(step.getSearchKeys()));
        params.put(STEP_NUMBER, step.getIndex());
        return params;
    }

    /**
     * Only stores the referrer in the shared app state; no event is logged here.
     */
    public static void trackReferrer(NhAnalyticsReferrer referrer) {
        NhAnalyticsAppState.getInstance().setReferrer(referrer);
    }

    private static String joinSearchKeys(List<String> searchKeys) {
        // A null key list gives a null topic, which buildStepParams still puts under STEP_TOPIC as
        // a null value.
        String topics = null;
        if (searchKeys != null) {
            topics = ListJsonConverter.joinIds(searchKeys);
        }
        return topics;
    }

    public static void trackUserBadgeUpgraded(String oldLevel, String newLevel) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(COURSE_ID, CourseManager.getInstance().getCourseId());
        // Null or blank levels are left out. For example an oldLevel of "" with a newLevel of "2"
        // sends only COURSE_ID and NEW_LEVEL.
        if (!CommonUtils.isNullOrBlank(oldLevel)) {
            params.put(OLD_LEVEL, oldLevel);
        }
        if (!CommonUtils.isNullOrBlank(newLevel)) {
            params.put(NEW_LEVEL, newLevel);
        }
        AnalyticsClient.logEvent(USER_BADGE_UPGRADED, PRIVOVAN, params);
    }
}
