package com.privovan.onboarding.helper;

import com.privovan.onboarding.R;
import com.privovan.onboarding.model.entity.category.Category;
import com.privovan.onboarding.model.entity.category.Course;
import com.privovan.onboarding.model.entity.category.CourseType;
import com.ralnofen.common.helper.common.CommonUtils;

/**
 * Helpers of the preference screen: chip row width, which course page comes next, and the
 * mobile number check of the assist dialog.
 */
public class OnBoardUtils {

    /**
     * Width a row of category chips may fill: the screen less the list's side paddings.
     */
    public static int getCourseItemWidth() {
        return CommonUtils.getScreenWidth() - 2 * CommonUtils.getApplication().getResources()
                .getDimensionPixelSize(R.dimen.pref_recycler_list_side_padding);
    }

    /**
     * True when every selected category offers both a FULL and a CRASH course, so picking by
     * course type covers them all (the simple course page).
     */
    public static boolean isAutoSelectionComplete() {
        for (long categoryId : UserSelectionManager.getInstance().getSelectedCategoryIds()) {
            Category category = OnBoardDataStore.getInstance().getCategory(categoryId);
            if (category == null || !hasCourseOfType(category, CourseType.FULL)
                    || !hasCourseOfType(category, CourseType.CRASH)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the course pages cannot be shown: the response gave no text for a course type,
     * or a course of a selected category has no type.
     */
    public static boolean isCourseTypeMissing() {
        if (OnBoardDataStore.getInstance().getCourseInfo(CourseType.FULL) == null
                || OnBoardDataStore.getInstance().getCourseInfo(CourseType.CRASH) == null) {
            return true;
        }
        for (long categoryId : UserSelectionManager.getInstance().getSelectedCategoryIds()) {
            Category category = OnBoardDataStore.getInstance().getCategory(categoryId);
            if (category != null && category.getCourses() != null) {
                for (Course course : category.getCourses()) {
                    if (course.getType() == null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A mobile number: 10 to 13 digits, optionally after a '+'.
     */
    public static boolean isValidPhoneNumber(String number) {
        return number != null && number.trim().matches("\\+?[0-9]{10,13}");
    }

    private static boolean hasCourseOfType(Category category, CourseType type) {
        if (category.getCourses() != null) {
            for (Course course : category.getCourses()) {
                if (course.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }
}
