/*
 * Sends a social login and reports the outcome, together with the payload, to a
 * SocialLoginListener. requestSocialLogin first validates the payload: if it is null or lacks a
 * user id or access token, no network call is made and a failure is posted to the main thread
 * instead. Otherwise the payload is stored and execute is called, and enqueue sends the stored
 * payload at highest priority.
 */
package com.ralnofen.sso.model.internal.request;

import android.os.Handler;
import android.os.Looper;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.service.SocialLoginContract;
import com.ralnofen.sso.model.entity.SocialLoginPayload;
import com.ralnofen.sso.model.entity.UserLoginResponse;
import com.ralnofen.sso.model.internal.client.ApiClientFactory;
import com.ralnofen.sso.model.internal.rest.SingleSignOnAPI;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Social login request implementation
 *
 */
public class SocialLoginRequest extends ApiCall<UserLoginResponse> implements
    SocialLoginContract {

  private SocialLoginPayload payload;
  private final SocialLoginListener listener;
  /**
   * Shared by all instances and bound to the main looper when the class loads, so validation
   * failures reach the listener on the main thread.
   */
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * @param listener - to post events
   */
  public SocialLoginRequest(SocialLoginListener listener) {
    super();
    this.listener = listener;
  }
  
  @Override
  protected void onSuccess(UserLoginResponse response, Response sdkResponse,
      int requestId) {
    listener.onSocialLoginSuccess(response, payload, requestId);
  }
  
  @Override
  protected void onError(Status error, int requestId) {
    listener.onSocialLoginFailure(error, payload, requestId);
  }
  
  @Override
  protected void enqueue(Callback<ApiResponse<UserLoginResponse>> call) {
    Retrofit retrofit = ApiClientFactory.buildRetrofit(
        SSOContext.getInstance().getBaseUrl(), Priority.PRIORITY_HIGHEST, null);
    retrofit.create(SingleSignOnAPI.class).socialLogin(payload).enqueue(call);
  }
  
  @Override
  public void requestSocialLogin(int requestId, final SocialLoginPayload payload) {
    if (payload == null ||
      CommonUtils.isNullOrBlank(payload.getUserId()) ||
      CommonUtils.isNullOrBlank(payload.getAccessToken())) {
      // On rejection the stored payload field is left unchanged, and the failure callback runs
      // later on the main thread, after this method has returned.
      postEmptyPasswordError(requestId,payload);
      return;
    }
    this.payload = payload;
    execute(requestId);
  }

  private void postEmptyPasswordError(final int requestId, final SocialLoginPayload payload) {
    // The same status is used whichever check failed, so a null payload or a missing user id is
    // also reported as "Empty Password", and the listener may receive a null payload.
    final Status status = new Status("", "Empty Password");
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onSocialLoginFailure(status, payload, requestId);
      }
    });

  }
}
