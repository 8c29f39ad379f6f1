/*
 * A process-wide singleton holding the user's picks on the preference screen as two LinkedHashSets
 * of ids, one for categories and one for courses, so ids keep insertion order and never repeat.
 * loadSelections seeds both sets from UserCourseManager; the toggle and course-type methods change
 * them and then notify listeners. Group selection is never stored: it is worked out on each call
 * from the groups in OnBoardDataStore, so that store must hold the category response before
 * toggleGroup, toggleCategory or the course-type methods have any effect.
 */
package com.privovan.onboarding.helper;

import com.privovan.onboarding.helper.usercourse.UserCourseManager;
import com.privovan.onboarding.model.entity.category.Category;
import com.privovan.onboarding.model.entity.category.Course;
import com.privovan.onboarding.model.entity.category.CourseType;
import com.privovan.onboarding.model.entity.category.Group;
import com.privovan.onboarding.model.entity.usercategory.UserCourseInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the user's picks on the preference screen (categories and their courses) and tells the
 * registered SelectionListeners when they change. A group counts as selected while all of its
 * categories are.
 */
public class UserSelectionManager {

    private static UserSelectionManager instance;

    private final Set<Long> categoryIds = new LinkedHashSet<>();
    private final Set<Long> courseIds = new LinkedHashSet<>();
    /**
     * An ArrayList kept free of duplicates by addListener; each notification loops over a copy of
     * it.
     */
    private final List<SelectionListener> listeners = new ArrayList<>();

    private UserSelectionManager() {
    }

    public static synchronized UserSelectionManager getInstance() {
        if (instance == null) {
            instance = new UserSelectionManager();
        }
        return instance;
    }

    /**
     * Starts over from the user's saved courses: their ids and their categories.
     */
    public void loadSelections() {
        // Both sets are cleared first, so a reload replaces the picks rather than merging with
        // them.
        categoryIds.clear();
        courseIds.clear();
        for (UserCourseInfo course : UserCourseManager.getInstance().getCourses()) {
            if (course == null) {
                continue;
            }
            // Long.parseLong throws NumberFormatException if the saved course id is not a number.
            courseIds.add(Long.parseLong(course.getCourseId()));
            // A category id of -1 adds only the course, with no category.
            if (course.getCategoryId() != -1) {
                categoryIds.add(course.getCategoryId());
            }
        }
    }

    public void addListener(SelectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Selects every category of the group with their courses, or removes them all when the group
     * is already selected.
     */
    public void toggleGroup(long groupId, int position) {
        Group group = OnBoardDataStore.getInstance().getGroup(groupId);
        if (group == null || group.getSubCtgs() == null) {
            return;
        }
        // Decided from the derived group state: a group with 2 of its 3 categories picked is not
        // selected, so the toggle selects all 3; with all 3 picked, it removes them all.
        boolean select = !getSelectedGroupIds().contains(groupId);
        for (Category category : group.getSubCtgs()) {
            setCategorySelected(category, select);
        }
        // Listeners are called on a copy, so a listener can add or remove itself during the
        // callback without a ConcurrentModificationException.
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onCategoryChanged(position);
        }
    }

    /**
     * Selects the category with its courses, or removes both; position is its group's row.
     */
    public void toggleCategory(long categoryId, int position) {
        Category category = OnBoardDataStore.getInstance().getCategory(categoryId);
        if (category == null) {
            return;
        }
        setCategorySelected(category, !categoryIds.contains(categoryId));
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onCategoryChanged(position);
        }
    }

    /**
     * The course is toggled without checking OnBoardDataStore, so any id is accepted.
     */
    public void toggleCourse(long courseId, int position) {
        // remove returns false when the id was absent, and only then is it added, so one call
        // flips the course.
        if (!courseIds.remove(courseId)) {
            courseIds.add(courseId);
        }
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onCourseChanged(position);
        }
    }

    /**
     * Ids of the loaded groups whose categories are all selected.
     */
    public Set<Long> getSelectedGroupIds() {
        Set<Long> groupIds = new LinkedHashSet<>();
        for (Group group : OnBoardDataStore.getInstance().getGroups()) {
            // The empty check matters: a group without categories would otherwise match 0 selected
            // against size 0 and count as selected.
            if (group.getSubCtgs() != null && !group.getSubCtgs().isEmpty()
                    && getSelectedCategoryCount(group.getId()) == group.getSubCtgs().size()) {
                groupIds.add(group.getId());
            }
        }
        return groupIds;
    }

    public Set<Long> getSelectedCategoryIds() {
        // The live set is returned, not a copy, so changes made by a caller change the held picks.
        return categoryIds;
    }

    public Set<Long> getSelectedCourseIds() {
        return courseIds;
    }

    /**
     * How many categories of the group are selected.
     */
    public int getSelectedCategoryCount(long groupId) {
        Group group = OnBoardDataStore.getInstance().getGroup(groupId);
        int count = 0;
        if (group != null && group.getSubCtgs() != null) {
            for (Category category : group.getSubCtgs()) {
                if (categoryIds.contains(category.getId())) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean isCourseSelected(long courseId) {
        return courseIds.contains(courseId);
    }

    /**
     * Selects the courses of this type in every selected category.
     */
    public void selectCoursesOfType(CourseType type) {
        // The list may hold one course twice if two selected categories share it; adding to the
        // set makes that harmless.
        for (Course course : coursesOfSelectedCategories()) {
            if (course.getType() == type) {
                courseIds.add(course.getId());
            }
        }
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onCourseTypeChanged(type, true);
        }
    }

    public void deselectCoursesOfType(CourseType type) {
        for (Course course : coursesOfSelectedCategories()) {
            if (course.getType() == type) {
                courseIds.remove(course.getId());
            }
        }
        for (SelectionListener listener : new ArrayList<>(listeners)) {
            listener.onCourseTypeChanged(type, false);
        }
    }

    /**
     * Gives each selected category that has none of its courses selected all of its courses;
     * categories with a saved course choice keep it.
     */
    public void addCoursesOfSelectedCategories() {
        // Example: a category with courses 5 and 6 where only 6 is picked stays as it is; with
        // neither picked, both 5 and 6 are added.
        for (long categoryId : categoryIds) {
            Category category = OnBoardDataStore.getInstance().getCategory(categoryId);
            if (category == null || category.getCourses() == null) {
                continue;
            }
            boolean anySelected = false;
            for (Course course : category.getCourses()) {
                // The loop runs over every course rather than stopping at the first match; the
                // result is the same.
                anySelected |= courseIds.contains(course.getId());
            }
            if (!anySelected) {
                for (Course course : category.getCourses()) {
                    courseIds.add(course.getId());
                }
            }
        }
    }

    private void setCategorySelected(Category category, boolean selected) {
        if (selected) {
            categoryIds.add(category.getId());
        } else {
            categoryIds.remove(category.getId());
        }
        // The category id was already added or removed above, so a category with no course list
        // still changes state.
        if (category.getCourses() == null) {
            return;
        }
        for (Course course : category.getCourses()) {
            if (selected) {
                courseIds.add(course.getId());
            } else {
                courseIds.remove(course.getId());
            }
        }
    }

    /**
     * Categories that are not in OnBoardDataStore, or that have no course list, add nothing.
     */
    private List<Course> coursesOfSelectedCategories() {
        List<Course> courses = new ArrayList<>();
        for (long categoryId : categoryIds) {
            Category category = OnBoardDataStore.getInstance().getCategory(categoryId);
            if (category != null && category.getCourses() != null) {
                courses.addAll(category.getCourses());
            }
        }
        return courses;
    }
}
