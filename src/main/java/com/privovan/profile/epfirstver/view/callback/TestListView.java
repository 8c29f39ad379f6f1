/*
 * Callback through which loading state and fetched test responses are pushed to a test-list
 * screen.
 */
package com.privovan.profile.epfirstver.view.callback;

import com.privovan.epubreader.model.entity.test.MyLibTestResponse;

import java.util.List;

public interface TestListView {
    void showLoading(boolean loading);

    void showTests(List<MyLibTestResponse> testResponses);
}
