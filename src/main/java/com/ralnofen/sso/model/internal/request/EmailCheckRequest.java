/*
 * Sends an email-check call and reports its outcome to an EmailCheckListener. checkEmail wraps the
 * email and captcha in the payload field and starts the call with the caller's id. enqueue builds
 * a Retrofit client for the SSO base URL at highest priority and sends that stored payload.
 * Success and error are both forwarded to the listener with the same request id, so the caller can
 * match replies to requests.
 */
package com.ralnofen.sso.model.internal.request;

import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.service.EmailCheckContract;
import com.ralnofen.sso.model.entity.EmailCheckPayload;
import com.ralnofen.sso.model.entity.EmailCheckResponse;
import com.ralnofen.sso.model.internal.client.ApiClientFactory;
import com.ralnofen.sso.model.internal.rest.SingleSignOnAPI;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Class that represents email check http request
 * 
 */
public class EmailCheckRequest extends ApiCall<EmailCheckResponse> implements EmailCheckContract {

	/**
	 * Null until checkEmail runs; each call replaces it.
	 */
	private EmailCheckPayload payload;
	private final EmailCheckListener listener;

	public EmailCheckRequest(EmailCheckListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected void onSuccess(EmailCheckResponse object, Response response, int requestId) {
		listener.onEmailCheckSuccess(object, requestId);
	}

	@Override
	protected void enqueue(Callback<ApiResponse<EmailCheckResponse>> call) {
		// enqueue reads payload, so checkEmail must set it before execute() triggers this.
		Retrofit retrofit = ApiClientFactory.buildRetrofit(SSOContext.getInstance().getBaseUrl(),
				Priority.PRIORITY_HIGHEST, null);
		// A new Retrofit instance is built for every send, so a changed base URL in SSOContext
		// takes effect on the next request.
		retrofit.create(SingleSignOnAPI.class).checkEmail(payload).enqueue(call);
	}

	@Override
	protected void onError(Status status, int requestId) {
		listener.onEmailCheckFailure(status, requestId);
	}

	@Override
	public void checkEmail(int id, String email, String captcha) {
		payload = new EmailCheckPayload(email, captcha);
		execute(id);
		
	}
}
