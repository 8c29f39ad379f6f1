/*
 * Runs one Retrofit request as a template whose hooks subclasses fill in. execute first posts any
 * cached value to onSuccess on the main thread, then either reports a network error when the
 * device is offline or hands the shared callback to the subclass's enqueue. That callback sends a
 * successful body's data to onCachedResponse and then onSuccess. It turns HTTP errors and
 * transport failures into a Status for onError. The requestCode given to execute is kept in a
 * field and passed back to every hook.
 */
package com.ralnofen.common.model.callback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ralnofen.common.R;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Constants;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.retrofit.ApiClientFactory;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.NoConnectivityException;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.sdk.network.Priority;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class ApiCall<RESPONSE> {
    private final static String TAG = "Retrofit_" + ApiCall.class.getSimpleName();
    /**
     * Set by execute before enqueue, so the callback can read it when the response arrives.
     */
    private int requestCode;

    /**
     * One callback instance is reused for every enqueue from this object.
     */
    private final Callback<ApiResponse<RESPONSE>> responseCallback = new Callback<ApiResponse<RESPONSE>>() {
        @Override
        public void onResponse(Call<ApiResponse<RESPONSE>> call, Response<ApiResponse<RESPONSE>> response) {
            // Only successful responses reach the data hooks, and always in this order:
            // onCachedResponse first, so it can store the data before onSuccess uses it.
            if (response.isSuccessful()) {
                onCachedResponse(response.body().getData(), response, requestCode);
                onSuccess(response.body().getData(), response, requestCode);
            } else {
                handleError(response, requestCode);
            }
        }

        @Override
        public void onFailure(Call<ApiResponse<RESPONSE>> call, Throwable t) {
            // Any throwable defaults to the internal-error code. An UnknownHostException is
            // reported as a no-connection error instead, and Status derives its type from the
            // chosen code.
            String code = Constants.httpInternalError;
            String message = CommonUtils.getString(R.string.unexpected_error_message);
            if (t instanceof UnknownHostException) {
                code = Constants.errorCodeFirst;
                message = CommonUtils.getString(R.string.error_no_connection);
            }
            final Status status = new Status(code, message);
            onError(status, requestCode);
        }
    };

    /**
     * Static and created lazily from the application context, so every ApiCall shares one system
     * service reference.
     */
    private static ConnectivityManager connectivityManager;

    /**
     * An absent active network counts as offline, the same as a network that is present but not
     * connected.
     */
    private boolean isConnected(ConnectivityManager connectivityManager) {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public final void execute(final int requestCode) {

        // A cached value does not stop the network request, so onSuccess can run twice: first with
        // the cached data, then with fresh data.
        final RESPONSE cachedResponse = getCachedResponse();
        if (cachedResponse != null) {
            // Posted to the main looper, so the cached onSuccess runs after execute returns even
            // when it is called on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(cachedResponse, Response.success(cachedResponse), requestCode);
                }
            });
        }

        this.requestCode = requestCode;
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) CommonUtils.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Offline: the two runnables share one main-thread handler and run in posting order. The
        // bus gets the NoConnectivityException first, then onError gets a NETWORK_ERROR status
        // with an empty message.
        if (!isConnected(connectivityManager)) {
            final String message = CommonUtils.getString(R.string.no_connection_error);
            final Handler handler = new Handler(Looper.getMainLooper());

            final NoConnectivityException noConnectivityException = new NoConnectivityException(message);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getLocalBus().post(noConnectivityException);
                }
            });

            handler.post(new Runnable() {
                @Override
                public void run() {
                    onError(new Status(Constants.errorCodeFirst, "", StatusError.NETWORK_ERROR), requestCode);
                }
            });

        } else {
            enqueue(responseCallback);
        }
    }

    /**
     * The default supplies no cache. Subclasses override it to return data delivered before the
     * request.
     */
    protected RESPONSE getCachedResponse() {
        return null;
    }

    /*Enqueues the request with the given callback*/
    protected abstract void enqueue(Callback<ApiResponse<RESPONSE>> callback);

    /*Called with a successful server response, before onSuccess*/
    protected void onCachedResponse(RESPONSE data, Response response, int requestCode) {
    }

    /*Called with cached data or a successful server response*/
    protected abstract void onSuccess(RESPONSE data, Response response, int requestCode);

    /*Called when the request failed or the server responded with an error*/
    protected abstract void onError(Status status, int requestCode);

    /**
     * Maps a non-successful response to a Status. A null response gives the internal-error code
     * with the generic message.
     */
    private void handleError(Response response, int requestCode) {

        final String code = Constants.httpInternalError;
        final String message = CommonUtils.getString(R.string.unexpected_error_message);

        if (response == null) {
            onError(new Status(code, message), requestCode);
            return;
        }

        // This Retrofit instance is built only to get its Gson converter, so its base URL plays no
        // part in parsing the error body.
        Retrofit retrofit = ApiClientFactory.getInstance().buildRetrofit("http://demo.com/", Priority.PRIORITY_LOW, null);
        Type type = ApiResponse.class;
        // Uses the raw ApiResponse type, so only the envelope and its status are read reliably and
        // the data is not typed as RESPONSE.
        Converter<ResponseBody, ApiResponse> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
        ApiResponse errorResponse = null;
        // Any parse failure leaves errorResponse null, which falls through to the unexpected-error
        // branch.
        try {
            errorResponse = converter.convert(response.errorBody());
        } catch (Exception e) {
        }

        // When the error body carries a status, the server's own code and message pass through,
        // marked HTTP_ERROR.
        if (errorResponse != null && errorResponse.getStatus() != null) {
            Status status = errorResponse.getStatus();
            final String statusCode = status.getCode();
            final String statusMessage = status.getMessage();
            Status errorStatus = new Status(statusCode, statusMessage, StatusError.HTTP_ERROR);
            onError(errorStatus, requestCode);
        } else {
            if (response.errorBody() != null && !CommonUtils.isNullOrBlank(response.message())) {
                Logger.debug(TAG, "ERROR " + response.message());
            }
            // Unparseable error: empty code, generic message, UNEXPECTED_ERROR.
            onError(new Status("", message, StatusError.UNEXPECTED_ERROR), requestCode);
        }

    }
}
