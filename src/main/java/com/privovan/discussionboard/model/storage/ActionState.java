/*
 * One post's like and flag state, both false until set, identified by an id that equals compares
 * without regard to case.
 */
package com.privovan.discussionboard.model.storage;

public class ActionState {

    private String id;
    private boolean liked;
    private boolean flagged;

    public ActionState(String id) {
        this.id = id;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getId() {
        return id;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }


    @Override
    public boolean equals(Object object) {
        // Any object that is not an ActionState, including null, is unequal; two states with ids
        // "Abc" and "abc" are equal whatever their flags.
        boolean sameId = false;
        if (object instanceof ActionState) {
            if (object == this) return true;
            ActionState entry = (ActionState) object;
            sameId = entry.id.equalsIgnoreCase(id);
        }
        return sameId;
    }
}
