/*
 * Lets outside code switch a list in or out of selection mode, redraw it, and clear its
 * selections.
 */
package com.privovan.inbox.view.interfaces;

/**
 * Selection mode listener interface
 *
 */
public interface SelectionModeListener {

    void setSelectionMode(boolean isSelectionMode);
    void refresh();
    void clearSelection();

}
