/*
 * Mutable course record with an id, name, category, description and progress, used as the row
 * model for UserCourseDbRepository. Two instances are equal when their ids match ignoring case,
 * and hashCode uses the same case-insensitive rule, so hash sets and maps treat "Ab1" and "aB1" as
 * one course.
 */
package com.privovan.onboarding.model.entity.usercategory;

import com.ralnofen.common.helper.common.CommonUtils;

public class UserCourseInfo {

    private String courseId = "";
    private String courseName = "";
    /**
     * -1 is the default for a course whose category has not been set.
     */
    private long categoryId = -1;
    private String courseDesc = "";
    private int courseProgress = 0;

    public int getCourseProgress() {
        return courseProgress;
    }

    public void setCourseProgress(int courseProgress) {
        this.courseProgress = courseProgress;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCourseDesc() {
        return courseDesc;
    }

    public void setCourseDesc(String courseDesc) {
        this.courseDesc = courseDesc;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserCourseInfo)) {
            return false;
        }
        UserCourseInfo other = (UserCourseInfo) obj;
        // Only the id is compared: courses with different names or progress but ids "C1" and "c1"
        // are equal. This line calls equalsIgnoreCase on this.courseId, so that id must not be
        // null; a null id on the other object gives false.
        return this.courseId.equalsIgnoreCase(other.courseId);
    }

    /**
     * Hashes the id case-insensitively, consistent with {@link #equals(Object)}.
     */
    @Override
    public int hashCode() {
        return CommonUtils.hashIgnoreCase(courseId);
    }
}
