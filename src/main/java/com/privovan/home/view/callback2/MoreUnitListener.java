/*
 * Callback for more-unit results: a first page loaded, a later page appended to it, or an error
 * status.
 */
package com.privovan.home.view.callback2;

import com.privovan.home.model.entity.step.MoreUnitItem;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.common.model.entity.model.Status;

public interface MoreUnitListener {

    void onMoreUnitsLoaded(MultiValueResponse<MoreUnitItem> moreUnitResponse);
    void onMoreUnitsAppended(MultiValueResponse<MoreUnitItem> moreUnitResponse);
    void onError(Status status);
}
