package com.ralnofen.sdk.network.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.FutureTask;

/**
 * Facilitates extension of FutureTask to better support multi-threading
 *
 */
public class JobFutureTask extends FutureTask<JobFutureTask> implements Comparable {

    private final PrioritizedTask job;

    /**
     * Comparable, so that priority queues can order these tasks with compareWith.
     */
    public int compareTo(Object o) {
        return compareWith((JobFutureTask)o);
    }

    /**
     * Constructor
     *
     * @param job    job
     */
    public JobFutureTask(PrioritizedTask job) {
        // The result is always null, so get() returns null once the job finishes.
        super(job, null);
        this.job = job;
        // Weak registration lets finished tasks be collected without an explicit unregister.
        JobRegistry.register(this);
    }

    /**
     * For client use, etc
     */
    Object getTag() {
        return job == null ? null : job.getTag();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {

        if (job != null) {

            // log cancel
            NetworkLog.debug(LL.L1.tag("ns"), String.format("CANCEL JOB FUTURE %s", job.getDescription()));

            // cancel the job and any lingering network jobs
            job.setCancelled(true);
            // Cancelling one job also cancels every in-flight network request that shares its tag.
            NetworkApiExecutor.cancelByTag(job.getTag());
        }

        return super.cancel(mayInterruptIfRunning);
    }

    /**
     * Compares two JobFutureTasks
     *
     * @param other    other JobFutureTask
     */
    public int compareWith(JobFutureTask other) {

        // descending screen id order (visible screen id is always highest)
        if (job.getScreenId() != other.job.getScreenId()) {
            // Example: this screen 5 and other screen 3 give 3 - 5 = -2, so this task sorts first.
            return other.job.getScreenId() - job.getScreenId();
        }

        // descending priority order (lower numbers have higher priority)
        if (job.getPriority() != other.job.getPriority()) {
            // A lower getValue() sorts first.
            return job.getPriority().getValue() - other.job.getPriority().getValue();
        }

        // finally, use sequence number, ascending order
        return job.getSequenceNumber() - other.job.getSequenceNumber();
    }

    /**
     * Registry for associating JobFutureTask to a tag, weak references
     *
     */
    static class JobRegistry {

        /**
         * Keys are weak and compared by identity. Every access happens under the class lock
         * because WeakHashMap is not thread-safe.
         */
        private final static WeakHashMap<JobFutureTask, Object> registry = new WeakHashMap<>();

        public synchronized static void register(JobFutureTask futureTask) {
            registry.put(futureTask, futureTask.getTag());
        }

        public synchronized static void unregister(JobFutureTask futureTask) {
            registry.remove(futureTask);
        }

        public synchronized static List<JobFutureTask> findByTag(Object tag) {

            List<JobFutureTask> result = new ArrayList<>();

            if (tag != null) {
                // This matches the task's current tag, not the value stored at registration.
                for (JobFutureTask futureTask : registry.keySet()) {
                    if (tag.equals(futureTask.getTag())) {
                        result.add(futureTask);
                    }
                }
            }

            return result;
        }
    }

}
