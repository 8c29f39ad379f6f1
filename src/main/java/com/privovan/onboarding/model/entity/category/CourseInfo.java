/*
 * Pairs a CourseType with a string value; GroupAPIData keeps a list of these.
 */
package com.privovan.onboarding.model.entity.category;

import java.io.Serializable;

public class CourseInfo implements Serializable {

    CourseType key;
    String val;

    public CourseType getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }

}
