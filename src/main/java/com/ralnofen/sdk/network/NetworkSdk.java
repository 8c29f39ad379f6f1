package com.ralnofen.sdk.network;

import android.app.Application;
import android.content.Context;

import com.ralnofen.sdk.network.internal.NetworkApiExecutor;
import com.ralnofen.sdk.network.internal.NetworkThreadPool;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.net.CookieHandler;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Entry point of the network layer. init() keeps the application and its cookie handler and
 * starts the speed-aware request executor. Clients built here run their calls as prioritized,
 * tagged tasks on the task executor, carry the executor's interceptor and share the cookie
 * handler, so cancel(tag) stops both the tasks and their requests.
 */
public class NetworkSdk {

    /**
     * Threads of the task executor. Its pool does not queue, and every client has a dispatcher of
     * its own (each with OkHttp's default limit of 64 calls), so, like OkHttp's own pool, it has no
     * thread limit.
     */
    private static final int TASK_THREADS = Integer.MAX_VALUE;

    private static Application application;
    private static CookieHandler cookieHandler;
    private static volatile boolean loggingEnabled;
    private static volatile int currentScreenId;
    private static NetworkThreadPool taskExecutor;

    /**
     * Speed events come from executor threads, so this bus takes posts from any thread.
     */
    private static final Bus eventBus = new Bus(ThreadEnforcer.ANY);

    private NetworkSdk() {
    }

    public static synchronized void init(Application application, CookieHandler cookieHandler) {
        NetworkSdk.application = application;
        NetworkSdk.cookieHandler = cookieHandler;
        NetworkApiExecutor.init(application);
    }

    public static Context getContext() {
        return application;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Same as isLoggingEnabled.
     */
    public static boolean isDebugEnabled() {
        return isLoggingEnabled();
    }

    public static Bus getEventBus() {
        return eventBus;
    }

    /**
     * Same as getEventBus.
     */
    public static Bus getBus() {
        return getEventBus();
    }

    public static int getCurrentScreenId() {
        return currentScreenId;
    }

    public static synchronized NetworkThreadPool getTaskExecutor() {
        if (taskExecutor == null) {
            taskExecutor = new NetworkThreadPool(TASK_THREADS);
        }
        return taskExecutor;
    }

    /**
     * A builder whose asynchronous calls run as tasks of the given priority and tag, through the
     * executor's interceptor, with the cookie handler given to init.
     */
    public static OkHttpClient.Builder getClientBuilder(Priority priority, Object tag) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .dispatcher(new Dispatcher(new PriorityExecutor(priority, tag)))
                .addInterceptor(NetworkApiExecutor.getInterceptor());
        if (cookieHandler != null) {
            builder.cookieJar(new NetworkCookieJar(cookieHandler));
        }
        return builder;
    }

    /**
     * Same as getClientBuilder.
     */
    public static OkHttpClient.Builder newClientBuilder(Priority priority, Object tag) {
        return getClientBuilder(priority, tag);
    }

    public static OkHttpClient getClient(Priority priority, Object tag) {
        return getClientBuilder(priority, tag).build();
    }

    /**
     * Same as getClient.
     */
    public static OkHttpClient newClient(Priority priority, Object tag) {
        return getClient(priority, tag);
    }

    /**
     * Cancels the tasks and the network requests tagged with tag.
     *
     * @return true if any was found
     */
    public static boolean cancel(Object tag) {
        boolean cancelled = getTaskExecutor().cancelByTag(tag);
        return NetworkApiExecutor.cancelByTag(tag) || cancelled;
    }

    /**
     * Same as cancel.
     */
    public static boolean cancelRequests(Object tag) {
        return cancel(tag);
    }

    /**
     * Same as cancel.
     */
    public static boolean cancelAll(Object tag) {
        return cancel(tag);
    }

    /**
     * Same as cancel.
     */
    public static boolean cancelAllCalls(Object tag) {
        return cancel(tag);
    }
}
