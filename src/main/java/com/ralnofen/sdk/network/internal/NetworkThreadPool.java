package com.ralnofen.sdk.network.internal;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Custom thread pool supporting a job queue with custom thread creation and job execution.
 *
 */
public class NetworkThreadPool extends ThreadPoolExecutor {

    /**
     * Every worker is a RequestThread, which lets PrioritizedTask seed it and the interceptor read
     * it back.
     */
    private static final ThreadFactory threadFactory = createThreadFactory();

    /**
     * Constructor
     *
     * @param maxThreads    max threads
     */
    public NetworkThreadPool(int maxThreads) {
        // Core 0, a SynchronousQueue and zero keep-alive mean there is no queueing. Each task goes
        // to an idle thread or a new one, up to maxThreads, and is rejected beyond that. Idle
        // threads end at once.
        super(0, maxThreads, 0, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                threadFactory);
    }

    /* ThreadPoolExecutor overrides */

    @Override
    public void execute(Runnable command) {
        enqueue(command);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return enqueue(task);
    }

    /**
     * Finds and cancels all jobs matching a tag, if any
     *
     * @param tag    tag
     * @return       true if jobs found and cancelled, false otherwise
     */
    public boolean cancelByTag(Object tag) {

        boolean cancelled = false;

        if (tag != null) {

            List<JobFutureTask> jobs = JobFutureTask.JobRegistry.findByTag(tag);

            if (!jobs.isEmpty()) {
                cancelled = true;
                for (JobFutureTask job : jobs) {
                    // false means no interrupt. JobFutureTask.cancel also marks the job cancelled
                    // and cancels network requests sharing its tag.
                    job.cancel(false);
                    JobFutureTask.JobRegistry.unregister(job);
                }
            }
        }

        return cancelled;
    }

    /* */

    private Future<?> enqueue(Runnable command) {

        if (command == null) {
            throw new NullPointerException();
        }

        // Only PrioritizedTask is accepted. Any other Runnable throws ClassCastException.
        PrioritizedTask job = (PrioritizedTask) command;

        // record submit time
        job.setSubmitTimeNanos(System.nanoTime());

        // log it
        NetworkLog.debug(LL.L1.tag("ns"), String.format("SUBMIT %s ", job.getDescription()));

        // wrap job in a JobFutureTask so as to be able to register it for lookup later
        JobFutureTask jobFutureTask = new JobFutureTask(job);

        // execute
        super.execute(jobFutureTask);

        // The constructor registers the wrapper in JobRegistry before execution, so the job can be
        // found by tag while queued or running.
        return jobFutureTask;
    }

    private static ThreadFactory createThreadFactory() {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable command) {
                return new RequestThread(command);
            }
        };
    }

}
