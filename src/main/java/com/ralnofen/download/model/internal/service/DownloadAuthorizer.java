/*
 * Posts a products payload to the download authorization endpoint and routes the outcome to a
 * ProductsResultListener. onProductsFetched stores the payload and header and then calls execute,
 * and enqueue reads both fields when it builds the request. Rows in the response become download
 * responses. A missing response or missing rows becomes a plain product success. Errors are
 * reported with the stored payload.
 */
package com.ralnofen.download.model.internal.service;

import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.download.model.callback.DownloadProductsCallback;
import com.ralnofen.download.model.entity.DownloadProductsPayload;
import com.ralnofen.download.model.entity.DownloadResponse;
import com.ralnofen.download.model.internal.network.RetrofitFactory;
import com.ralnofen.download.model.internal.rest.DownloadAuthorizationAPI;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;

public class DownloadAuthorizer extends ApiCall<MultiValueResponse<DownloadResponse>> implements
        DownloadProductsCallback {
    /**
     * Overwritten on each onProductsFetched call; onSuccess and onError report whatever payload
     * was stored last.
     */
    private ProductsResultListener callback;
    private DownloadProductsPayload payload;
    private String authHeader;

    public DownloadAuthorizer(ProductsResultListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onSuccess(MultiValueResponse<DownloadResponse> response, Response httpResponse, int requestId) {
        // A null response or a response with null rows is reported as product success, carrying
        // the stored payload instead of download rows.
        if (response == null || response.getRows() == null) {
            callback.onProductSuccess(payload, requestId);
        } else {
            callback.onDownloadResponses(response.getRows(), requestId);
        }
    }

    @Override
    protected void onError(Status status, int requestId) {
        callback.onStatusResult(status, payload, requestId);
    }

    @Override
    protected void enqueue(Callback<ApiResponse<MultiValueResponse<DownloadResponse>>> callback) {
        // Each call builds a fresh Retrofit client at highest priority with a null tag against the
        // configured download base URL, and sends the header as "dhat".
        RetrofitFactory.createRetrofit(Priority.PRIORITY_HIGHEST, null)
                .create(DownloadAuthorizationAPI.class).getDetails(payload, authHeader).enqueue(callback);

    }

    /**
     * payload and authHeader must be stored before execute, because enqueue reads them when the
     * call is sent.
     */
    @Override
    public void onProductsFetched(DownloadProductsPayload productIds, String dhatHeader, int requestId) {
        payload = productIds;
        authHeader = dhatHeader;
        execute(requestId);
    }
}
