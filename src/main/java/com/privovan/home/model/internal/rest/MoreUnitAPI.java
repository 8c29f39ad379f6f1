package com.privovan.home.model.internal.rest;

import com.privovan.home.model.entity.step.MoreUnitItem;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.MultiValueResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Each call takes the whole page url. An absolute url replaces the base url, and a relative one is
 * resolved against it.
 */
public interface MoreUnitAPI {

    // Loads a page of units from the given url
    @GET
    Call<ApiResponse<MultiValueResponse<MoreUnitItem>>> getMoreUnits(@Url String url);
}
