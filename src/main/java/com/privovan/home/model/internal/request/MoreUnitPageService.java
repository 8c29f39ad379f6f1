/*
 * Loads pages of more-unit items for an EPListView. The Retrofit client and MoreUnitAPI are built
 * once in the constructor, at highest priority and tagged with the given object, then reused for
 * every page. First and next pages send the same request, and only the url decides which page
 * comes back.
 */
package com.privovan.home.model.internal.request;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.view.customviews.EPListView;
import com.privovan.home.model.entity.step.MoreUnitItem;
import com.privovan.home.model.internal.retrofit.HomeRetrofitFactory;
import com.privovan.home.model.internal.rest.MoreUnitAPI;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.sdk.network.Priority;

import retrofit2.Callback;
import retrofit2.Retrofit;

public class MoreUnitPageService implements EPListView.PageService<MultiValueResponse<MoreUnitItem>, MultiValueResponse<MoreUnitItem>> {

    private final String tag = MoreUnitPageService.class.getSimpleName();
    private final MoreUnitAPI moreUnitApi;

    /**
     * sourceHelper becomes the request tag for every page this service fetches.
     */
    public MoreUnitPageService(Object sourceHelper) {
        Retrofit retrofit = HomeRetrofitFactory.createHomeRetrofit(PrivoVanBaseUrlContainer.getApplicationUrl(),
                Priority.PRIORITY_HIGHEST, sourceHelper);
        moreUnitApi = retrofit.create(MoreUnitAPI.class);
    }

    @Override
    public void fetchFirstPage(String url, Callback<ApiResponse<MultiValueResponse<MoreUnitItem>>> callback) {
        moreUnitApi.getMoreUnits(url).enqueue(callback);
    }

    @Override
    public void fetchNextPage(String url, Callback<ApiResponse<MultiValueResponse<MoreUnitItem>>> callback) {
        moreUnitApi.getMoreUnits(url).enqueue(callback);
    }
}
