/*
 * Read-only key/value string pair, kept in a Category's details list.
 */
package com.privovan.onboarding.model.entity.category;

import java.io.Serializable;

public class CategoryDetails implements Serializable {

    String key;
    String val;

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }

}
