/*
 * Turns discussion board user actions into analytics events. Each public track method fills a
 * fresh map from DiscussAnalyticsEventParam keys to values and passes it, with a
 * DiscussAnalyticsEvent and the PRIVOVAN section, to AnalyticsClient.logEvent. The home and detail
 * views also store a DiscussReferrer in the shared NhAnalyticsAppState singleton. Tag-related
 * events read the user's tags from the TagManager singleton, and every tag list is flattened into
 * one string by concatTagNames.
 */
package com.privovan.discussionboard.analytics;

import com.privovan.discussionboard.model.TagManager;
import com.privovan.discussionboard.model.entity.client.DiscussType;
import com.privovan.discussionboard.model.entity.server.DiscussPost;
import com.privovan.discussionboard.model.entity.server.DiscussTag;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.common.helper.analytics.NhAnalyticsReferrer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Discussion board analytics helper
 */
public class DiscussAnalyticsHelper {

    /**
     * Values for POST_TYPE, chosen by the isExisting flag in trackPostClick and trackPosted.
     */
    private static final String EXISTING = "EXISTING";
    private static final String NEW = "NEW";

    /**
     * Replaces the referrer held by the app-wide analytics state, so later readers of that
     * singleton see this value.
     */
    private static void setReferrer(NhAnalyticsReferrer referrer) {
        NhAnalyticsAppState.getInstance().setReferrer(referrer);
    }

    public static void trackHomeView(DiscussType tabType) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        // tabType must be non-null; its getName value is logged rather than the enum itself.
        params.put(DiscussAnalyticsEventParam.TAB_TYPE, tabType.getName());
        AnalyticsClient.logEvent(DiscussAnalyticsEvent.DISCUSSION_HOME_VIEW, NhAnalyticsEventSection.PRIVOVAN, params);
        // Runs after logEvent, so the referrer is replaced only once this view event has been
        // logged.
        setReferrer(DiscussReferrer.DISCUSS_HOME);
    }

    public static void trackDetailView(DiscussPost discussPost) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(DiscussAnalyticsEventParam.ITEM_ID, discussPost.getId());
        // ITEM_TAG_ID carries the post's tag names run together by concatTagNames.
        params.put(DiscussAnalyticsEventParam.ITEM_TAG_ID, concatTagNames(discussPost.getTags()));
        AnalyticsClient.logEvent(DiscussAnalyticsEvent.DISCUSSION_DETAIL_VIEW, NhAnalyticsEventSection.PRIVOVAN, params);
        setReferrer(DiscussReferrer.DISCUSS_DETAIL);
    }

    public static void trackCardView(DiscussPost discussPost) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(DiscussAnalyticsEventParam.ITEM_ID, discussPost.getId());
        params.put(DiscussAnalyticsEventParam.ITEM_TAG_ID, concatTagNames(discussPost.getTags()));
        // Card views log the same parameters as detail views but leave the referrer unchanged.
        AnalyticsClient.logEvent(DiscussAnalyticsEvent.DISCUSSION_CARD_VIEW, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    public static void trackTagClick(String clickedTags) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(DiscussAnalyticsEventParam.ITEM_TAG_ID, clickedTags);
        // USER_TAG_IDS holds the concatenated names of the tags TagManager currently holds, not
        // their ids.
        params.put(DiscussAnalyticsEventParam.USER_TAG_IDS, concatTagNames(TagManager.getInstance().getTags()));
        AnalyticsClient.logEvent(DiscussAnalyticsEvent.DISCUSSION_TAG_CLICK, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    public static void trackListView() {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(DiscussAnalyticsEventParam.USER_TAG_IDS, concatTagNames(TagManager.getInstance().getTags()));
        AnalyticsClient.logEvent(DiscussAnalyticsEvent.DISCUSSION_LIST_VIEW, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    public static void trackPostClick(String discussionId, boolean isExisting) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();

        // For a new post only POST_TYPE is sent; ITEM_ID is left out and discussionId is ignored.
        if (isExisting) {
            params.put(DiscussAnalyticsEventParam.ITEM_ID, discussionId);
            params.put(DiscussAnalyticsEventParam.POST_TYPE, EXISTING);
        } else {
            params.put(DiscussAnalyticsEventParam.POST_TYPE, NEW);
        }

        AnalyticsClient.logEvent(DiscussAnalyticsEvent.DISCUSSION_POST_CLICK, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    public static void trackPosted(String discussionId, boolean isExisting) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        // Unlike trackPostClick, ITEM_ID is sent for both new and existing posts.
        params.put(DiscussAnalyticsEventParam.ITEM_ID, discussionId);
        if (isExisting) {
            params.put(DiscussAnalyticsEventParam.POST_TYPE, EXISTING);
        } else {
            params.put(DiscussAnalyticsEventParam.POST_TYPE, NEW);
        }
        AnalyticsClient.logEvent(DiscussAnalyticsEvent.DISCUSSION_POSTED, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    public static void trackShared(DiscussPost discussPost, String shareType) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(DiscussAnalyticsEventParam.ITEM_ID, discussPost.getId());
        params.put(DiscussAnalyticsEventParam.ITEM_TAG_ID, concatTagNames(discussPost.getTags()));
        params.put(DiscussAnalyticsEventParam.SHARE_TYPE, shareType);
        AnalyticsClient.logEvent(DiscussAnalyticsEvent.DISCUSSION_SHARED, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    public static void trackLiked(String discussionId, boolean isLiked) {
        Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
        params.put(DiscussAnalyticsEventParam.ITEM_ID, discussionId);
        // Stored as a boxed Boolean, so the map holds true or false rather than a string.
        params.put(DiscussAnalyticsEventParam.ITEM_LIKED, isLiked);
        AnalyticsClient.logEvent(DiscussAnalyticsEvent.DISCUSSION_LIKED, NhAnalyticsEventSection.PRIVOVAN, params);
    }

    /**
     * Joins tag names with no separator, e.g. names "news" and "sports" give "newssports"; a null
     * or empty list gives "".
     */
    private static String concatTagNames(ArrayList<DiscussTag> tags) {
        String tagsConcat = "";
        if (null != tags) {
            for (int i = 0; i < tags.size(); i++) {
                DiscussTag discussTag = tags.get(i);
                tagsConcat = tagsConcat + discussTag.getName();
            }
        }
        return tagsConcat;

    }

}
