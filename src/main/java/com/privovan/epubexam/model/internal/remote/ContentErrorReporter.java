/*
 * Posts a user's content error report to ReportContentErrorApi and tells a listener whether it
 * succeeded. The response body type is Void, so success carries only the request id.
 */
package com.privovan.epubexam.model.internal.remote;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.epubexam.download.RetrofitFactory;
import com.privovan.epubexam.model.entity.ContentErrorReport;
import com.privovan.epubexam.model.internal.rest.ReportContentErrorApi;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;

public class ContentErrorReporter extends ApiCall<Void> {

	private final ContentErrorListener listener;
	/**
	 * Package-private and not final, unlike the listener, so it can be replaced before the request
	 * is enqueued.
	 */
	ContentErrorReport report;

	public ContentErrorReporter(ContentErrorListener listener, ContentErrorReport report) {
		this.listener = listener;
		this.report = report;
	}

	@Override
	protected void onSuccess(Void aVoid, Response rawResponse, int requestId) {
		// The Void body is ignored, so the listener learns only that the request succeeded.
		listener.onSuccess(requestId);
	}

	@Override
	protected void onError(Status error, int requestId) {
		// A null error produces no callback.
		if (error != null) {
			listener.onError(error, requestId);
		}
	}

	@Override
	protected void enqueue(Callback<ApiResponse<Void>> callback) {
		// Uses normal priority and a null request tag, while the fetchers in this package use high
		// priority.
		RetrofitFactory.create(PrivoVanBaseUrlContainer.getApplicationUrl(), Priority.PRIORITY_NORMAL, null)
				.create(ReportContentErrorApi.class).postContentError(report)
				.enqueue(callback);
	}

	public interface ContentErrorListener {

		public void onSuccess(int requestId);
		public void onError(Status error, int requestId);
	}

}
