package com.ralnofen.sso.model.internal.request;

import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.service.UserLoginService;
import com.ralnofen.sso.model.entity.UserLoginPayload;
import com.ralnofen.sso.model.entity.UserLoginResponse;
import com.ralnofen.sso.model.internal.client.ApiClientFactory;
import com.ralnofen.sso.model.internal.rest.SingleSignOnAPI;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Email login request implementation
 *
 */
public class UserLoginRequest extends ApiCall<UserLoginResponse> implements
    UserLoginService {

  /**
   * payload and password are captured per call and echoed back in the callbacks, so one instance
   * should carry one login at a time.
   */
  private UserLoginPayload payload;
  private final LoginListener listener;
  private String password;
  
  /**
   * @param listener - to post events
   */
  public UserLoginRequest(LoginListener listener) {
    super();
    this.listener = listener;
  }
  
  @Override
  protected void onSuccess(UserLoginResponse response, Response sdkResponse,
      int requestId) {
    // password is passed through from requestLogin unchanged; it is not read from the response.
    listener.onLoginSuccess(response, payload, password, requestId);
  }
  
  @Override
  protected void onError(Status error, int requestId) {
    listener.onLoginFailure(error, payload, requestId);
  }
  
  @Override
  protected void enqueue(Callback<ApiResponse<UserLoginResponse>> call) {
    // Highest priority, using the payload set in requestLogin.
    Retrofit retrofit = ApiClientFactory.buildRetrofit(
        SSOContext.getInstance().getBaseUrl(), Priority.PRIORITY_HIGHEST, null);
    retrofit.create(SingleSignOnAPI.class).login(payload).enqueue(call);
  }

  @Override
  public void requestLogin(int requestId, UserLoginPayload payload, String password) {
    this.payload = payload;
    this.password = password;
    execute(requestId);
  }
}
