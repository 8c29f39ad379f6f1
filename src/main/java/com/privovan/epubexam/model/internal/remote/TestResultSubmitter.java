/*
 * Submits a completed test's answer summary through SubmitAPI and reports the returned answer
 * sheet to a listener. The constructor turns the test metadata into the request's quiz and
 * practice flags and its parent id, and enqueue sends them with the payload at the highest
 * priority.
 */
package com.privovan.epubexam.model.internal.remote;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.epubexam.download.RetrofitFactory;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetResponse;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.privovan.epubexam.model.entity.product.TestMetaData;
import com.privovan.epubexam.model.entity.product.TestType;
import com.privovan.epubexam.model.internal.rest.SubmitAPI;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Response;

public class TestResultSubmitter extends ApiCall<AnswerSheetResponse> {

	private final TestResultListener listener;
	/**
	 * Set only in the constructor and read in enqueue.
	 */
	private boolean isQuiz;
	private String parentId;
	private boolean isPractice;
	private AnswerSheetSummaryPayload summaryPayload;

	/**
	 * A null testMetaData throws NullPointerException. For MOCK, isQuiz stays false and isPractice
	 * becomes true, the same as for PRACTICE. A blank parent id such as "  " is sent as null.
	 */
	public TestResultSubmitter(TestResultListener listener,
							   AnswerSheetSummaryPayload summaryPayload,
							   TestMetaData testMetaData) {
		this.listener = listener;
		this.summaryPayload = summaryPayload;
		if (testMetaData.getTestType() == TestType.QUIZ) {
			this.isQuiz = true;
		}

		this.isPractice = !this.isQuiz;
		parentId = CommonUtils.isNullOrBlank(testMetaData.getParentId())
				? null : testMetaData.getParentId();
	}

	@Override
	protected void onSuccess(AnswerSheetResponse answerSheetResponse, Response rawResponse, int requestId) {
		listener.onSuccess(answerSheetResponse, requestId);
	}

	@Override
	protected void onError(Status error, int requestId) {
		// A null error produces no callback.
		if (error != null) {
			listener.onError(error, requestId);
		}
	}

	@Override
	protected void enqueue(Callback<ApiResponse<AnswerSheetResponse>> callback) {
		// Uses createCached rather than create, with the highest priority of any request in this
		// package.
		RetrofitFactory.createCached(PrivoVanBaseUrlContainer.getApplicationUrl(),
				Priority.PRIORITY_HIGHEST,
				null).create(SubmitAPI.class)
				.submitResult(parentId, isQuiz, isPractice, summaryPayload)
				.enqueue(callback);
	}


	/**
	 * Receives the answer sheet returned after submission, or the error, with the request id.
	 */
	public interface TestResultListener {
		void onSuccess(AnswerSheetResponse answerSheetResponse, int requestId);

		void onError(Status error, int requestId);
	}
}
