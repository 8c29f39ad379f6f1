/*
 * Wraps a Runnable with a priority, an optional tag, the screen current at creation and a
 * process-wide sequence number, the keys JobFutureTask orders jobs by. When run on a
 * RequestThread, it first copies those values onto the thread so NetworkApiExecutor's interceptor
 * can read them for the delegate's requests. It then runs the delegate, unless the task was
 * cancelled beforehand.
 */
package com.ralnofen.sdk.network.internal;

import android.os.Process;

import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sdk.network.Priority;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Used to track, cancel, prioritize, run Runnable delegate
 * @see "NetworkThreadPool.execute"
 */
public class PrioritizedTask implements Runnable {

    /**
     * Shared by all tasks, so the first task gets 1 and numbers rise in creation order; the number
     * breaks ties between equal screen and priority.
     */
    private static final AtomicInteger sequenceCounter = new AtomicInteger();
    private static final AtomicInteger activeCount = new AtomicInteger();

    private final int sequenceNumber;
    private final Runnable delegate;
    private final Priority priority;
    private final String description;
    private final Object tag;
    private final int screenId;

    private volatile boolean cancelled;
    private volatile long submitTimeNanos;
    /**
     * Set on the worker thread in run and read by setCancelled from another thread, hence
     * volatile.
     */
    private volatile RequestThread runningThread;

    /**
     * Constructor
     *
     * @param delegate      delegated object of type {@link Runnable}
     * @param priority      priority of the task
     * @param tag           optional identifying tag
     */
    public PrioritizedTask(Runnable delegate, Priority priority, Object tag) {
        this.sequenceNumber = sequenceCounter.incrementAndGet();
        this.delegate = delegate;
        this.priority = priority == null ? Priority.PRIORITY_LOWEST : priority;
        this.tag = tag;
        // The sequence is padded to four characters, so task 7 reads "   7", then a space and the
        // priority's text.
        this.description = String.format("%4d %s", sequenceNumber, this.priority);
        screenId = NetworkSdk.getCurrentScreenId();
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public Priority getPriority() {
        return priority;
    }

    public String getDescription() {
        return description;
    }

    public Object getTag() {
        return tag;
    }

    public int getScreenId() {
        return screenId;
    }

    public void setSubmitTimeNanos(long submitTimeNanos) {
        this.submitTimeNanos = submitTimeNanos;
    }

    public void setCancelled(boolean cancelled) {
        // If the job is already running, the flag is also pushed to its RequestThread, so the
        // interceptor rejects the job's next network call with IOException. A job that has not
        // started yet is skipped in run.
        if (runningThread != null) {
            runningThread.setCancelled(cancelled);
        }
        this.cancelled = cancelled;
    }

    /* Runnable implementation */

    @Override
    public void run() {

        if (cancelled) {

            NetworkLog.debug(LL.L2.tag("ns"), String.format("CANCELLED %s", description));

        } else {

            // On a thread that is not a RequestThread, the cast below throws; the exception is
            // logged and the delegate still runs, just without seeded metadata.
            try {
                // set thread priority
                Process.setThreadPriority(priority.getThreadPriority());

                // seed it for the client layer to retrieve
                runningThread = (RequestThread) Thread.currentThread();
                runningThread.setSequence(sequenceNumber);
                runningThread.setTimestamp(submitTimeNanos);
                runningThread.setTag(tag);
                runningThread.setTaskPriority(priority);
                runningThread.setDescription(description);
                runningThread.setScreenId(screenId);

            } catch (Exception e) {
                NetworkLog.logException(e);
            }

            // log
            NetworkLog.debug(LL.L2.tag("ns"), String.format("START %s Screen %d %s", description, screenId, NetworkUtils.formatElapsed(submitTimeNanos)));

            if (delegate != null) {
                delegate.run();
            }

            // log end
            NetworkLog.debug(LL.L2.tag("ns"), String.format("END %s %s", description, NetworkUtils.formatElapsed(submitTimeNanos)));

            activeCount.decrementAndGet();
        }
    }
}
