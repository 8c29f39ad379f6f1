/*
 * Converts course lists to and from the strings they are stored as: filters and promotion cards as
 * Gson JSON arrays, and id lists and sets as comma-joined text. For the id helpers, empty or null
 * input becomes an empty string on the way out and null on the way back. updateCourseSteps stands
 * apart and starts a course sync through PatchSyncExecutor.
 */
package com.privovan.home.helper.util;

import android.text.TextUtils;

import com.privovan.home.model.entity.course.CourseStepDataUpdater;
import com.privovan.home.model.entity.course.mem.CourseFilterMem;
import com.privovan.home.model.entity.course.mem.CoursePromotionCardMem;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.manager.PatchSyncManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListJsonConverter {

    /**
     * Returns an empty string rather than "[]" for a null or empty list.
     */
    public static String filtersToJson(List<CourseFilterMem> filters) {
        if (filters == null || filters.size() == 0) {
            return "";
        }
        return new Gson().toJson(filters);
    }

    public static String promoCardsToJson(List<CoursePromotionCardMem> promoCards) {
        if (promoCards == null || promoCards.size() == 0) {
            return "";
        }
        return new Gson().toJson(promoCards);
    }

    /**
     * Joins with a bare comma and no spaces, so ["a","b"] becomes "a,b"; an id that contains a
     * comma would be split apart by splitIds.
     */
    public static String joinIds(List<String> ids) {
        String joined = "";
        if (ids != null && ids.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (String id : ids) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(id);
            }
            joined = builder.toString();
        }
        return joined;
    }

    /**
     * Inverse of joinIds. String.split drops trailing empty entries, so "a,b," gives [a, b], while
     * "a,,b" keeps an empty middle id.
     */
    public static List<String> splitIds(String joined) {
        if (joined == null || TextUtils.isEmpty(joined)) {
            return null;
        }
        String[] rawIds = joined.split(",");
        List<String> ids = new ArrayList<>();
        for (String id : rawIds) {
            ids.add(id);
        }
        return ids;
    }

    /**
     * Uses the same split as splitIds, but duplicates collapse and the HashSet keeps no order.
     */
    public static Set<String> splitIdsToSet(String joined) {
        if (joined == null || TextUtils.isEmpty(joined)) {
            return null;
        }
        String[] rawIds = joined.split(",");
        Set<String> ids = new HashSet<>();
        for (String id : rawIds) {
            ids.add(id);
        }
        return ids;
    }

    /**
     * Unlike jsonToFilters this has no null check of its own; it relies on Gson returning null for
     * null input.
     */
    public static List<CoursePromotionCardMem> jsonToPromoCards(String promoCards) {
        Type listType = new TypeToken<List<CoursePromotionCardMem>>() {
        }.getType();
        return new Gson().fromJson(promoCards, listType);
    }

    public static List<CourseFilterMem> jsonToFilters(String filters) {
        if (filters == null) {
            return null;
        }

        Type listType = new TypeToken<List<CourseFilterMem>>() {
        }.getType();
        return new Gson().fromJson(filters, listType);
    }


    /**
     * Output follows the set's iteration order, so the same ids may join in a different order than
     * through joinIds.
     */
    public static String joinSet(Set<String> ids) {
        String joined = "";
        if (ids != null && ids.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (String id : ids) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(id);
            }
            joined = builder.toString();
        }
        return joined;
    }

    /**
     * Bumps the course version first when asked, then hands a fresh CourseStepDataUpdater to the
     * shared executor. The result arrives later as a SyncDataEvent on the local bus.
     */
    public static void updateCourseSteps(String courseId, SyncDataMode syncMode, boolean incrementVersion) {
        if(incrementVersion) {
            PatchSyncManager.getInstance().incrementC_Version(courseId);
        }
        CourseStepDataUpdater updater = new CourseStepDataUpdater();
        PatchSyncExecutor.getInstance().startSync(courseId, updater, syncMode);
    }

}
