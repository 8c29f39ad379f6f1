/*
 * Models a post as shown on a card: the shared content fields plus tags, like state and counts, a
 * share link, the latest comment and promotion data. Only the like state, like count and content
 * type have setters, so those are what the client can change after loading. The content type is
 * computed lazily from whether an image is present, and equality and hashing use the id without
 * regard to case, so posts with the same id collapse in sets and maps.
 */
package com.privovan.discussionboard.model.entity.server;

import com.privovan.discussionboard.model.entity.client.DiscussContentType;
import com.privovan.discussionboard.model.entity.client.DiscussPromoType;
import com.ralnofen.common.helper.common.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This post data model contains all the information that we display in discuss post card.
 *
 * @see DiscussTag
 * @see DiscussComment
 * @see DiscussContent
 * @see DiscussUser
 */
public class DiscussPost extends DiscussContent implements Serializable {

    ArrayList<DiscussTag> tags;
    /**
     * liked and likeCount are set separately; changing one does not adjust the other, so a like
     * toggle has to update both.
     */
    boolean liked;
    long likeCount;
    long commentCount;
    String shareUrl;
    DiscussComment lastComment;
    /**
     * Promotion fields; type is one of DEEPLINK, EXTERNAL or INTERNAL.
     */
    boolean promoted;
    String actionUrl;
    DiscussPromoType type;

    public ArrayList<DiscussTag> getTags() {
        return tags;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public DiscussComment getLastComment() {
        return lastComment;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public DiscussPromoType getType() {
        return type;
    }

    public DiscussContentType getContentType() {
        // when no content type is set, derive it from the presence of an image
        if(this.contentType != null) return this.contentType;
        // Example: a post with an image and no stored type returns POST_IMAGE and caches it, so
        // attaching or removing an image later does not change the result unless setContentType is
        // called.
        DiscussContentType contentType = (this.image == null) ? DiscussContentType.POST_TEXT : DiscussContentType.POST_IMAGE;
        setContentType(contentType);
        return this.contentType;
    }

    public void setContentType(DiscussContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check also rejects null, so equals(null) is false before any id is read.
        if(!(o instanceof DiscussPost)) return false;
        if(o == this) return true;
        String otherId = ((DiscussPost)o).id;
        // Two posts with null ids are equal, and ids "AbC" and "abc" are equal.
        if(this.id == null) return otherId == null;
        else return this.id.equalsIgnoreCase(otherId);
    }

    @Override
    public int hashCode() {
        // Uses the case-insensitive hash helper so that it stays consistent with the
        // case-insensitive equals above.
        return CommonUtils.hashIgnoreCase(this.id);
    }
}
