/*
 * Checks the current session with the SSO service and reports the answer to a
 * SessionVerifyListener. The call carries no body, and the class holds no per-request state
 * besides the listener, so one instance can be reused for any request id. enqueue builds its
 * client at lowest priority, unlike the email, login and logout requests here, which use highest.
 */
package com.ralnofen.sso.model.internal.request;

import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.service.SessionVerifyContract;
import com.ralnofen.sso.model.entity.VerifySessionResponse;
import com.ralnofen.sso.model.internal.client.ApiClientFactory;
import com.ralnofen.sso.model.internal.rest.SingleSignOnAPI;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Handle Requests to verify user session
 */
public class SessionVerifyRequest extends ApiCall<VerifySessionResponse> implements SessionVerifyContract {

  private final SessionVerifyListener listener;

  /**
   * Constructor
   *
   * @param listener SessionVerifyListener instance to report events
   */
  public SessionVerifyRequest(SessionVerifyListener listener) {
    super();
    this.listener = listener;
  }

  @Override
  protected void onSuccess(
      VerifySessionResponse response, Response sdkResponse, int requestId) {
    listener.onVerifySessionSuccess(response, requestId);
  }

  @Override
  protected void onError(Status status, int requestId) {
    listener.onVerifySessionError(status, requestId);
  }

  @Override
  protected void enqueue(Callback<ApiResponse<VerifySessionResponse>> call) {
    // A fresh Retrofit instance is built for each send, reading the base URL from SSOContext at
    // that moment.
    Retrofit retrofit = ApiClientFactory.buildRetrofit(
        SSOContext.getInstance().getBaseUrl(), Priority.PRIORITY_LOWEST, null);
    retrofit.create(SingleSignOnAPI.class).verifySession().enqueue(call);
  }
}
