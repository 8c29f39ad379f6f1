/*
 * Serializable avatar action record holding image, title, description and subtype strings. The
 * fields can only be read, through getters.
 */
package com.privovan.anim.model.entities;

import java.io.Serializable;

public class AvatarAction implements Serializable {
    private String img;
    private String title;
    private String desc;
    private String subType;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getSubType() {
        return subType;
    }
}
