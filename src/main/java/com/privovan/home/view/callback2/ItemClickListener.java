/*
 * Callback for an item click carrying an action and a value, or a flagged action.
 */
package com.privovan.home.view.callback2;

public interface ItemClickListener {

    void onItemClick(String action, String value);
    void onItemActionWithFlag(String flag, String actionTitle, boolean reloadCourses);
}
