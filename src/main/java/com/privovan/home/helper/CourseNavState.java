/*
 * Holds one navigation request for the course home in a process-wide singleton. loadFromBundle
 * copies the launch extras into fields and then inspects the referrer. It flags launches from a
 * notification, the inbox, a deep link or BRANCH_IO, and for a plain notification it also marks
 * the notification read and tracks the click. Callers then act on the stored ids: findCourseInfo
 * resolves courseId against the user's courses, openStepIfFound opens one step detail, and
 * openStepIds sends locked steps to the shopping cart. Both open methods blank their id after one
 * attempt, so each request is acted on once per load.
 */
package com.privovan.home.helper;

import android.content.Context;
import android.os.Bundle;

import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.home.helper.shopping.ShoppingUrls;
import com.privovan.home.model.entity.course.mem.CourseUserStepMem;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.onboarding.helper.usercourse.UserCourseManager;
import com.privovan.onboarding.model.entity.usercategory.UserCourseInfo;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.analytics.CommonReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.notification.analytics.NotificationReferrer;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;

import java.util.ArrayList;
import java.util.List;

public class CourseNavState {

    /**
     * Created lazily by getInstance and never replaced, so field values carry over from one
     * loadFromBundle to the next.
     */
    private static CourseNavState instance;

    /**
     * stepId and stepIds are one-shot requests that the open methods reset to an empty string
     * after acting; stepIds holds comma-separated ids.
     */
    private String stepId, extraId, stepIds;
    private String courseId;
    private String courseFilterKey, courseFilterName;

    private PageReferrer referrer;
    private TestPrepNavModel notificationData;
    /**
     * checkReferrer only ever sets this to true; clearing it is left to setFromNotification.
     */
    private boolean fromNotification;

    public static CourseNavState getInstance() {
        if (instance == null) {
            synchronized (CourseNavState.class) {
                if (instance == null) {
                    instance = new CourseNavState();
                }
            }
        }
        return instance;
    }

    public String getExtraId() {
        return extraId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public String getCourseFilterKey() {
        return courseFilterKey;
    }

    public String getCourseFilterName() {
        return courseFilterName;
    }

    public boolean isFromNotification() {
        return fromNotification;
    }

    public void setFromNotification(boolean fromNotification) {
        this.fromNotification = fromNotification;
    }

    /**
     * Initialize the object data from the extras/bundle accompanying the intent
     *
     * @param bundle A bundle containing the navigation params
     */
    public void loadFromBundle(Bundle bundle) {
        // A null bundle leaves every field as the previous load set it. A missing string key
        // becomes an empty string, and a missing serializable becomes null.
        if (bundle != null) {
            this.extraId = bundle.getString("extra_id", "");
            this.stepId = bundle.getString("step_id", "");
            this.stepIds = bundle.getString("step_ids", "");
            this.referrer = (PageReferrer) bundle.getSerializable("activityReferrer");
            this.notificationData = (TestPrepNavModel) bundle.getSerializable("notification_data");
            this.courseId = bundle.getString("course_id", "");
            this.courseFilterKey = bundle.getString("courseFilterKey", "");
            this.courseFilterName = bundle.getString("courseFilterName", "");
            // Must run after both referrer and notificationData are assigned, because it reads
            // both.
            checkReferrer();
        }
    }

    /**
     * Any of the four listed referrers marks this as a notification launch. Only the NOTIFICATION
     * referrer with a base info present also marks the stored notification read and records the
     * click, so inbox and deep-link launches are flagged but not marked.
     */
    private void checkReferrer() {
        if (referrer != null && referrer.getReferrer() != null) {
            if (referrer.getReferrer().equals(NhGenericReferrer.NOTIFICATION)
                    || referrer.getReferrer().equals(NotificationReferrer.NOTIFICATION_INBOX)
                    || referrer.getReferrer().equals(NhGenericReferrer.DEEP_LINK)
                    || referrer.getReferrer().equals(CommonReferrer.BRANCH_IO)) {
                this.fromNotification = true;
                // mark the notification as read
                if (notificationData != null && notificationData.getBaseInfo() != null &&
                        referrer.getReferrer() == NhGenericReferrer.NOTIFICATION) {
                    NotificationStore.getInstance().markAsRead(String.valueOf(notificationData.getBaseInfo().getUniqueId()));
                    AppAnalyticsHelper.trackNotificationClick(notificationData);
                }
            }
        }
    }

    /**
     * Returns the first course whose id equals courseId. Returns null when courseId is blank, when
     * the list is null or empty, or when nothing matches.
     */
    public UserCourseInfo findCourseInfo() {
        UserCourseInfo courseInfo = null;
        List<UserCourseInfo> courses = UserCourseManager.getInstance().getCourses();
        if (!CommonUtils.isNullOrBlank(courseId) && courses != null && courses.size() > 0) {
            for (UserCourseInfo info : courses) {
                if (info.getCourseId().equals(courseId)) {
                    courseInfo = info;
                    break;
                }
            }
        }
        return courseInfo;
    }

    /**
     * steps must be non-null whenever stepId is set, because it is iterated. stepId is cleared
     * whether or not a matching step was found, so the same id is not retried on a later call.
     */
    public void openStepIfFound(Context context, ArrayList<CourseUserStepMem> steps) {
        // check the notification intents if they are present
        // launch steps and steps ids if given
        if (!CommonUtils.isNullOrBlank(this.stepId)) {
            for (CourseUserStepMem step : steps) {
                if (step.getId() != null && step.getId().equals(stepId)) {
                    HomeNavigator.openStepDetail(context, this.stepId, null);
                    // found, let's move on
                    break;
                }
            }
            this.stepId = "";
        }
    }

    /**
     * Opens the cart only if at least one listed step is still locked; stepIds is cleared in both
     * outcomes.
     */
    public void openStepIds(Context context) {
        if (!CommonUtils.isNullOrBlank(this.stepIds)) {
            if (areStepsUnlocked()) {
                this.stepIds = "";
                return;
            }
            HomeNavigator.openShopping(context, ShoppingUrls.buildCartUrl("", this.stepIds));
            this.stepIds = "";
        }
    }

    /**
     * Splits stepIds on commas and stops at the first locked id. For "a,b" with b locked it
     * returns false; it returns true only when the manager reports every id unlocked.
     */
    private boolean areStepsUnlocked() {
        boolean unlocked = true;
        String[] ids = this.stepIds.split(",");
        for (int i = 0; i < ids.length; i++) {
            if (!CourseManager.getInstance().isStepUnLocked(ids[i])) {
                unlocked = false;
                break;
            }
        }
        return unlocked;
    }
}
