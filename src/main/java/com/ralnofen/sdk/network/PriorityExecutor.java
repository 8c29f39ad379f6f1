package com.ralnofen.sdk.network;

import com.ralnofen.sdk.network.internal.DelegatingExecutorService;
import com.ralnofen.sdk.network.internal.PrioritizedTask;

import java.util.concurrent.Future;

/**
 * Runs tasks on the SDK's task executor with a fixed priority and tag, so that
 * NetworkSdk.cancel(tag) finds them, along with the network requests they make.
 */
public class PriorityExecutor extends DelegatingExecutorService {

    private final Priority priority;
    private final Object tag;

    public PriorityExecutor(Priority priority, Object tag) {
        super(NetworkSdk.getTaskExecutor());
        this.priority = priority;
        this.tag = tag;
    }

    @Override
    public Future<?> submit(Runnable task) {
        return NetworkSdk.getTaskExecutor().submit(new PrioritizedTask(task, priority, tag));
    }

    @Override
    public void execute(Runnable command) {
        submit(command);
    }
}
