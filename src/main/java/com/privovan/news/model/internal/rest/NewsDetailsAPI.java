package com.privovan.news.model.internal.rest;

import com.privovan.news.model.entities.NewsContent;
import com.ralnofen.common.model.entity.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * ths is a retrofit interface to call the news details service
 */
public interface NewsDetailsAPI {
	
	/**
	 * Gets the more-content details of a news story from the given url
	 */
	@GET
	public Call<ApiResponse<NewsContent>> getMoreNewsDetail(@Url String path);

}
