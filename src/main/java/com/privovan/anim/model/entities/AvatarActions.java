/*
 * Serializable pairing of one avatar event with the list of avatar actions for it, readable only
 * through getters.
 */
package com.privovan.anim.model.entities;

import java.io.Serializable;
import java.util.List;

public class AvatarActions implements Serializable{
    AvatarEvent event;
    List<AvatarAction> actions;

    public AvatarEvent getEvent() {
        return event;
    }

    public List<AvatarAction> getActions() {
        return actions;
    }
}
