/*
 * Thread pool for background downloads whose waiting tasks are ordered by PriorityComparator
 * rather than by arrival. Core and maximum size are kept equal. Because the priority queue is
 * unbounded, DiscardPolicy drops only tasks submitted after shutdown.
 */
package com.privovan.download.executor;

import com.privovan.download.helper.PriorityComparator;
import com.ralnofen.common.helper.common.Logger;

import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor extends ThreadPoolExecutor {

    private static final String logTag = PriorityExecutor.class.getSimpleName();

    public PriorityExecutor(int corePoolSize, int maximumPoolSize) {
        super(corePoolSize, maximumPoolSize, 0l, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(11, new PriorityComparator()),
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
     * When growing, raises the maximum first so the core never exceeds it. It then sets the core
     * and lowers the maximum to match, since setMaximumPoolSize rejects a maximum below the core.
     * For 3 to 7: maximum 7, core 7, maximum 7; for 5 to 1: core 1, then maximum 1.
     */
    public void setPoolSize(int size) {
        if (size > getMaximumPoolSize()) {
            setMaximumPoolSize(size);
        }
        setCorePoolSize(size);
        setMaximumPoolSize(size);
        prestartAllCoreThreads();
    }

}
