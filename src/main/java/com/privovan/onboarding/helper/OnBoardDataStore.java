package com.privovan.onboarding.helper;

import com.privovan.onboarding.model.entity.assist.OnBoardingAssist;
import com.privovan.onboarding.model.entity.category.Category;
import com.privovan.onboarding.model.entity.category.CourseInfo;
import com.privovan.onboarding.model.entity.category.CourseType;
import com.privovan.onboarding.model.entity.category.Group;

import java.util.ArrayList;

/**
 * In-memory holder of the last category response, read by the preference pages and dialogs.
 */
public class OnBoardDataStore {

    private static OnBoardDataStore instance;

    private ArrayList<Group> groups = new ArrayList<>();
    private OnBoardingAssist assist;
    private ArrayList<CourseInfo> courseInfos = new ArrayList<>();

    private OnBoardDataStore() {
    }

    public static synchronized OnBoardDataStore getInstance() {
        if (instance == null) {
            instance = new OnBoardDataStore();
        }
        return instance;
    }

    /**
     * Replaces the held data; null lists are kept as empty ones.
     */
    public void setData(ArrayList<Group> groups, OnBoardingAssist assist, ArrayList<CourseInfo> courseInfos) {
        this.groups = groups == null ? new ArrayList<Group>() : groups;
        this.assist = assist;
        this.courseInfos = courseInfos == null ? new ArrayList<CourseInfo>() : courseInfos;
    }

    public OnBoardingAssist getAssist() {
        return assist;
    }

    public ArrayList<Group> getGroups() {
        return groups;
    }

    /**
     * The group with this id, or null.
     */
    public Group getGroup(long groupId) {
        for (Group group : groups) {
            if (group.getId() == groupId) {
                return group;
            }
        }
        return null;
    }

    /**
     * The category with this id in any group, or null.
     */
    public Category getCategory(long categoryId) {
        Group group = getGroupOfCategory(categoryId);
        if (group == null) {
            return null;
        }
        for (Category category : group.getSubCtgs()) {
            if (category.getId() == categoryId) {
                return category;
            }
        }
        return null;
    }

    /**
     * The first group holding the category with this id, or null.
     */
    public Group getGroupOfCategory(long categoryId) {
        for (Group group : groups) {
            if (group.getSubCtgs() == null) {
                continue;
            }
            for (Category category : group.getSubCtgs()) {
                if (category.getId() == categoryId) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * The text of a course type, or null when the response had none for it.
     */
    public CourseInfo getCourseInfo(CourseType type) {
        for (CourseInfo info : courseInfos) {
            if (info.getKey() == type) {
                return info;
            }
        }
        return null;
    }
}
