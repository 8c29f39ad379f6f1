/*
 * Lists three card kinds, DEEPLINK, EXTERNAL and INTERNAL, with no fields or behaviour.
 */
package com.privovan.home.model.entity.course.sync;

public enum CoursePromotionalCardType {
    DEEPLINK,
    EXTERNAL,
    INTERNAL
}
