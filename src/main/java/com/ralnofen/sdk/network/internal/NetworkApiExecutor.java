/*
 * Runs each OkHttp chain step on a speed-sized SpeedAwareExecutor instead of the calling thread.
 * The interceptor wraps the chain in a ChainRequestTask, submits it, blocks until the task
 * notifies, then returns the response or rethrows the stored IOException. Priority, tag, screen
 * and sequence come from a RequestThread caller, or from defaults on any other thread. init must
 * run before any request because it builds the executor. Speed events from the SDK event bus later
 * resize the pools, and cancelByTag cancels in-flight requests registered under a tag.
 */
package com.ralnofen.sdk.network.internal;

import android.app.Application;
import android.content.Context;

import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sdk.network.connection.ConnectionMonitor;
import com.ralnofen.sdk.network.connection.ConnectionSpeed;
import com.ralnofen.sdk.network.connection.ConnectionSpeedChangedEvent;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Provides an Executor for use in Retrofit clients.
 */
public class NetworkApiExecutor {

    private static NetworkApiExecutor instance;
    private static SpeedAwareExecutor executor;
    private static final Interceptor interceptor = new Interceptor() {

        @Override
        public Response intercept(Chain chain) throws IOException {
            
            Thread currentThread = Thread.currentThread();
            long timestampNanos;
            int screenId, sequence;
            Object tag;
            Priority priority;
            String description;
            boolean cancelled = false;

            // if RequestThread, use design values, otherwise defaults
            if (currentThread instanceof RequestThread) {
                // A RequestThread carries the values PrioritizedTask seeded before running its
                // job. Any other thread gets lowest priority, sequence and screen 0, no tag, and
                // its own name as description.
                RequestThread requestThread = (RequestThread) currentThread;
                timestampNanos = requestThread.getTimestamp();
                sequence = requestThread.getSequence();
                tag = requestThread.getTag();
                priority = requestThread.getTaskPriority();
                description = requestThread.getDescription();
                cancelled = requestThread.isCancelled();
                screenId = requestThread.getScreenId();
            } else {
                timestampNanos = System.nanoTime();
                sequence = 0;
                tag = null;
                priority = Priority.PRIORITY_LOWEST;
                description = currentThread.getName();
                screenId = 0;
            }
            
            // log
            if(cancelled) {
                NetworkLog.debug(LL.L1.tag("ns"), String.format("CANCELED %s", description));
                // A cancelled thread never proceeds. The caller gets an IOException from here.
                throw new IOException("Canceled");
            }

            if (NetworkLog.isEnabled())  {
                NetworkLog.debug(LL.L1.tag("ns"), String.format("BEGIN %s %s", description, NetworkUtils.formatElapsed(timestampNanos)));
            }


            // submit to executor, will be run in new thread
            final ChainRequestTask task = new ChainRequestTask(chain, currentThread, timestampNanos, sequence, priority, tag, description, screenId);
            // The task's monitor is held across submit, and ChainRequestTask.run synchronizes on
            // the same task. So run cannot reach its notify until wait releases the lock, which
            // keeps the notify from firing before the caller is waiting.
            synchronized (task) {
                try {
                    executor.submit(task);
                    task.wait();
                } catch (InterruptedException e) {
                    NetworkLog.error(LL.L1.tag("ns"), String.format("INTERRUPTEDEXCEPTION %s", description));
                    NetworkLog.logException(e);
                    // The interrupt flag is restored and the interruption is turned into
                    // InterruptedIOException, since intercept may only throw IOException.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("Interrupted");
                }
            }

            // log timing
            if (NetworkLog.isEnabled()) {
                NetworkLog.debug(LL.L1.tag("ns"), String.format("FINISH %s %s", description, NetworkUtils.formatElapsed(timestampNanos)));
            }

            // pull results or throw exception
            Response result = null;

            if (task != null) {

                result = task.getResponse();

                // A null response with a stored exception means proceed failed on the worker
                // thread, so that exception is rethrown here on the caller's thread. If both are
                // null, null is returned.
                if (result == null) {
                    IOException exception = task.getException();
                    if (exception != null) {
                        throw exception;
                    }
                }
            }

            return result;
        }
    };


    private NetworkApiExecutor() {
    }

    /**
     * Initialize the instance
     *
     * @param context        application context
     */
    public static synchronized void init(Context context) {

        if (context == null || !(context instanceof Application)) {
            throw new IllegalArgumentException("context is not valid or it is activity context");
        }

        // Repeated calls are harmless: the instance is registered on the event bus once, and the
        // executor is built once.
        if (instance == null) {

            instance = new NetworkApiExecutor();

            // watch for speed changes
            NetworkSdk.getEventBus().register(instance);
        }

        if (executor == null) {
            // The starting speed is read through NetworkSdk.getContext(), not through the context
            // argument.
            ConnectionSpeed speed = ConnectionMonitor.getInstance().getConnectionSpeed(NetworkSdk.getContext());
            final int poolSize = speedToPoolSize(speed);
            executor = new SpeedAwareExecutor(speed, poolSize);
        }
    }

    public static Interceptor getInterceptor() {
        return interceptor;
    }

    public static boolean cancelByTag(Object tag) {

        boolean cancelled = false;

        if (tag != null) {

            // Every RequestFutureTask registered under the tag is cancelled with interruption
            // allowed and removed from the registry. The result is true when at least one was
            // found, and false for a null tag or no match.
            List<RequestFutureTask> tasks = RequestFutureTask.RequestRegistry.findByTag(tag);

            if (!tasks.isEmpty()) {
                cancelled = true;
                for (RequestFutureTask task : tasks) {
                    task.cancel(true);
                    NetworkLog.debug(LL.L1.tag("ns"), String.format("CANCELED NETWORK %s", task.request.getDescription()));
                    RequestFutureTask.RequestRegistry.unregister(task);
                }
            }
        }

        return cancelled;
    }

    /* Connection Speed Observation */

    @Subscribe
    @SuppressWarnings("unused")
    public void onConnectionSpeedChanged(ConnectionSpeedChangedEvent event) {

        // A speed event that arrives before init has built the executor is treated as an error
        // rather than ignored.
        if (executor == null) {
            throw new IllegalStateException("NetworkAPIExecutorWrapper init not successfully completed");
        }

        ConnectionSpeed speed = event.getConnectionSpeed();
        executor.applySpeed(speed, speedToPoolSize(speed));
    }

    /**
     * Uses connection speed to determine executor pool size
     *
     * @param speed    speed
     * @return         pool size
     */
    private static int speedToPoolSize(ConnectionSpeed speed) {
        // Maps speed to the main pool size: SLOW 1, AVERAGE 2, GOOD 4, FAST 8. Null or any other
        // value, such as NO_CONNECTION, keeps 3.
        int poolSize = 3;
        if (speed != null) {
            switch (speed) {
                case SLOW:      poolSize = 1; break;
                case AVERAGE:   poolSize = 2; break;
                case GOOD:      poolSize = 4; break;
                case FAST:      poolSize = 8; break;
            }
        }
        return poolSize;
    }

}
