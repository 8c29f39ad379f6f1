/*
 * Defines a fetch trigger that takes no arguments, and a listener that receives the fetched
 * GroupAPIData or a failure Status.
 */
package com.privovan.onboarding.model.service;

import com.privovan.onboarding.model.entity.category.GroupAPIData;
import com.ralnofen.common.model.entity.model.Status;

public interface CategoryGroupCallback {
    void fetchCategories();

    interface CategoryGroupListener {
        void onSuccess(GroupAPIData data);
        void onFailure(Status error);
    }

}
