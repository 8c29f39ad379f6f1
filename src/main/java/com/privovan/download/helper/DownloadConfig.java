/*
 * Holds the process-wide download base URL, built from a DownloadConfigBuilder by init.
 * getInstance throws IllegalStateException until init has run, and each later init replaces the
 * stored instance.
 */
package com.privovan.download.helper;

public class DownloadConfig {

    private static DownloadConfig instance;
    private String url;

    private DownloadConfig(DownloadConfigBuilder builder) {
        this.url = builder.url;
    }

    public static DownloadConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EP Download Url's not yet Initialized");
        }
        return instance;
    }

    public static synchronized DownloadConfig init(DownloadConfigBuilder builder) {
        instance = new DownloadConfig(builder);
        return instance;
    }

    public String getUrl() {
        return url;
    }
}
