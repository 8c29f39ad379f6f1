/*
 * Keeps a process-wide, in-memory list of per-post like and report flags and writes each change to
 * ActionStore. init replaces the list with every stored row. applyAction and markLiked edit the
 * matching list item and then save a separate ActionState that carries the new flags. A login
 * event for a different user wipes both the list and the table. findState matches ids without
 * regard to case, which is the same rule ActionState.equals uses for contains and indexOf.
 */
package com.privovan.discussionboard.model;

import com.privovan.discussionboard.analytics.DiscussAnalyticsHelper;
import com.privovan.discussionboard.model.entity.client.DiscussActionType;
import com.privovan.discussionboard.model.storage.ActionState;
import com.privovan.discussionboard.model.storage.ActionStore;
import com.privovan.discussionboard.model.storage.SqlActionStore;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.sso.model.entity.LoginResult;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ActionManager {

    private final String TAG = ActionManager.class.getSimpleName();
    private final Object lock = new Object();
    private static volatile ActionManager instance;
    /**
     * Cached states; applyAction and markLiked add an item only when contains finds no id match,
     * and otherwise edit the existing one. init and clear replace the whole list.
     */
    private ArrayList<ActionState> actionStates = new ArrayList<>();
    /**
     * Taken once at construction; every write below goes through this store.
     */
    private ActionStore actionStore = SqlActionStore.getInstance();


    /**
     * Registers for login events once, when the single instance is made.
     */
    private ActionManager() {
        BusProvider.getLocalBus().register(this);
    }

    public static ActionManager getInstance() {
        // Double-checked creation: the volatile field lets this outer check skip locking once the
        // instance exists.
        if (instance == null) {
            synchronized (ActionManager.class) {
                if (instance == null) {
                    instance = new ActionManager();
                }
            }
        }
        return instance;
    }


    /**
     * Loads the stored rows; may run again (each opening of the discuss screen).
     */
    public void init() {
        // Swaps in a fresh list from the store, dropping in-memory items; after a read error
        // getAll returns an empty or partial list rather than null.
        actionStates = actionStore.getAll();
    }


    @Subscribe
    public void onLogin(LoginResult loginResult) {
        // Only a non-null result that reports a changed user clears state; a null result or a
        // same-user login leaves likes and reports in place.
        if (loginResult != null && loginResult.isUserChanged()) {
            Logger.debug(TAG, "New User login happend , Cleared Memory");
            clear();
        } else {
            Logger.debug(TAG, "User login result is null / user didn't change");
        }
    }

    /**
     * Guards with the instance monitor used by applyAction and markLiked. The table is cleared
     * after the list is swapped, under the same monitor.
     */
    public void clear() {
        synchronized (this) {
            actionStates = new ArrayList<>();
            actionStore.clear();
        }
    }


    /**
     * Linear scan that returns the first case-insensitive id match, or null when the id has never
     * been acted on or state was cleared.
     */
    public ActionState findState(String id) {
        for (int pos = 0; pos < actionStates.size(); pos++) {
            if (actionStates.get(pos).getId().equalsIgnoreCase(id)) {
                return actionStates.get(pos);
            }
        }
        return null;
    }

    public synchronized void applyAction(String id, DiscussActionType type) {
        // entry serves as a lookup probe, since equals compares only ids, and also as the row
        // saved at the end.
        ActionState entry = new ActionState(id);
        if (actionStates.contains(entry)) {
            int pos = actionStates.indexOf(entry);
            boolean isLiked =  actionStates.get(pos).isLiked();
            boolean isFlagged =  actionStates.get(pos).isFlagged();
            // Example: a stored item with liked=true and flagged=false under LIKE_TOGGLE sets the
            // list item to liked=false and saves liked=false, flagged=false. A REPORT instead
            // keeps liked=true and sets flagged=true. No branch clears a flag.
            switch (type) {
                case LIKE_TOGGLE: {
                    actionStates.get(pos).setLiked(!isLiked);
                    entry.setFlagged(isFlagged);
                    entry.setLiked(!isLiked);
                    DiscussAnalyticsHelper.trackLiked(id, !isLiked);
                }
                break;
                case REPORT: {
                    actionStates.get(pos).setFlagged(true);
                    entry.setFlagged(true);
                    entry.setLiked(isLiked);
                }
                break;
                default:
                    break;
            }
        } else {
            //new entry
            switch (type) {
                // A first action starts from both flags false: LIKE_TOGGLE yields liked=true and
                // REPORT yields flagged=true. Any other type still adds an item with both flags
                // false.
                case LIKE_TOGGLE: {
                    entry.setFlagged(false);
                    entry.setLiked(true);
                    DiscussAnalyticsHelper.trackLiked(id, true);
                }
                break;
                case REPORT: {
                    entry.setFlagged(true);
                    entry.setLiked(false);
                }
                break;
                default:
                    break;
            }
            actionStates.add(entry);
        }
        // The table keys on content id, so this overwrites any earlier row for the same id.
        actionStore.save(entry);
    }

    /**
     * Sets liked without toggling, so repeated calls leave the post liked and record no analytics
     * event. An existing flagged value is copied into the saved entry.
     */
    public synchronized void markLiked(String id) {
        ActionState entry = new ActionState(id);
        entry.setLiked(true);
        if (actionStates.contains(entry)) {
            int pos = actionStates.indexOf(entry);
            entry.setFlagged(actionStates.get(pos).isFlagged());
            actionStates.get(pos).setLiked(true);
        }else{
            entry.setFlagged(false);
            actionStates.add(entry);
        }
        actionStore.save(entry);
    }


}
