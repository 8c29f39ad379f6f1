package com.ralnofen.sdk.network.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.FutureTask;

/**
 * Extends FutureTask for use in Retrofit executor implementation. Supports a registry and tag-based
 * finding and canceling in order to support long running cancel scenarios
 *
 */
public class RequestFutureTask extends FutureTask<RequestFutureTask> implements Comparable {

    final ChainRequestTask request;

    /**
     * Constructor
     *
     * @param request    request
     */
    public RequestFutureTask(ChainRequestTask request) {
        // The result is always null, so get() yields null.
        super(request, null);
        this.request = request;
        // Registered on construction, before any pool runs it, so a queued request can already be
        // cancelled by tag.
        RequestRegistry.register(this);
    }

    /**
     * For client use, etc
     */
    Object getTag() {
        // Yields null when request is null, otherwise the request's tag.
        return request == null ? request : request.getTag();
    }

    /**
     * Comparison
     *
     * @param other    other RequestFutureTask
     */
    public int compareWith(RequestFutureTask other) {

        // descending screen id order (visible screen id is always highest)
        if (request.getScreenId() != other.request.getScreenId()) {
            // Example: this screen 2 and other screen 4 give 4 - 2 = 2, so the other request runs
            // first.
            return other.request.getScreenId() - request.getScreenId();
        }

        // descending priority order (lower numbers have higher priority)
        if (request.getPriority() != other.request.getPriority()) {
            // Among tasks on the same screen, the smaller priority value goes first.
            return request.getPriority().getValue() - other.request.getPriority().getValue();
        }

        // finally, use sequence number, ascending order
        return request.getSequenceNumber() - other.request.getSequenceNumber();
    }

    @Override
    public int compareTo(Object o) {
        return compareWith((RequestFutureTask) o);
    }

    /**
     * Registry looking up RequestFutureTasks by tag, weak referenced
     *
     */
    static class RequestRegistry {

        /**
         * Weak keys with identity equality. All access is serialized on the class lock, since
         * WeakHashMap is not thread-safe.
         */
        private final static WeakHashMap<RequestFutureTask, Object> registry = new WeakHashMap<>();

        public synchronized static void register(RequestFutureTask futureTask) {
            registry.put(futureTask, futureTask.getTag());
        }

        public synchronized static void unregister(RequestFutureTask futureTask) {
            registry.remove(futureTask);
        }

        public synchronized static List<RequestFutureTask> findByTag(Object tag) {

            List<RequestFutureTask> result = new ArrayList<>();

            if (tag != null) {
                for (RequestFutureTask futureTask : registry.keySet()) {
                    // Compares against the request's current tag, so a null tag never matches.
                    if (tag.equals(futureTask.getTag())) {
                        result.add(futureTask);
                    }
                }
            }

            return result;
        }
    }

}
