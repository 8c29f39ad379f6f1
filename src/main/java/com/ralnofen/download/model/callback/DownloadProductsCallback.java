/*
 * Callbacks for fetched product payloads: one for a fetch with its language, and a nested listener
 * for success, download responses and a status result. Every method carries an int entityRefId
 * alongside the data.
 */
package com.ralnofen.download.model.callback;

import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.download.model.entity.DownloadProductsPayload;
import com.ralnofen.download.model.entity.DownloadResponse;

import java.util.List;

public interface DownloadProductsCallback {
    void onProductsFetched(DownloadProductsPayload payload, String lang, int entityRefId);

    interface ProductsResultListener {
        void onProductSuccess(DownloadProductsPayload payload, int entityRefId);

        void onDownloadResponses(List<DownloadResponse> response, int entityRefId);

        void onStatusResult(Status statusResult,
                            DownloadProductsPayload payload, int entityRefId);

    }
}
