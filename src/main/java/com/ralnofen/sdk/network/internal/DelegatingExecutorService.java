/*
 * Lets a subclass change how some calls run, while the rest reach the wrapped executor unchanged.
 * PriorityExecutor overrides submit(Runnable) and execute to wrap each task in a PrioritizedTask.
 * submit(Callable), submit(Runnable, T), invokeAll and invokeAny still pass the task to the
 * delegate as given. The wrapper keeps no state beyond the delegate, so its lifecycle is the
 * delegate's.
 */
package com.ralnofen.sdk.network.internal;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * An ExecutorService that forwards every call to its delegate. Subclasses override what they
 * route differently.
 */
public class DelegatingExecutorService implements ExecutorService {

    /**
     * Set once in the constructor and never checked, so a null delegate throws
     * NullPointerException on the first forwarded call.
     */
    private final ExecutorService delegate;

    public DelegatingExecutorService(ExecutorService delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        // PriorityExecutor routes execute through its own submit, so a command passed there gets
        // the priority wrapping too.
        delegate.execute(command);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return delegate.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return delegate.submit(task, result);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return delegate.submit(task);
    }

    /**
     * Shutdown is not local to the wrapper: it stops the delegate, and with it every other caller
     * submitting to that same executor.
     */
    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return delegate.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    /**
     * Tasks given to invokeAll and invokeAny are not wrapped here, so they run without a priority
     * or tag unless a subclass overrides these too.
     */
    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
            throws InterruptedException {
        return delegate.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout,
                                         TimeUnit unit) throws InterruptedException {
        return delegate.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
            throws InterruptedException, ExecutionException {
        return delegate.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.invokeAny(tasks, timeout, unit);
    }
}
