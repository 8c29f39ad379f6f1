/*
 * Settles one posted EventBatch from OkHttp's outcome by passing the batch's uuid to
 * AnalyticsAgent: commit when the response is successful, and rollback on a transport failure or
 * on any other status. The batch is the only state it holds.
 */
package com.melvilia.analytics.agent;

import android.util.Log;

import com.ralnofen.sdk.network.NetworkSdk;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Ends a sent batch: a 2xx answer deletes its rows, anything else puts them back in the queue.
 */
class BatchCallback implements Callback {

    private final EventBatch batch;

    BatchCallback(EventBatch batch) {
        this.batch = batch;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (NetworkSdk.isLoggingEnabled()) {
            Log.d("AnalyticsAgent", "Batch " + batch.getUuid() + " not sent", e);
        }
        AnalyticsAgent.rollbackBatch(batch.getUuid());
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful()) {
                AnalyticsAgent.commitBatch(batch.getUuid());
            } else {
                AnalyticsAgent.rollbackBatch(batch.getUuid());
            }
        } finally {
            // Closing in finally frees the response body and its connection, even when commit or
            // rollback throws.
            response.close();
        }
    }
}
