package com.ralnofen.download.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEvent;

/**
 * Downloader events. None is a page view.
 */
public enum NhAnalyticsDownloaderEvent implements NhAnalyticsEvent {
    BOOK_DOWNLOAD_REFERENCE_MISSING;

    @Override
    public boolean isEnabled() {
        return false;
    }
}
