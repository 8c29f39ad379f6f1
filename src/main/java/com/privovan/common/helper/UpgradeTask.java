/*
 * Runs a one-time upgrade step: unless the stored upgrade flag is set, it deletes all stored
 * notifications on a single background thread, then notifies its listener and sets the flag. It
 * acts as its own ResultNotifier, so the reset task reports back to onResult.
 */
package com.privovan.common.helper;

import com.privovan.common.helper.preference.EPAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.helper.task.BooleanTask;
import com.ralnofen.common.helper.task.ResultNotifier;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpgradeTask extends ResultNotifier {

    public UpgradeTask(){
        super(null);
    }

    @Override
    public void onComplete() {
        if (PreferenceStore.getPreference(EPAppStatePreference.EP_2_0_UPGRADE, false)) {
            notifyListener();
            return;
        }

        executeTask(new NotificationResetTask(this));
    }

    @Override
    protected void onResult(BooleanTask task, boolean result) {
        notifyListener();
        // Written only after a reset result arrives, so until then every onComplete call runs the
        // reset again.
        PreferenceStore.putPreference(EPAppStatePreference.EP_2_0_UPGRADE, true);
    }

    private void executeTask(BooleanTask task){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        task.executeOnExecutor(executor);
        executor.shutdown();
    }
}
