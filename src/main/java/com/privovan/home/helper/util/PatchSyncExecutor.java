/*
 * Runs one course timeline sync at a time on a single worker thread and watches it from a separate
 * poll thread. startSync records the sync id and mode, queues a CourseSyncTask and polls at once.
 * While the task is not at END, the poll repeats every second. When the task ends, when no task
 * exists, or when the executor rejects it, a SyncDataEvent is posted to the local bus on the main
 * thread. The executor exists only after resetExecutor or restart has run, so one of them must
 * come before startSync.
 */
package com.privovan.home.helper.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.privovan.home.model.entity.course.sync.CourseTimeLine;
import com.privovan.home.model.entity.course.task.CourseSyncTask;
import com.privovan.home.model.entity.patch.PatchSyncLog;
import com.privovan.home.model.entity.patch.PatchSyncTaskState;
import com.privovan.home.model.entity.patch.PatchSyncUpdater;
import com.privovan.home.model.entity.patch.SyncDataEvent;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.entity.patch.SyncDataType;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Task Executor only .
 * Dispatch timeline updater task for execution to
 * single thread executor and also start a polling
 * thread for checking task status
 * Executed task goes through state from beginning
 * till end. So its easy to track their progress
 */
public class PatchSyncExecutor {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by startPollThread on restart, so the poll runnable always goes to the current poll
     * thread.
     */
    private static Handler pollHandler;
    private static PatchSyncExecutor instance;
    private ThreadPoolExecutor executor;
    private CourseSyncTask syncTask;
    private String syncId;
    private SyncDataMode syncMode;

    public static synchronized PatchSyncExecutor getInstance() {
        if (instance == null) {
            instance = new PatchSyncExecutor();
            instance.startPollThread();
        }
        return instance;
    }

    private void startPollThread() {
        HandlerThread pollThread = new HandlerThread("C_patch_poll");
        pollThread.start();
        pollHandler = new Handler(pollThread.getLooper());
    }

    /**
     * Runs on the poll thread and takes the same monitor as startSync and pollTask.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (PatchSyncExecutor.this) {
                // Skips a poll that startSync() has already replaced.
                if (!pollScheduled) {
                    return;
                }
                // Cleared before polling, so only a fresh reschedule inside pollTask sets it
                // again.
                pollScheduled = false;
                pollTask();
            }
        }

    };

    /**
     * True only while a delayed poll is queued. removeCallbacks cannot withdraw a poll that has
     * already started and is blocked on the monitor while startSync runs, so that poll reads this
     * flag and returns.
     */
    private boolean pollScheduled;

    private synchronized void pollTask() {
        Logger.debug(PatchSyncLog.TASK_POLL.ID(syncId, syncMode), "Polling ..");
        final SyncDataEvent event;
        // Posting through mainHandler delivers the event to bus subscribers on the main thread.
        if (syncTask == null) {
            Logger.debug(PatchSyncLog.TASK_POLL.ID(syncId, syncMode), "Task Null Done ..");
            event = new SyncDataEvent(syncId, SyncDataType.COURSE, syncMode);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getLocalBus().post(event);
                }
            });
        } else if (syncTask.getState() == PatchSyncTaskState.END) {
            Logger.debug(PatchSyncLog.TASK_POLL.ID(syncId, syncMode), "Done finally");
            event = new SyncDataEvent(syncId, SyncDataType.COURSE, syncMode);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getLocalBus().post(event);
                }
            });
        } else {
            // Removing first keeps at most one poll queued, and the flag is set so the runnable
            // accepts that poll when it fires.
            pollHandler.removeCallbacks(pollRunnable);
            pollHandler.postDelayed(pollRunnable, 1000);
            pollScheduled = true;
        }
    }


    public void resetExecutor() {
        createExecutor();
    }

    /**
     * Cancels any queued poll of an earlier sync before overwriting syncId, syncMode and syncTask,
     * so later polls report only this sync.
     */
    public synchronized void startSync(String syncId, PatchSyncUpdater<CourseTimeLine> updater, SyncDataMode syncMode) {
        pollHandler.removeCallbacks(pollRunnable);
        pollScheduled = false;
        this.syncId = syncId;
        this.syncMode = syncMode;
        syncTask = new CourseSyncTask(updater, syncId, syncMode);
        try {
            executor.execute(syncTask);
            pollTask();
        } catch (RejectedExecutionException ree) {
            Logger.logException(ree);
            final SyncDataEvent event = new SyncDataEvent(syncId, SyncDataType.COURSE, syncMode);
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
     * Quits the old looper and starts a new poll thread, and shutdownNow tries to interrupt the
     * running task before a new executor is built. The interrupted sync gets no completion event
     * from here.
     */
    public void restart() {
        pollHandler.removeCallbacks(pollRunnable);
        pollHandler.getLooper().quit();
        startPollThread();
        executor.shutdownNow();
        createExecutor();
    }
}
