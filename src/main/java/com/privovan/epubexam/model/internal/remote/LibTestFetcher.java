/*
 * Loads the user's library test results from LibTestAPI, caches the reply as JSON in
 * PreferenceStore under "testResultResponse" plus the user id, and hands the items to a listener.
 * loadCachedResults reads that cache back without a network call. On success the reply is
 * normalised first, so the cache and the listener always get a non-null item list.
 */
package com.privovan.epubexam.model.internal.remote;

import android.content.Context;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.epubexam.download.RetrofitFactory;
import com.privovan.epubexam.model.internal.rest.LibTestAPI;
import com.privovan.epubreader.model.entity.test.MyLibTestResponse;
import com.google.gson.reflect.TypeToken;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sso.SSOModels;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * This will hold the logic for downloading the library test results through API call and store them in cache.
 */

public class LibTestFetcher extends ApiCall<MultiValueResponse<MyLibTestResponse>> {
	/**
	 * Not final, but only the constructor assigns it here.
	 */
	private LibTestLoadListener listener;


	public LibTestFetcher(LibTestLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * For userId "42" the key is "testResultResponse42". Returns null when nothing is cached, when
	 * the value is blank, when the parsed JSON has no items, or when parsing throws, because the
	 * exception is swallowed. Only a stored reply with items gives a list.
	 */
	public static List<MyLibTestResponse> loadCachedResults(Context context, String userId) { //NOSONAR
		List<MyLibTestResponse> myLibTestResponseList = null;
		try {
			String userResponse = PreferenceStore.getString("testResultResponse" + userId);

			if (!CommonUtils.isNullOrBlank(userResponse)) {
				// serializeNulls matches the builder used to write the cache.
				MultiValueResponse<MyLibTestResponse> myLibTestResponse = new com.google.gson.GsonBuilder().serializeNulls().create()
						.fromJson(userResponse,
								new TypeToken<MultiValueResponse<MyLibTestResponse>>() {
								}.getType());
				if (myLibTestResponse != null && myLibTestResponse.getItems() != null) {
					myLibTestResponseList = myLibTestResponse.getItems();
				} else {
					myLibTestResponseList = null;
				}
			}
		} catch (Exception e) {
		}

		return myLibTestResponseList;
	}


	@Override
	protected void onSuccess(MultiValueResponse<MyLibTestResponse> myLibTestResponseMultiValueResponse, Response rawResponse, int requestId) {
		if (myLibTestResponseMultiValueResponse == null) {
			myLibTestResponseMultiValueResponse = new MultiValueResponse<>();
		}
		if (myLibTestResponseMultiValueResponse.getItems() == null) {
			myLibTestResponseMultiValueResponse.setItems(new ArrayList<>());
		}

		String userResponse = null;
		try {
			// If serialisation throws, userResponse stays null and the cache write is skipped, but
			// the listener is still notified.
			userResponse = new com.google.gson.GsonBuilder().serializeNulls().create()
					.toJson(myLibTestResponseMultiValueResponse,
							new TypeToken<MultiValueResponse<MyLibTestResponse>>() {
							}.getType());
		} catch (Exception e) {
		}
		if (userResponse != null) {
			// Keyed by the current SSO user id. loadCachedResults finds it only if callers pass
			// that same id.
			PreferenceStore.putString("testResultResponse" + SSOModels.getUserId(), userResponse);
		}
		// Called after the cache write, so code that reads the cache from this callback sees the
		// new data.
		listener.onSuccess(myLibTestResponseMultiValueResponse.getItems(), requestId);
	}

	@Override
	protected void onError(Status status, int requestId) {
		if (status != null) {
			listener.onError(status, requestId);
		}
	}

	@Override
	protected void enqueue(Callback<ApiResponse<MultiValueResponse<MyLibTestResponse>>> callback) {
		RetrofitFactory.create(PrivoVanBaseUrlContainer.getApplicationUrl(), Priority.PRIORITY_HIGH, null)
				.create(LibTestAPI.class)
				.getTestDetailsforMyLib()
				.enqueue(callback);
	}

	/**
	 * Runs the same request again through ApiCall.execute under the given request id.
	 */
	public void reload(int requestId) {
		execute(requestId);
	}

	public interface LibTestLoadListener {

		public void onSuccess(List<MyLibTestResponse> myLibTestResponseList, int requestId);

		public void onError(Status error, int requestId);
	}

}
