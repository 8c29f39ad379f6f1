package com.privovan.home.view.callback;

import com.privovan.home.model.entity.step.MoreUnitItem;

/**
 * onUnitSelected carries the description and the title of the chosen unit.
 */
public interface MoreUnitListener {

    /**
     * On More unit click get all details of unit
     * @param moreUnit
     */
    void onMoreUnitSelected(MoreUnitItem moreUnit);

    /**
     * On unit selected in step detail
     * @param desc
     * @param title
     */
    void onUnitSelected(String desc, String title);
}
