/*
 * Loads the user's test-prep products for a store type from TestPrepMyUnitsAPI, caches the reply
 * as JSON under "my_testprep_book_response" plus the user id, and notifies the listener. The
 * caller must go through load, which stores the store type and then runs execute, so that enqueue
 * can read the type. loadCachedUnits reads the cache back for offline use.
 */
package com.privovan.epubexam.model.internal.remote;

import com.privovan.common.model.entity.commonupgrade.CommonUpgHelper;
import com.privovan.epubexam.download.RetrofitFactory;
import com.privovan.epubexam.model.entity.product.MyTestPrepProduct;
import com.privovan.epubexam.model.internal.rest.TestPrepMyUnitsAPI;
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
 * ApiFetcher that holds the logic for downloading the my testprep books through API call
 */

public class MyTestPrepFetcher extends ApiCall<MultiValueResponse<MyTestPrepProduct>>
		implements MyTestPrepFetchContract {

	private final MyTestPrepFetchContract.MyTestPrepLoadListener listener;
	private final Priority priority;
	/**
	 * Null until load sets it, and shared with enqueue through this field.
	 */
	private String storeType;
	/**
	 * Set once in the constructor and sent with every request.
	 */
	private final String clientVersion;

	public MyTestPrepFetcher(MyTestPrepFetchContract.MyTestPrepLoadListener listener, Priority priority) {
		this.listener = listener;
		this.priority = priority;
		this.clientVersion = "com.example:6.0.0";
	}


	/**
	 * Returns null when nothing is cached or the value is blank, and an empty list when the cached
	 * JSON has no items. Parsing has no try block here, so malformed JSON throws to the caller.
	 */
	public static List<MyTestPrepProduct> loadCachedUnits(String userId) {
		String userResponse;

		userResponse = PreferenceStore.getString("my_testprep_book_response" + userId);
		List<MyTestPrepProduct> products = null;

		if (!CommonUtils.isNullOrBlank(userResponse)) {
			MultiValueResponse<MyTestPrepProduct> cachedResponse = new com.google.gson.GsonBuilder().serializeNulls().create().fromJson(userResponse, new TypeToken<MultiValueResponse<MyTestPrepProduct>>() {
			}.getType());
			if (cachedResponse != null && cachedResponse.getItems() != null)
				products = cachedResponse.getItems();
			else
				products = new ArrayList<>();
		}
		return products;
	}

	@Override
	protected void enqueue(Callback<ApiResponse<MultiValueResponse<MyTestPrepProduct>>> callback) {
		// The base URL comes from the upgrade helper's selected URLs. The other calls here use
		// PrivoVanBaseUrlContainer instead.
		RetrofitFactory.create(CommonUpgHelper.getInstance().getUrlsEntity().getLibraryUrl(), priority, null)
				.create(TestPrepMyUnitsAPI.class)
				.getMyTestPrepUnits(storeType, clientVersion)
				.enqueue(callback);
	}

	@Override
	protected void onSuccess(MultiValueResponse<MyTestPrepProduct> myTestPrepProductAPIResponse, Response rawResponse, int requestId) {
		if (myTestPrepProductAPIResponse == null) {
			myTestPrepProductAPIResponse = new MultiValueResponse<>();
		}
		if (myTestPrepProductAPIResponse.getItems() == null) {
			myTestPrepProductAPIResponse.setItems(new ArrayList<>());
		}

		// No TypeToken is given, so Gson serialises using the reply object's runtime class.
		String userResponse = new com.google.gson.GsonBuilder().serializeNulls().create().toJson(myTestPrepProductAPIResponse);
		if (userResponse != null) {
			// Written before the listener is notified, under the current SSO user id.
			PreferenceStore.putString("my_testprep_book_response" + SSOModels.getUserId(), userResponse);
		}
		listener.onProductsLoaded(myTestPrepProductAPIResponse.getItems(), requestId);
	}

	@Override
	protected void onError(Status status, int requestId) {
		// Forwards the status even when it is null. The other fetchers here skip null errors.
		listener.onProductsLoadFailed(status, requestId);
	}

	@Override
	public void load(String storeType, int requestId) {
		// storeType must be stored before execute, because enqueue reads it when building the
		// request.
		this.storeType = storeType;
		execute(requestId);
	}

}
