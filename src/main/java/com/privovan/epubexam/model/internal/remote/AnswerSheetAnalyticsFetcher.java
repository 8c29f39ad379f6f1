/*
 * Fetches answer-sheet analytics for a finished test and passes the result or error to a listener.
 * ApiCall invokes enqueue to start the request and later calls onSuccess or onError. The navType
 * given to the constructor decides which SubmitAPI endpoint is used: the one taking both testId
 * and skuId, or the one taking skuId alone.
 */
package com.privovan.epubexam.model.internal.remote;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.epubexam.download.RetrofitFactory;
import com.privovan.epubexam.model.entity.ResultNavType;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetResponse;
import com.privovan.epubexam.model.internal.rest.SubmitAPI;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;

public class AnswerSheetAnalyticsFetcher extends ApiCall<AnswerSheetResponse> {

	private final AnswerSheetAnalyticsListener listener;
	private final String testId;
	private final String skuId;
	private final ResultNavType navType;


	public AnswerSheetAnalyticsFetcher(AnswerSheetAnalyticsListener listener, String testId, String skuId, ResultNavType navType) {
		this.listener = listener;
		this.testId = testId;
		this.skuId = skuId;
		this.navType = navType;
	}

	/**
	 * Forwards only the parsed body and request id. The raw response is not used.
	 */
	@Override
	protected void onSuccess(AnswerSheetResponse answerSheetResponse, Response rawResponse, int requestId) {
		listener.onSuccess(answerSheetResponse, requestId);
	}

	/**
	 * A null error is dropped, so the listener hears nothing for that request.
	 */
	@Override
	protected void onError(Status error, int requestId) {
		if (error != null)
			listener.onAnalyticsError(error, requestId);
	}

	/**
	 * A null navType makes the switch throw NullPointerException. A value that matches no case
	 * enqueues nothing, so neither listener method fires.
	 */
	@Override
	protected void enqueue(Callback<ApiResponse<AnswerSheetResponse>> callback) {

		switch (navType) {
			case TEST_SUBMIT:
			// Submit and DH results are fetched by testId and skuId together. Step results
			// are fetched by skuId alone.
			case DH_RESULT:
				// Builds a high-priority client against the application URL with a null request
				// tag, then enqueues the call with the callback ApiCall supplies.
				RetrofitFactory.create(PrivoVanBaseUrlContainer.getApplicationUrl(), Priority.PRIORITY_HIGH, null)
						.create(SubmitAPI.class)
						.getAnswerSheetAnalyticResponse(testId, skuId)
						.enqueue(callback);
				break;
			case STEP_RESULT:
				RetrofitFactory.create(PrivoVanBaseUrlContainer.getApplicationUrl(), Priority.PRIORITY_HIGH, null)
						.create(SubmitAPI.class)
						.getAnswerSheetAnalyticResponse(skuId)
						.enqueue(callback);
				break;
		}

	}

	/**
	 * Callback contract. Its error method is named onAnalyticsError rather than onError.
	 */
	public interface AnswerSheetAnalyticsListener {

		void onSuccess(AnswerSheetResponse answerSheetResponse, int requestId);

		void onAnalyticsError(Status error, int requestId);
	}
}
