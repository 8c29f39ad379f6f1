/*
 * Task whose compute step deletes all stored notifications and always returns true; the
 * ResultNotifier is handed to the BooleanTask base.
 */
package com.privovan.common.helper;

import com.ralnofen.common.helper.task.BooleanTask;
import com.ralnofen.common.helper.task.ResultNotifier;
import com.ralnofen.notification.model.internal.database.NotificationStore;

public class NotificationResetTask extends BooleanTask {

    protected NotificationResetTask(ResultNotifier listener) {
        super(listener);
    }

    @Override
    protected boolean compute() {
        NotificationStore.getInstance().deleteAll();
        return true;
    }
}
