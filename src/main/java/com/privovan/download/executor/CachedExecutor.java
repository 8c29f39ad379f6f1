/*
 * Thread pool used for user-started downloads, with a resizable core size and an unbounded FIFO
 * queue. Because the queue never fills, the pool starts no threads beyond the core size, so the
 * core size is the number of concurrent tasks. DiscardPolicy drops only tasks submitted after
 * shutdown.
 */
package com.privovan.download.executor;

import com.ralnofen.common.helper.common.Logger;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedExecutor extends ThreadPoolExecutor {

    private static final String logTag = CachedExecutor.class.getSimpleName();

    public CachedExecutor(int corePoolSize) {
        super(corePoolSize, Integer.MAX_VALUE, 30, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new DiscardPolicy());
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        if (null != r && r instanceof Future) {
            Logger.debug(logTag, "Task Before Execution");
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (null != r && r instanceof Future) {
            Logger.debug(logTag, "Task After Execution");
        }
    }

    /**
     * Core threads are started at once after a resize instead of waiting for new submissions.
     */
    public void setPoolSize(final int size) {
        setCorePoolSize(size);
        prestartAllCoreThreads();
    }
}
