package com.privovan.news.model.internal.rest;

import com.privovan.news.model.entities.BaseContentAsset;
import com.ralnofen.common.model.entity.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Retrofit interface for the news article service; each call passes the full request url.
 */
public interface NewsArticleAPI {
	
	/**
	 * Gets a single news article from the given url
	 */
	@GET
	public Call<ApiResponse<BaseContentAsset>> getNewsArticle(@Url String path);
}
