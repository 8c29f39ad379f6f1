package com.privovan.home.view.callback;

import com.privovan.home.model.entity.UnitFilter;

/**
 * Filter selection for filter on unit detail screen.
 */
public interface UnitFilterListener {
    void onUnitFilterSelected(UnitFilter unitFilter);
}
