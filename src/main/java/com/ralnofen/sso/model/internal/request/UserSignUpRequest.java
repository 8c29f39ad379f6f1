package com.ralnofen.sso.model.internal.request;

import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.service.SignUpContract;
import com.ralnofen.sso.model.entity.UserSignUpPayload;
import com.ralnofen.sso.model.entity.UserSignUpResponse;
import com.ralnofen.sso.model.internal.client.ApiClientFactory;
import com.ralnofen.sso.model.internal.rest.SingleSignOnAPI;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Sign up request implementation
 *
 */
public class UserSignUpRequest extends ApiCall<UserSignUpResponse> implements
    SignUpContract {

  /**
   * payload and password hold the latest requestSignUp arguments and are echoed back to the
   * listener on success or error.
   */
  private UserSignUpPayload payload;
  private final SignUpListener listener;
  private String password;
  
  /**
   * @param listener - to post events
   */
  public UserSignUpRequest(SignUpListener listener) {
    super();
    this.listener = listener;
  }
  
  @Override
  protected void onSuccess(UserSignUpResponse response, Response sdkResponse,
      int requestId) {
    // password is the caller's value, passed through unchanged.
    listener.onSignUpSuccess(response, payload, password, requestId);
  }
  
  @Override
  protected void onError(Status error, int requestId) {
    listener.onSignUpFailure(error, payload, requestId);
  }
  
  @Override
  protected void enqueue(Callback<ApiResponse<UserSignUpResponse>> call) {
    Retrofit retrofit = ApiClientFactory.buildRetrofit(
        SSOContext.getInstance().getBaseUrl(), Priority.PRIORITY_HIGHEST, null);
    retrofit.create(SingleSignOnAPI.class).signUp(payload).enqueue(call);
  }
  
  @Override
  public void requestSignUp(int requestId, UserSignUpPayload payload, String password) {
    // Assigned before execute() because enqueue sends the stored payload.
    this.payload = payload;
    this.password = password;
    execute(requestId);
  }
}
