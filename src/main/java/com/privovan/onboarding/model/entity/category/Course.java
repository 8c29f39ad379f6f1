/*
 * One course listed in a Category. Its id and CourseType are readable, while its name has no
 * getter.
 */
package com.privovan.onboarding.model.entity.category;

import java.io.Serializable;

public class Course implements Serializable {
    long id;
    CourseType type;
    String name;

    public long getId() {
        return id;
    }

    public CourseType getType() {
        return type;
    }
}
