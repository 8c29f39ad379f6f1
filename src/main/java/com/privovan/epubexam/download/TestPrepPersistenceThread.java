/*
 * Provides one background HandlerThread for test-prep persistence work: getInstance creates and
 * starts it on first use, and post queues runnables that run one at a time, in posting order, on
 * that thread.
 */
package com.privovan.epubexam.download;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A handler thread that runs the tasks posted to its message queue.
 */
public class TestPrepPersistenceThread extends HandlerThread {
    private static TestPrepPersistenceThread instance;
    private static Handler handler;
    /**
     * Guards creation so concurrent getInstance calls start only one thread.
     */
    private static Object lock = new Object();

    private TestPrepPersistenceThread(String name) {
        super(name);
        // Started before the Handler is built because getLooper waits for the started thread's
        // looper to be ready.
        start();
        handler = new Handler(getLooper());
    }

    public static TestPrepPersistenceThread getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new TestPrepPersistenceThread("testPrepPersistenceThread");
            }
        }
        return instance;
    }

    public void post (Runnable runnable) {
        // Null runnables are dropped without error.
        if (runnable == null || handler == null) { return; }
        handler.post(runnable);
    }
}
