/*
 * Defines the keys attached to discussion board analytics events: each constant stores the wire
 * name that getName returns and a flag that isFlurry returns. Every constant passes false for that
 * flag, so isFlurry is false for all nine parameters.
 */
package com.privovan.discussionboard.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

/**
 * Discussion board analytics event parameters
 */
public enum DiscussAnalyticsEventParam implements NhAnalyticsEventParam {

    ITEM_ID("item_id", false),

    ITEM_TAG_ID("item_tag_id", false),

    ITEM_LIKED("item_liked", false),

    USER_TAG_IDS("user_tag_ids", false),

    TAG_ID("tag_id", false),

    TAB_TYPE("tab_type", false),

    PAGE_NUMBER("page_number", false),

    SHARE_TYPE("share_type", false),

    POST_TYPE("post_type", false);

    private String name;
    private boolean isFlurry;

    private DiscussAnalyticsEventParam(String name, boolean isFlurry) {
        this.name = name;
        this.isFlurry = isFlurry;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isFlurry() {
        return isFlurry;
    }

}
