/*
 * Serializable key/value pair of strings; both fields start null and are filled through plain
 * setters.
 */
package com.privovan.profile.model.entity;

import java.io.Serializable;

public class FeedbackAreaPair implements Serializable {

    private static final long serialVersionUID = 2L;
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
