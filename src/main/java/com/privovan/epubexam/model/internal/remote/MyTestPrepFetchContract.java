package com.privovan.epubexam.model.internal.remote;

import com.privovan.epubexam.model.entity.product.MyTestPrepProduct;
import com.ralnofen.common.model.entity.model.Status;

import java.util.List;

public interface MyTestPrepFetchContract {


	void load(String cursor, int requestId);

	interface MyTestPrepLoadListener {
		void onSuccess2(List<MyTestPrepProduct> myLibTestResponseList, int requestId);
		void onError3(Status error, int requestId);
	}
}
