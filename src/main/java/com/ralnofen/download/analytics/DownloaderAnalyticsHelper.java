/*
 * Logs one analytics event, BOOK_DOWNLOAD_REFERENCE_MISSING in the BOOKS section, for a
 * Downloadable item. The parameters go into a map keyed by event-param enums, and
 * AnalyticsClient.log does the logging.
 */
package com.ralnofen.download.analytics;

import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsAppEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.download.model.entity.Downloadable;

import java.util.HashMap;

/**
 * Generate Analytics for Download
 *
 */
public class DownloaderAnalyticsHelper {

    public static void reportMissingReference(Downloadable product) {
        HashMap<NhAnalyticsEventParam, Object> params = new HashMap<>();
        // The product's id is the value placed under each of the three keys below.
        params.put(NhAnalyticsDownloadEventParam.ITEM_ID, product.getId());
        params.put(NhAnalyticsDownloadEventParam.DOWNLOAD_REFERENCE, product.getId());
        params.put(NhAnalyticsAppEventParam.USER_ID, product.getId());
        AnalyticsClient.log(NhAnalyticsDownloaderEvent.BOOK_DOWNLOAD_REFERENCE_MISSING,
                NhAnalyticsEventSection.BOOKS, params);
    }
}
