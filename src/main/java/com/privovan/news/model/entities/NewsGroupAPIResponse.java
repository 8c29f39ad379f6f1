/*
 * Types the shared ApiResponse wrapper so its payload is NewsGroupAPIData.
 */
package com.privovan.news.model.entities;

import com.ralnofen.common.model.entity.model.ApiResponse;

public class NewsGroupAPIResponse extends ApiResponse<NewsGroupAPIData> {

}
