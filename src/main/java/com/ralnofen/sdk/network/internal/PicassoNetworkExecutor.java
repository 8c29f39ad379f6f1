/*
 * Adapts Picasso's image-fetch runnables to the SDK's task system. Each submitted BitmapHunter is
 * wrapped in a PrioritizedTask carrying its Picasso priority, and its key as the tag, then handed
 * to NetworkSdk.getTaskExecutor(). A shared NetworkThreadPool sized from the CPU core count is
 * given to the delegating superclass.
 */
package com.ralnofen.sdk.network.internal;

import com.facebook.device.yearclass.DeviceInfo;
import com.facebook.device.yearclass.YearClass;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sdk.network.Priority;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Method;
import java.util.concurrent.Future;

/**
 * Custom ExecutorService for Picasso
 *
 */
public class PicassoNetworkExecutor extends DelegatingExecutorService {

    private static final NetworkThreadPool executor = new NetworkThreadPool(calculateThreadCount());

    public PicassoNetworkExecutor() {
        super(executor);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return enqueue(task);
    }

    @Override
    public void execute(Runnable command) {
        enqueue(command);
    }

    /* */

    private Future<?> enqueue(Runnable fetcher) {

        // Only Picasso's BitmapHunter is accepted; it is package-private, so its getPriority()
        // and getKey() are called by reflection.
        PrioritizedTask task = new PrioritizedTask(
                fetcher,
                Priority.from((Picasso.Priority) callHunter(fetcher, "getPriority"), Priority.PRIORITY_NORMAL),
                callHunter(fetcher, "getKey")
        );

        // The returned Future comes from the SDK task executor, not from the pool passed to the
        // superclass.
        return NetworkSdk.getTaskExecutor().submit(task);
    }

    private static Object callHunter(Runnable hunter, String method) {
        try {
            // getDeclaredMethod finds only methods declared on the runtime class itself; any
            // lookup or invocation failure becomes IllegalArgumentException.
            Method getter = hunter.getClass().getDeclaredMethod(method);
            getter.setAccessible(true);
            return getter.invoke(hunter);
        } catch (Exception e) {
            throw new IllegalArgumentException("not a BitmapHunter: " + hunter, e);
        }
    }

    private static int calculateThreadCount() {

        int threadCount = 8;

        // More than 4 cores gives 16 threads, and 1 to 4 cores gives 4 per core, so 2 cores give
        // 8. An unknown or non-positive core count keeps 8.
        int cpuCount = DeviceInfo.getNumberOfCPUCores();

        if (cpuCount > 4) {

            threadCount = 16;

        } else if (cpuCount > 0) {

            threadCount = 4 * cpuCount;

        } else if (YearClass.get(NetworkSdk.getContext()) < 2011) {

            // older devices keep the default thread count
        }

        return threadCount;
    }

}
