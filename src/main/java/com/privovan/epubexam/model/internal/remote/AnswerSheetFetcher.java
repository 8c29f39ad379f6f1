/*
 * Fetches the answer-sheet summary for a test and reports it to a listener. ApiCall calls enqueue,
 * which logs the request tag and then picks the SubmitAPI endpoint by navType, and then routes the
 * reply to onSuccess or onError. The request tag is passed to RetrofitFactory for every request
 * this fetcher builds.
 */
package com.privovan.epubexam.model.internal.remote;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.epubexam.download.RetrofitFactory;
import com.privovan.epubexam.model.entity.ResultNavType;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.privovan.epubexam.model.internal.rest.SubmitAPI;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;

public class AnswerSheetFetcher extends ApiCall<AnswerSheetSummaryPayload> {
	private final AnswerSheetListener listener;
	private final String testId;
	private final String skuId;
	/**
	 * Log tag, the simple class name "AnswerSheetFetcher".
	 */
	private static final String tag = AnswerSheetFetcher.class.getSimpleName();
	/**
	 * Passed to RetrofitFactory.create with each request and printed in the debug log before the
	 * request is sent.
	 */
	private Object requestTag;
	private final ResultNavType navType;

	public AnswerSheetFetcher(AnswerSheetListener listener, String testId, String skuId, Object requestTag, ResultNavType navType) {
		this.listener = listener;
		this.testId = testId;
		this.skuId = skuId;
		this.requestTag = requestTag;
		this.navType = navType;
	}

	@Override
	protected void onSuccess(AnswerSheetSummaryPayload answerSheetSummaryPayload, Response rawResponse, int requestId) {
		listener.onSuccess(answerSheetSummaryPayload, requestId);
	}

	@Override
	protected void onError(Status error, int requestId) {
		// Null errors are not forwarded, so the listener gets no call for them.
		if (error != null)
			listener.onError(error, requestId);
	}

	/**
	 * Uses a raw Callback type, so the compiler does not check the response type against the
	 * payload type here.
	 */
	@Override
	protected void enqueue(Callback callback) {
		Logger.debug(tag, "execute : tag= " + requestTag);
		// A null navType throws NullPointerException here. Unmatched values send no request and
		// leave the listener uncalled.
		switch (navType) {
			case TEST_SUBMIT:
			// Submit and DH results need both testId and skuId. Step results need only
			// skuId.
			case DH_RESULT:
				RetrofitFactory.create(PrivoVanBaseUrlContainer.getApplicationUrl(), Priority.PRIORITY_HIGH, requestTag)
						.create(SubmitAPI.class)
						.getAnswerSheetResponse(testId, skuId)
						.enqueue(callback);
				break;
			case STEP_RESULT:
				RetrofitFactory.create(PrivoVanBaseUrlContainer.getApplicationUrl(), Priority.PRIORITY_HIGH, requestTag)
						.create(SubmitAPI.class)
						.getAnswerSheetResponse(skuId)
						.enqueue(callback);
				break;
		}

	}

	/**
	 * Receives the summary payload or the error, together with the request id passed to execute.
	 */
	public interface AnswerSheetListener {

		void onSuccess(AnswerSheetSummaryPayload answerSheetSummaryPayload, int requestId);

		void onError(Status error, int requestId);
	}
}
