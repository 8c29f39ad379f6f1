package com.privovan.epubexam.view.result;

import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;

/**
 * Product View abstraction
 */
public interface ProductView {

    /**
     * Show the given product.
     */
    void showProduct(MyTestPrepProductEntity product);


    /**
     * Refresh product view.
     */
    void refresh();
}
