package com.privovan.news.model.internal.rest;

import com.privovan.news.model.entities.NewsListMVPResponse;
import com.ralnofen.common.model.entity.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * this is a retrofit interface to call the news list service
 */
public interface NewsListAPI {
	/**
	 * Gets a page of news stories from the given url
	 */
	@GET
	public Call<ApiResponse<NewsListMVPResponse>> getNewsList(@Url String path);
}
