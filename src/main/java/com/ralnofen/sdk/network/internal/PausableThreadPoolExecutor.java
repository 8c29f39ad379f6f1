package com.ralnofen.sdk.network.internal;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Subclass of ThreadPoolExecutor that allows pausing of the executor
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Volatile, so a change is seen by all submitting threads. While true, new submissions are
     * dropped, but work already in the queue still runs.
     */
    private volatile boolean paused;

    /**
     * Constructor
     *
     * @param corePoolSize    size of pool
     * @param maxPoolSize     max pool size
     * @param keepAliveTime   keep alive time
     * @param unit            time unit
     * @param workQueue       queue
     */
    public PausableThreadPoolExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    public Future<?> submit(Runnable runnable) {
        // While paused the task is dropped, not deferred, and the caller gets a null Future
        // instead of an exception.
        return paused ? null : super.submit(runnable);
    }

    @Override
    public <T> Future<T> submit(Callable<T> callable) {
        return paused ? null : super.submit(callable);
    }

    @Override
    public <T> Future<T> submit(Runnable runnable, T t) {
        return paused ? null : super.submit(runnable, t);
    }

    @Override
    public void execute(Runnable runnable) {
        if (!paused) {
            super.execute(runnable);
        }
    }

    /**
     * Applies a pause state to the pool, submit, submit and submit will return null and execute will
     * not enqueue any work when paused
     *
     * @param paused    paused state of pool
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Resizes a pool, "pre-starts" all threads of the pool and applies the given pause state
     *
     * @param newSize    new pool size
     * @param paused     paused state of pool
     */
    public void resize(int newSize, boolean paused) {
        // Core and max are kept equal, so the pool holds exactly newSize threads.
        if (newSize > getMaximumPoolSize()) {
            setMaximumPoolSize(newSize);
        }
        setCorePoolSize(newSize);
        setMaximumPoolSize(newSize);
        prestartAllCoreThreads();
        // The pause state is applied after the threads are prestarted, so a paused pool still has
        // live threads.
        this.paused = paused;
    }
}
