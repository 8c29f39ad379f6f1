/*
 * Lets an adapter's owner switch its selection mode on or off.
 */
package com.privovan.inbox.view.pager;

public interface SelectionModeListener {
    void setSelectionMode(boolean selectionMode);
}
