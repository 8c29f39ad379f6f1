/*
 * Avatar event kinds. allEvents returns a new mutable ArrayList holding every constant in
 * declaration order, so callers may change it freely.
 */
package com.privovan.anim.model.entities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum AvatarEvent {
    WRONG_ANSWER,
    RIGHT_ANSWER,
    STREAK_INFO,
    STREAK_UPDATE,
    PROFILE_UPGRADE;

    public static List<AvatarEvent> allEvents() {
        List<AvatarEvent> events = new ArrayList<>();
        Collections.addAll(events, AvatarEvent.values());
        return events;
    }
}
