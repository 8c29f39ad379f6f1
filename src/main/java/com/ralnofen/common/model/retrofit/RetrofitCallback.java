package com.ralnofen.common.model.retrofit;

import com.ralnofen.common.model.entity.BaseError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that hands on the body of a successful response, and turns an HTTP error or a
 * failed call into a BaseError (HTTP status and message; 500 when the call itself failed).
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onError(new BaseError(response.message(), response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(new BaseError(t.getMessage()));
    }

    public abstract void onSuccess(T response);

    public abstract void onError(BaseError error);
}
