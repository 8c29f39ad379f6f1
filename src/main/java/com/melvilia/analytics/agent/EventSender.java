package com.melvilia.analytics.agent;

import android.util.Log;

import com.ralnofen.sdk.network.NetworkSdk;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Drives SqliteEventDao and EventPoster on one background thread. Events go to the DAO's queue.
 * Every flush interval, and on flush(), the memory queue is written to the database, the oldest
 * rows are purged beyond queueSize batches, and while sending is enabled every queued batch of
 * up to batchSize events is claimed and posted (gzipped) to the server URL.
 */
class EventSender {

    private final InitParams initParams;
    private final ScheduledExecutorService worker;
    private volatile String serverUrl;
    private volatile boolean enabled;

    EventSender(InitParams initParams) {
        this.initParams = initParams;
        this.serverUrl = initParams.getServerUrl();
        this.enabled = initParams.getEnabled();
        worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "AnalyticsAgent");
                thread.setDaemon(true);
                return thread;
            }
        });
        // Batches of an earlier run that never got an answer are queued again.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                SqliteEventDao.getInstance().resetInProcessEvents();
            }
        });
        long interval = initParams.getFlushInterval();
        worker.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                flushNow();
            }
        }, interval, interval, TimeUnit.SECONDS);
    }

    void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void addEvent(Event event) {
        SqliteEventDao.getInstance().enqueue(event);
    }

    /**
     * Writes and sends what is queued now, on the sender's thread.
     */
    void flush() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                flushNow();
            }
        });
    }

    void commitBatch(String batchUuid) {
        SqliteEventDao.getInstance().commitBatch(batchUuid);
    }

    void rollbackBatch(String batchUuid) {
        SqliteEventDao.getInstance().rollbackBatch(batchUuid);
    }

    /**
     * Queued events take the new app key as their client id.
     */
    void onAppKeyUpdated() {
        SqliteEventDao.getInstance().updateClientIds(maxQueuedEvents());
    }

    private int maxQueuedEvents() {
        return initParams.getQueueSize() * initParams.getBatchSize();
    }

    private void flushNow() {
        try {
            SqliteEventDao dao = SqliteEventDao.getInstance();
            dao.flushSync();
            if (dao.getEventCount() > maxQueuedEvents()) {
                dao.purgeOldest(initParams.getBatchSize());
            }
            if (!enabled) {
                return;
            }
            EventBatch batch;
            while ((batch = dao.takeBatch(initParams.getBatchSize())) != null) {
                EventPoster.getInstance().postBatch(serverUrl, batch, batch.getUuid(), true);
            }
        } catch (Exception e) {
            if (NetworkSdk.isLoggingEnabled()) {
                Log.e("AnalyticsAgent", "Error while sending events", e);
            }
        }
    }
}
