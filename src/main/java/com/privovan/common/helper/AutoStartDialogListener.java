package com.privovan.common.helper;

/**
 * Listener for AutoStart dialog actions
 */
public interface AutoStartDialogListener {
    /**
     * Called when the user confirms the autostart dialog.
     */
    void onConfirm();
    /**
     * Called on cancel; implementations may leave it empty.
     */
    void onCancel();
}
