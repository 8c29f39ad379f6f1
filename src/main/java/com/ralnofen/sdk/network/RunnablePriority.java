package com.ralnofen.sdk.network;

/**
 * Another name for PriorityExecutor: submit(Runnable) runs the task with this priority and tag.
 */
public class RunnablePriority extends PriorityExecutor {

    public RunnablePriority(Priority priority, Object tag) {
        super(priority, tag);
    }
}
