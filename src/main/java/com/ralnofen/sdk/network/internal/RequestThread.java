/*
 * Holds one task's values on the worker thread itself, so later code on that thread can read them
 * without having them passed in. Each field is volatile, so a value set from one thread is seen by
 * the next read on another.
 */
package com.ralnofen.sdk.network.internal;

import com.ralnofen.sdk.network.Priority;

/**
 * Worker thread of NetworkThreadPool. PrioritizedTask seeds it with the task's values and the
 * network interceptor reads them back on the same thread.
 */
public class RequestThread extends Thread {

    /**
     * Fields hold Java defaults (0, null, false) until their setter runs, so a reader must allow
     * for a null tag, priority or description.
     */
    private volatile long timestamp;
    private volatile int sequence;
    private volatile Object tag;
    private volatile Priority taskPriority;
    private volatile String description;
    /**
     * Only a flag: setting it does not interrupt the thread or stop the running task, which must
     * read isCancelled itself.
     */
    private volatile boolean cancelled;
    private volatile int screenId;

    public RequestThread(Runnable runnable) {
        super(runnable);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Priority getTaskPriority() {
        return taskPriority;
    }

    public void setTaskPriority(Priority taskPriority) {
        this.taskPriority = taskPriority;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public int getScreenId() {
        return screenId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }
}
