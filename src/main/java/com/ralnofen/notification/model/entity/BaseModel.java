package com.ralnofen.notification.model.entity;

import java.io.Serializable;

/**
 * Base of every notification model. The common notification info travels in baseInfo, which is
 * also the key Gson reads from and writes to the push and stored JSON.
 */
public abstract class BaseModel implements Serializable {
    private BaseInfo baseInfo;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * The unique id of the base info as text; null while there is no base info. Models with their
     * own identity override it.
     */
    public String getUniqueId() {
        return baseInfo == null ? null : String.valueOf(baseInfo.getUniqueId());
    }
}
