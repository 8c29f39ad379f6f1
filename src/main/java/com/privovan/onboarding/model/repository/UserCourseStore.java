/*
 * Persistence contract that UserCourseManager uses to load, save and delete courses. Of these
 * methods, that manager never calls the two id-set queries.
 */
package com.privovan.onboarding.model.repository;

import com.privovan.onboarding.model.entity.usercategory.UserCourseInfo;

import java.util.ArrayList;
import java.util.HashSet;

public interface UserCourseStore {
    ArrayList<UserCourseInfo> getCourseList();

    void saveCourse(UserCourseInfo courseInfo);

    void saveCourseStatus(String courseId,int status);

    /**
     * UserCourseManager.clearCourses ignores the boolean this returns.
     */
    boolean deleteAllCourses();

    HashSet<Long> getCourseIds();

    HashSet<Long> getEnrolledCategoryIds();
}
