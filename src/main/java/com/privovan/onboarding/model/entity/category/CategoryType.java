/*
 * Four category kinds, used by the type fields of both Category and Group.
 */
package com.privovan.onboarding.model.entity.category;

public enum CategoryType {
    TOPIC_GROUP,
    TOPIC,
    EXAM_GROUP,
    EXAM
}
