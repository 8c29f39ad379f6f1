package com.ralnofen.sdk.network.internal;

import com.ralnofen.sdk.network.connection.ConnectionSpeed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Custom Executor that is lightly connection speed aware. Handles prioritization of requests based
 * on the priority provided by clients.
 */
public class SpeedAwareExecutor extends ThreadPoolExecutor {

    private final Executor cachedExecutor;
    private final PausableThreadPoolExecutor highPool;
    private final PausableThreadPoolExecutor normalPool;
    private final PausableThreadPoolExecutor lowPool;

    /**
     * Constructor
     *
     * @param speed        connection speed
     * @param poolSize     thread pool size
     */
    public SpeedAwareExecutor(ConnectionSpeed speed, int poolSize) {

        // This pool itself serves the PRIORITY_LOW path. With the unbounded PriorityBlockingQueue
        // it never grows past core, and queued tasks are ordered by RequestFutureTask.compareTo.
        super(
                poolSize,
                poolSize,
                0,
                TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>()
        );

        // PRIORITY_HIGHEST goes here only, with no thread limit, so it never waits behind other
        // work.
        cachedExecutor = Executors.newCachedThreadPool();

        highPool = createPool(1, true);
        normalPool = createPool(1, true);
        // High and normal start paused and the low pool starts open. applySpeed below sets the
        // real state.
        lowPool = createPool(1, false);

        applySpeed(speed, poolSize);
    }

    /**
     * Applies the connection speed to various aspects of the executor
     *
     * @param speed          speed
     * @param speedPoolSize  size of pool
     */
    public void applySpeed(ConnectionSpeed speed, int speedPoolSize) {

        // resize the default pool
        int maxThreadPoolSize = speedPoolSize;
        if (maxThreadPoolSize > getMaximumPoolSize()) {
            setMaximumPoolSize(maxThreadPoolSize);
        }
        setCorePoolSize(maxThreadPoolSize);
        setMaximumPoolSize(maxThreadPoolSize);
        prestartAllCoreThreads();

        // speed must be non-null, because switching on a null enum throws NullPointerException.
        // Paused pools drop what they are offered. Example: on SLOW a PRIORITY_HIGH task is
        // dropped by high and normal but still queued on this pool and lowPool.
        switch (speed) {

            case FAST:
                highPool.resize(2, false);
                normalPool.resize(2, false);
                lowPool.resize(1, false);
                break;

            case GOOD:
                highPool.resize(1, false);
                normalPool.resize(1, false);
                lowPool.resize(1, false);
                break;

            case AVERAGE:
                highPool.resize(1, true);
                normalPool.resize(1, false);
                lowPool.resize(1, false);
                break;

            default:
                highPool.resize(1, true);
                normalPool.resize(1, true);
                lowPool.resize(1, false);
                break;
        }
    }

    /* Overrides */

    @Override
    public void execute(Runnable command) {
        dispatch(command);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return dispatch(task);
    }

    /* */

    private Future<?> dispatch(Runnable command) {

        if (command == null) {
            throw new NullPointerException();
        }

        // Only ChainRequestTask is accepted. Any other Runnable throws ClassCastException.
        ChainRequestTask task = (ChainRequestTask) command;
        // The same FutureTask object is offered to several pools. FutureTask runs its task at most
        // once, so the copies still in other queues become no-ops.
        RequestFutureTask futureTask = new RequestFutureTask(task);

        // lower priorities fall through so the task is offered to several pools; the first pool to run it wins
        switch (task.getPriority()) {

            case PRIORITY_HIGHEST:
                // spawns a thread if none is idle
                cachedExecutor.execute(futureTask);
                break;

            case PRIORITY_HIGH:
                // corePoolSize:  (e.g. 1, 2), maxPoolSize: corePoolSize
                highPool.execute(futureTask);

            case PRIORITY_NORMAL:
                // corePoolSize:  (e.g. 1, 2), maxPoolSize: corePoolSize
                normalPool.execute(futureTask);

            case PRIORITY_LOW:
                // corePoolSize:  default (e.g. 1, 2, 4), maxPoolSize: corePoolSize
                super.execute(futureTask);

            case PRIORITY_LOWEST:
                // corePoolSize:  1, maxPoolSize: corePoolSize
                lowPool.execute(futureTask);
                break;
        }

        return futureTask;
    }

    private PausableThreadPoolExecutor createPool(int poolSize, boolean paused) {
        // The PriorityBlockingQueue needs Comparable elements. RequestFutureTask provides this.
        PausableThreadPoolExecutor pool = new PausableThreadPoolExecutor(poolSize, poolSize, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
        pool.prestartAllCoreThreads();
        pool.setPaused(paused);
        return pool;
    }
}
