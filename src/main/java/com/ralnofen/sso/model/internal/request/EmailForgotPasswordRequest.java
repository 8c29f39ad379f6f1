/*
 * Requests a password reset for an email address and relays the result to a
 * ForgotPasswordListener. sendForgotPassword stores an EmailForgotPasswordPayload in a field and
 * then calls execute with the given id. enqueue reads that field and posts it through the SSO API
 * at highest priority. Both the success and failure callbacks pass the same request id back, so
 * the caller can match each reply to its request.
 */
package com.ralnofen.sso.model.internal.request;

import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.service.ForgotPasswordContract;
import com.ralnofen.sso.model.entity.EmailForgotPasswordPayload;
import com.ralnofen.sso.model.entity.EmailForgotPasswordResponse;
import com.ralnofen.sso.model.internal.client.ApiClientFactory;
import com.ralnofen.sso.model.internal.rest.SingleSignOnAPI;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Class that represents email forgot password http request
 * 
 */
public class EmailForgotPasswordRequest extends ApiCall<EmailForgotPasswordResponse> implements ForgotPasswordContract {

	/**
	 * Null until sendForgotPassword runs; it is assigned before execute is called, because enqueue
	 * sends whatever this field holds.
	 */
	private EmailForgotPasswordPayload payload;
	private final ForgotPasswordListener listener;

	public EmailForgotPasswordRequest(ForgotPasswordListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected void onSuccess(EmailForgotPasswordResponse object, Response response, int requestId) {
		listener.onResetPasswordSuccess(object, requestId);
	}

	@Override
	protected void onError(Status status, int requestId) {
		listener.onResetPasswordFailure(status, requestId);
	}

	@Override
	protected void enqueue(Callback<ApiResponse<EmailForgotPasswordResponse>> call) {
		Retrofit retrofit = ApiClientFactory.buildRetrofit(SSOContext.getInstance().getBaseUrl(),
						Priority.PRIORITY_HIGHEST, null);
		retrofit.create(SingleSignOnAPI.class).forgotPassword(payload).enqueue(call);
	}

	@Override
	public void sendForgotPassword(int requestId, String email) {
		payload = new EmailForgotPasswordPayload(email);
		execute(requestId);
	}

}
