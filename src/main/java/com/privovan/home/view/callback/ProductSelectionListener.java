package com.privovan.home.view.callback;

import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;

/**
 * showResult tells whether the unit was opened explicitly to show its result.
 */
public interface ProductSelectionListener {

    /**
     * A product item is selected
     * @param entity
     * @param showResult
     */
    void onProductSelected(MyTestPrepProductEntity entity, boolean showResult);
}
