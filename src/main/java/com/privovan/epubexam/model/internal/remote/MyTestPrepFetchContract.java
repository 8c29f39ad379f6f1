/*
 * Contract for loading the user's test-prep products for a store type. Results and failures are
 * reported through the nested listener.
 */
package com.privovan.epubexam.model.internal.remote;

import com.privovan.epubexam.model.entity.product.MyTestPrepProduct;
import com.ralnofen.common.model.entity.model.Status;

import java.util.List;

public interface MyTestPrepFetchContract {


	/**
	 * The request id is passed back unchanged in the listener callbacks.
	 */
	void load(String storeType, int requestId);

	interface MyTestPrepLoadListener {
		void onProductsLoaded(List<MyTestPrepProduct> products, int requestId);
		void onProductsLoadFailed(Status error, int requestId);
	}
}
