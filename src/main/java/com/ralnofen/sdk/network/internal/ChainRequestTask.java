package com.ralnofen.sdk.network.internal;

import android.os.Process;

import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sdk.network.connection.ConnectionMonitor;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Allows for okhttp's Chain to be run in seperate threads along with the ability to handle cancels
 *
 */
public class ChainRequestTask implements Runnable {

    /**
     * Shared across all tasks and logged as "Parallel". It counts requests in flight.
     */
    private final static AtomicInteger activeCount = new AtomicInteger();

    private final Interceptor.Chain chain;
    private final Thread thread;
    private final long startNanos;
    private final int sequenceNumber;
    private final Priority priority;
    private final String description;
    private final int screenId;
    private final Object tag;

    /**
     * started, response and exception are written under this object's monitor. The waiting thread
     * reads them after wait() returns.
     */
    private boolean started = false;
    private Response response;
    private IOException exception;

    /**
     * Constructor
     *
     * @param chain            okhttp chain
     * @param thread           thread instance
     * @param startNanos       start times in nanoseconds
     * @param sequenceNumber   sequence id
     * @param priority         prority at time of creation
     * @param tag              any identification tag
     * @param description      any longer description tag
     * @param screenId         screen id to identify what this class is for
     */

    public ChainRequestTask(
            Interceptor.Chain chain,
            Thread thread,
            long startNanos,
            int sequenceNumber,
            Priority priority,
            Object tag,
            String description,
            int screenId) {
        this.chain = chain;
        this.thread = thread;
        this.startNanos = startNanos;
        this.sequenceNumber = sequenceNumber;
        // A null priority runs at PRIORITY_LOWEST.
        this.priority = priority == null ? Priority.PRIORITY_LOWEST : priority;
        this.tag = tag;
        this.description = description;
        this.screenId = screenId;
    }

    /* Runnable implementation */

    @Override
    public synchronized void run() {

        try {

            // multiple execution guard (the same task may be handed to several pools)
            if (started) {
                return;
            }
            // Set before the work begins, so copies of this task in other pools return early.
            started = true;

            // increment active count
            activeCount.incrementAndGet();

            // set thread priority
            Process.setThreadPriority(priority.getThreadPriority());

            // do chain
            proceedWithChain();

        } catch (IOException e) {

            // log
            NetworkLog.error(LL.L1.tag("ns"), String.format("IOEXCEPTION %s", description));
            NetworkLog.logException(e);

            // store exception
            response = null;
            // Only IOException is stored. Other exceptions still reach finally, so the waiter
            // wakes with neither a response nor an exception.
            exception = e;

        } finally {

            // done, notify, yield
            NetworkLog.debug(LL.L1.tag("ns"), String.format("NOTIFY %s", description));

            // Legal only because run() holds this monitor. A single notify suffices, since only
            // the submitting interceptor thread waits.
            notify();

            // decrement active count
            activeCount.decrementAndGet();
        }
    }

    public Response getResponse() {
        return response;
    }

    public IOException getException() {
        return exception;
    }

    /* Ordering Support */

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public Priority getPriority() {
        return priority;
    }

    public Object getTag() {
        return tag;
    }

    public String getDescription() {
        return description;
    }

    public int getScreenId() {
        return screenId;
    }

    /* */

    private void proceedWithChain() throws IOException {

        if (NetworkLog.isEnabled()) {
            NetworkLog.debug(LL.L1.tag("ns"), String.format("REQUEST %s Parallel %d %s %s",
                    description,
                    activeCount.get(),
                    NetworkUtils.formatElapsed(startNanos),
                    chain.request().url()));
            NetworkLog.debug(LL.L3.tag("ns"), String.format("REQUEST %s %s %s",
                    description,
                    chain.request().headers(),
                    chain.connection()));
        }

        // take care of cellular to connection speed monitoring
        ConnectionMonitor.getInstance().requestStarted();
        // Shadows the field. This local times the proceed call alone, while the field times from
        // the interceptor's start.
        final long startNanos = System.nanoTime();
        try {

            response = chain.proceed(chain.request());

        } finally {

            final String tat = NetworkUtils.formatElapsed(startNanos);

            // take care of cellular to connection speed monitoring
            ConnectionMonitor.getInstance().requestFinished();

            if (NetworkLog.isEnabled()) {
                // -1 marks that no response was received.
                int responseCode = response != null ? response.code(): -1;
                String responseHeaders = response != null ? response.headers().toString() : "Request Cancelled";
                NetworkLog.debug(LL.L1.tag("ns"), String.format("RESPONSE %s Code %s RSP %s TAT %s", description, responseCode, tat, NetworkUtils.formatElapsed(this.startNanos)));
                NetworkLog.debug(LL.L3.tag("ns"), String.format("RESPONSE %s %s", description, responseHeaders));
            }
        }
    }

}
