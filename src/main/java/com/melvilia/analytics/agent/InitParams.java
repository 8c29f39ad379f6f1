package com.melvilia.analytics.agent;

/**
 * Immutable configuration. Only URL, flush interval, batch size and enabled come from the caller.
 * Timeout (15000 ms), retry count (7) and queue size (7) are always the defaults.
 */
public class InitParams {

    private static final Boolean DEFAULT_ENABLED = true;
    static final Long DEFAULT_TIMEOUT_MS = 15000L;
    static final Integer DEFAULT_RETRY_COUNT = 7;
    static final Integer DEFAULT_QUEUE_SIZE = 7;
    static final Integer DEFAULT_FLUSH_INTERVAL = 60;
    static final Integer DEFAULT_BATCH_SIZE = 7;

    private final String serverUrl;
    private final boolean enabled;
    private final Integer batchSize;
    private final Long timeoutMs;
    private final Integer retryCount;
    private final Integer queueSize;
    private final Integer flushInterval;


    /**
     * Beacon service initialization parameters
     *
     * @param serverUrl the url of beacon server, cannot be null or empty
     * @param flushInterval the auto-flush interval
     * @param batchSize     the batch size when sending multiple events to server
     *
     */
    public InitParams(String serverUrl, Integer flushInterval, Integer batchSize) {
        // Enabled defaults to true.
        this(serverUrl, flushInterval, batchSize, DEFAULT_ENABLED);
    }

    /**
     * Beacon service initialization parameters
     *
     * @param serverUrl the url of beacon server, cannot be null or empty
     * @param flushInterval the auto-flush interval
     * @param batchSize     the batch size when sending multiple events to server
     * @param enabled       dynamic parameter to enable/disable beacon
     */
    public InitParams(String serverUrl, Integer flushInterval, Integer batchSize, boolean enabled) {
        // Null or empty is rejected, but a whitespace-only URL passes.
        if (serverUrl == null || serverUrl.isEmpty()) {
            throw new IllegalArgumentException("Beacon server url cannot be empty");
        }
        this.serverUrl = serverUrl;
        this.enabled = enabled;

        // Null, zero or negative values fall back to the defaults. For example, flushInterval -5
        // becomes 60 and batchSize 0 becomes 7.
        if (flushInterval == null || flushInterval <= 0) {
            this.flushInterval = DEFAULT_FLUSH_INTERVAL;
        } else {
            this.flushInterval = flushInterval;
        }

        if (batchSize == null || batchSize <= 0) {
            this.batchSize = DEFAULT_BATCH_SIZE;
        } else {
            this.batchSize = batchSize;
        }

        // fixed defaults
        this.timeoutMs = DEFAULT_TIMEOUT_MS;
        this.retryCount = DEFAULT_RETRY_COUNT;
        this.queueSize = DEFAULT_QUEUE_SIZE;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public Long getTimeoutMs() {
        return timeoutMs;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public Integer getQueueSize() {
        return queueSize;
    }

    public Integer getFlushInterval() {
        return flushInterval;
    }

    public Integer getBatchSize() {
        return batchSize;
    }

    /**
     * Boxed from the primitive field, so never null.
     */
    public Boolean getEnabled() {
        return enabled;
    }


}
