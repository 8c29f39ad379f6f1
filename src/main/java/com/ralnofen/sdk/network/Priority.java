package com.ralnofen.sdk.network;

import android.os.Process;

import com.squareup.picasso.Picasso;

/**
 * Priority of a network task. A lower value sorts first; the thread priority is applied to the
 * thread that runs the task.
 */
public enum Priority {
    PRIORITY_HIGHEST(0, Process.THREAD_PRIORITY_DEFAULT),
    PRIORITY_HIGH(1, Process.THREAD_PRIORITY_DEFAULT + Process.THREAD_PRIORITY_LESS_FAVORABLE),
    PRIORITY_NORMAL(2, Process.THREAD_PRIORITY_BACKGROUND),
    PRIORITY_LOW(3, Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_LESS_FAVORABLE),
    PRIORITY_LOWEST(4, Process.THREAD_PRIORITY_LOWEST);

    private final int value;
    private final int threadPriority;

    Priority(int value, int threadPriority) {
        this.value = value;
        this.threadPriority = threadPriority;
    }

    public int getValue() {
        return value;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    /**
     * Unknown values, e.g. -1 when Picasso gives no priority, give PRIORITY_NORMAL.
     */
    public static Priority fromValue(int value) {
        for (Priority priority : values()) {
            if (priority.value == value) {
                return priority;
            }
        }
        return PRIORITY_NORMAL;
    }

    /**
     * Maps Picasso's LOW, NORMAL and HIGH to the same names here; null gives the default.
     */
    public static Priority from(Picasso.Priority priority, Priority defaultPriority) {
        if (priority == null) {
            return defaultPriority;
        }
        switch (priority) {
            case LOW:
                return PRIORITY_LOW;
            case HIGH:
                return PRIORITY_HIGH;
            default:
                return PRIORITY_NORMAL;
        }
    }
}
