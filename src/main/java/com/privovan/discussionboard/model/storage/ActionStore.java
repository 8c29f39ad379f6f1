/*
 * Persistence for ActionState rows: save one, read all, delete all.
 */
package com.privovan.discussionboard.model.storage;

import java.util.ArrayList;

public interface ActionStore  {

    void save(ActionState state);
    ArrayList<ActionState> getAll();
    void clear();

}
