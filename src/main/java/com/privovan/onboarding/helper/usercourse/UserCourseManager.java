/*
 * Keeps one process-wide in-memory list of the user's courses. The list is loaded from
 * UserCourseDbRepository's store when getInstance first builds the manager and is not reloaded
 * after that. Mutators change the list and then write through to the store. Reads of the current
 * course combine the list with an id held in PreferenceStore, and every id comparison ignores
 * case.
 */
package com.privovan.onboarding.helper.usercourse;

import com.privovan.onboarding.helper.preference.UserCoursePreferenceType;
import com.privovan.onboarding.model.entity.usercategory.UserCourseInfo;
import com.privovan.onboarding.model.internal.db.UserCourseDbRepository;
import com.privovan.onboarding.model.repository.UserCourseStore;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class UserCourseManager {
    /**
     * Static, yet assigned only in the constructor, so every method relies on getInstance having
     * run first.
     */
    private static UserCourseStore store;
    private static UserCourseManager instance;
    /**
     * Filled only by reload, which runs once, in the constructor.
     */
    private List<UserCourseInfo> courses = Collections.synchronizedList(new ArrayList<>());

    private UserCourseManager() {
        store = UserCourseDbRepository.getInstance();
        reload();
    }

    /**
     * Synchronized so that concurrent first calls build, and load, just one manager.
     */
    public synchronized static UserCourseManager getInstance() {
        if (instance == null) {
            instance = new UserCourseManager();
        }
        return instance;
    }

    private void reload() {
        // Clearing first keeps a repeat call from duplicating entries.
        courses.clear();

        for (UserCourseInfo courseInfo : store.getCourseList()) {
            courses.add(courseInfo);
        }
    }

    // Returns the courses with the current course, if any, moved to the front.
    public List<UserCourseInfo> getCourses() {
        String currentCourseId = PreferenceStore.getPreference(UserCoursePreferenceType.CURRENT_COURSE_ID, "");
        if (CommonUtils.isNullOrBlank(currentCourseId)) {
            // A blank id returns the live cache, not a copy, so changes the caller makes reach the
            // manager.
            return courses;
        }

        List<UserCourseInfo> userCourseInfoList = new ArrayList<>();
        UserCourseInfo currentCourse = null;
        for (UserCourseInfo userCourseInfo : courses) {
            // If several courses match, the last one found becomes the current course and the
            // earlier matches are left out of the result.
            if (userCourseInfo.getCourseId().equalsIgnoreCase(currentCourseId)) {
                currentCourse = userCourseInfo;
            } else {
                userCourseInfoList.add(userCourseInfo);
            }
        }
        // Example: a cache of [A, B, C] with stored id "b" gives [B, A, C]. A stale id gives a
        // copy in cache order.
        if(currentCourse != null) {
            userCourseInfoList.add(0, currentCourse);
        }
        return userCourseInfoList;
    }

    // Falls back to the first course when no course matches the stored id.
    public UserCourseInfo getCurrentCourse() {
        String currentCourseId = PreferenceStore.getPreference(UserCoursePreferenceType.CURRENT_COURSE_ID, "");
        if (!courses.isEmpty()) {
            for (UserCourseInfo userCourseInfo : courses) {
                if (userCourseInfo.getCourseId().equalsIgnoreCase(currentCourseId)) {
                    return userCourseInfo;
                }
            }
            // When nothing matches, including a blank stored id, the first cached course is
            // returned.
            return courses.get(0);
        }
        return null;
    }

    public void clearCurrentCourseIfMissing() {
        String currentCourseId = PreferenceStore.getPreference(UserCoursePreferenceType.CURRENT_COURSE_ID, "");
        boolean isCoursePresent = false;
        for (UserCourseInfo userCourseInfo : courses) {
            if (userCourseInfo.getCourseId().equalsIgnoreCase(currentCourseId)) {
                isCoursePresent = true;
                break;
            }
        }
        // Resetting the id to empty makes getCourses stop reordering until a new id is stored.
        if (!isCoursePresent) {
            PreferenceStore.putPreference(UserCoursePreferenceType.CURRENT_COURSE_ID, "");
        }
    }


    public void addCourse(UserCourseInfo courseInfo) {
        boolean isNewCourse = true;
        for (UserCourseInfo course : this.courses) {
            // For a duplicate id the cached object is kept, but the given course is still saved.
            // The cache and the store can therefore hold different objects for one id.
            if (course.getCourseId().equalsIgnoreCase(courseInfo.getCourseId())) {
                isNewCourse = false;
                break;
            }
        }
        if (isNewCourse) {
            this.courses.add(courseInfo);
        }
        store.saveCourse(courseInfo);
    }

    public void updateCourseStatus(String courseId, int status) {
        for (UserCourseInfo course : courses) {
            if (course.getCourseId().equalsIgnoreCase(courseId)) {
                course.setCourseProgress(status);
                break;
            }
        }
        // The status is persisted even when no cached course has this id.
        store.saveCourseStatus(courseId,status);
    }

    public int getCourseStatus(String courseId) {
        for (UserCourseInfo course : courses) {
            if (course.getCourseId().equalsIgnoreCase(courseId)) {
                return course.getCourseProgress();
            }
        }
        // An unknown id gives 0, the same value as a progress of 0.
        return 0;
    }

    public void clearCourses() {
        this.courses.clear();
        // The stored current course id is left unchanged.
        store.deleteAllCourses();
    }
}
