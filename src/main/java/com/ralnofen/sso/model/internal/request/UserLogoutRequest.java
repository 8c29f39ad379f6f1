/*
 * Sends a logout call and tracks whether one is outstanding. requestLogout calls execute with no
 * payload. enqueue sends the logout through the SSO API at highest priority and then raises the
 * inProgress flag, which onSuccess and onError clear before they notify the LogoutListener.
 * isInProgress exposes that flag to callers.
 */
package com.ralnofen.sso.model.internal.request;

import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.service.LogoutContract;
import com.ralnofen.sso.model.entity.UserLogoutResponse;
import com.ralnofen.sso.model.internal.client.ApiClientFactory;
import com.ralnofen.sso.model.internal.rest.SingleSignOnAPI;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * class to represent Logout request
 *
 */
public class UserLogoutRequest extends ApiCall<UserLogoutResponse> implements LogoutContract {

  private final LogoutListener listener;

  /**
   * True from the time the call is queued until either callback runs; requestLogout does not check
   * it, so any check against overlapping logouts is left to the caller.
   */
  private boolean inProgress = false;

  /**
   * Constructor
   * @param listener LogoutListener instance to report events
   */
  public UserLogoutRequest(LogoutListener listener) {
    super();
    this.listener = listener;
  }

  @Override
  protected void onSuccess(UserLogoutResponse response, Response sdkResponse, int requestId) {
    // Cleared before the listener is called, so a listener that asks isInProgress sees false.
    inProgress = false;
    listener.onLogoutSuccess(response, requestId);
  }

  @Override
  protected void onError(Status status, int requestId) {
    inProgress = false;
    listener.onLogoutError(status, requestId);
  }

  @Override
  protected void enqueue(Callback<ApiResponse<UserLogoutResponse>> call) {
    Retrofit retrofit = ApiClientFactory.buildRetrofit(
        SSOContext.getInstance().getBaseUrl(), Priority.PRIORITY_HIGHEST, null);
    retrofit.create(SingleSignOnAPI.class).logout().enqueue(call);
    inProgress = true;
  }

  @Override
  public void requestLogout(int requestId) {
    execute(requestId);
  }

  @Override
  public boolean isInProgress() {
    return inProgress;
  }
}
