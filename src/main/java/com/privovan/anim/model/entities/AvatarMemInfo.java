/*
 * Avatar entry keyed by event type and subtype, which are fixed at construction, while title,
 * description and image URL are set afterwards. Two entries count as equal when their event types
 * match and their subtypes match ignoring case.
 */
package com.privovan.anim.model.entities;

import com.ralnofen.common.helper.common.CommonUtils;

public class AvatarMemInfo {
    private String title;
    private String desc;
    private String imgUrl;
    private String subType;
    private AvatarEvent eventType;

    public AvatarMemInfo(AvatarEvent event, String subType) {
        this.eventType = event;
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSubType() {return subType;}

    public AvatarEvent getEventType() {
        return eventType;
    }

    @Override
    public boolean equals(Object other){
        if (!(other instanceof AvatarMemInfo)){
            return false;
        } else if (other == this) {
            return true;
        } else
            return ((AvatarMemInfo)other).getEventType()==eventType && ((AvatarMemInfo)other).getSubType().equalsIgnoreCase(this.subType);

    }

    @Override
    public int hashCode() {
        // A null event type contributes 0. For example, event hash h and subtype hash s give 31 *
        // h + s.
        return 31 * (eventType == null ? 0 : eventType.hashCode()) + CommonUtils.hashIgnoreCase(subType);
    }

}
