package com.privovan.discussionboard.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEvent;

/**
 * Discussion board analytics events
 */
public enum DiscussAnalyticsEvent implements NhAnalyticsEvent {

    DISCUSSION_HOME_VIEW(false),                  //tab_type

    DISCUSSION_CARD_VIEW(false),                  //item_id, item_tag_id

    DISCUSSION_DETAIL_VIEW(false),                //item_id, item_tag_id

    DISCUSSION_TAG_CLICK(false),                  //item_tag_id, user_tag_ids

    DISCUSSION_LIST_VIEW(false),                  //user_tag_ids

    DISCUSSION_POST_CLICK(false),                 //item_id, post_type

    DISCUSSION_POSTED(false),                     //item_id, post_type

    DISCUSSION_SHARED(false),                     //item_id, item_tag_id, share_type

    DISCUSSION_LIKED(false);                      //item_id, item_liked

    private boolean isPageViewEvent;

    private DiscussAnalyticsEvent(boolean isPageViewEvent) {
        this.isPageViewEvent = isPageViewEvent;
    }

    /**
     * Returns the page-view flag, so every event here currently reports false.
     */
    @Override
    public boolean isEnabled() {
        return isPageViewEvent;
    }

}
