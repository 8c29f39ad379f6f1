package com.privovan.news.model.internal.rest;

import com.privovan.news.model.entities.NewsGroupAPIResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * ths is a retrofit interface to call the news groups service
 */
public interface NewsGroupsAPI {
	
	/**
	 * Gets the news groups for the given version
	 */
	@GET("topics")
	public Call<NewsGroupAPIResponse> getNewsGroups(@Query("version") String version);
}
