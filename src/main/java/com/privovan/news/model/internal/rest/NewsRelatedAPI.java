package com.privovan.news.model.internal.rest;

import com.privovan.news.model.entities.BaseContentAsset;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.MultiValueResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * retrofit interface to call the related stories service
 */
public interface NewsRelatedAPI {

	/**
	 * Gets the related stories from the given url
	 */
	@GET
	public Call<ApiResponse<MultiValueResponse<BaseContentAsset>>> getRelatedStories(@Url String path);
}
