package com.privovan.home.view.callback;

import com.privovan.home.model.entity.step.MoreUnitItem;

/**
 * onUnitSelected carries both the step id and the chosen unit id inside that step.
 */
public interface MoreUnitListener {

    /**
     * On More unit click get all details of unit
     * @param moreUnit
     */
    void onMoreUnitSelected(MoreUnitItem moreUnit);

    /**
     * On unit selected in step detail
     * @param stepId
     * @param selectedUnitId
     */
    void onUnitSelected(String stepId, String selectedUnitId);
}
