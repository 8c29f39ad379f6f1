/*
 * Runs step syncs one at a time on a single-thread executor and watches the latest submitted task
 * from a dedicated looper thread, checking once a second until the task reaches END. At that
 * point, or when the executor refuses the task, a SyncDataEvent with the step id and mode is
 * posted on the local bus from the main thread. Submitting a new sync replaces the tracked task,
 * id and mode and cancels the pending check, so only the newest submission is watched. start()
 * must run before submitSync() or reset(), since both use the executor it creates.
 */
package com.privovan.home.helper.steps;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.privovan.home.model.entity.patch.PatchSyncLog;
import com.privovan.home.model.entity.patch.PatchSyncTaskState;
import com.privovan.home.model.entity.patch.PatchSyncUpdater;
import com.privovan.home.model.entity.patch.SyncDataEvent;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.entity.patch.SyncDataType;
import com.privovan.home.model.entity.step.sync.StepData;
import com.privovan.home.model.entity.step.task.StepSyncTask;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs a single step sync task and polls it until it ends, then posts a
 * {@link SyncDataEvent} on the main thread.
 */
public class SyncPoller {
    private static SyncPoller instance;
    /**
     * Static and replaced by reset(), which quits the old looper and starts a new thread.
     */
    private static Handler pollHandler;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ThreadPoolExecutor executor;
    private StepSyncTask task;
    private String syncId;
    private SyncDataMode mode;

    public static synchronized SyncPoller getInstance() {
        if (instance == null) {
            instance = new SyncPoller();
            instance.initThread();
        }

        return instance;
    }

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Locks the same monitor as submitSync(), so a check can't read task, syncId and mode
            // while they are being swapped.
            synchronized (SyncPoller.this) {
                // Skips a poll that submitSync() has already replaced.
                if (!pollScheduled) {
                    return;
                }
                pollScheduled = false;
                poll();
            }
        }
    };

    /**
     * True only while a delayed check is queued; cleared by the check itself and by submitSync().
     */
    private boolean pollScheduled;

    private void initThread() {
        HandlerThread pollThread = new HandlerThread("S_patch_poll");
        pollThread.start();
        pollHandler = new Handler(pollThread.getLooper());
    }

    // Re-checks the task every second until it is missing or has ended
    private void poll() {
        Logger.debug(PatchSyncLog.TASK_POLL.ID(syncId, mode), "Polling ..");

        if (task == null) {
            Logger.debug(PatchSyncLog.TASK_POLL.ID(syncId, mode), "Task Null Done ..");
            final SyncDataEvent event = new SyncDataEvent(syncId, SyncDataType.STEP, mode);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getLocalBus().post(event);
                }
            });
        } else if (task.getState() == PatchSyncTaskState.END) {
            Logger.debug(PatchSyncLog.TASK_POLL.ID(syncId, mode), "Done finally");
            final SyncDataEvent event = new SyncDataEvent(syncId, SyncDataType.STEP, mode);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getLocalBus().post(event);
                }
            });
        } else {
            // Removing first keeps at most one delayed check queued. Example: a task still running
            // at 0 s is checked again at 1 s, 2 s and so on until END.
            pollHandler.removeCallbacks(pollRunnable);
            pollHandler.postDelayed(pollRunnable, 1 * 1000);
            pollScheduled = true;
        }
    }

    public void start() {
        createExecutor();
    }

    public synchronized void submitSync(String syncId, PatchSyncUpdater<StepData> updater, SyncDataMode mode) {
        pollHandler.removeCallbacks(pollRunnable);
        pollScheduled = false;
        task = new StepSyncTask(updater, syncId, mode);
        this.syncId = syncId;
        this.mode = mode;

        try {
            executor.submit(task);
            // The first check runs at once on the calling thread; later ones run on the poll
            // thread.
            poll();
        } catch (RejectedExecutionException ex) {
            final SyncDataEvent event = new SyncDataEvent(syncId, SyncDataType.STEP, mode);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getLocalBus().post(event);
                }
            });
        }

    }


    private void createExecutor() {
        // One thread; a task submitted while the thread is busy waits in the queue, so every task
        // reaches END and the poll for it stops.
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Drops any queued check, replaces the poll thread, and interrupts running sync work before a
     * new empty executor is made.
     */
    public void reset() {
        pollHandler.removeCallbacks(pollRunnable);
        pollHandler.getLooper().quit();
        initThread();
        executor.shutdownNow();
        createExecutor();
    }


}
