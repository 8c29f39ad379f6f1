/*
 * Binds the shared API response wrapper to DiscussMetaData so the meta endpoint's result has a
 * concrete generic type.
 */
package com.privovan.discussionboard.model.entity.server;

import com.ralnofen.common.model.entity.model.ApiResponse;

public class DiscussMetaAPIResponse extends ApiResponse<DiscussMetaData> {}
