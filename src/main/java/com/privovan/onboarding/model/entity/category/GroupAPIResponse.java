/*
 * Binds the shared ApiResponse wrapper to GroupAPIData as its payload.
 */
package com.privovan.onboarding.model.entity.category;

import com.ralnofen.common.model.entity.model.ApiResponse;

public class GroupAPIResponse extends ApiResponse<GroupAPIData> {
}
