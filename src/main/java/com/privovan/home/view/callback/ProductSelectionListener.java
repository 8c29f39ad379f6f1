package com.privovan.home.view.callback;

import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;

/**
 * selected tells whether the entity was chosen or cleared.
 */
public interface ProductSelectionListener {

    /**
     * A product item is selected
     * @param entity
     * @param selected
     */
    void onProductSelected(MyTestPrepProductEntity entity, boolean selected);
}
