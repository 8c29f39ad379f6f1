/*
 * Callbacks a product list uses to report that a product was opened, selected or removed from a
 * given view.
 */
package com.privovan.profile.epfirstver.listener;

import android.view.View;

import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;

public interface ProductActionListener {
    void onProductOpen(View view, MyTestPrepProductEntity entity);
    void onProductSelect(View view, MyTestPrepProductEntity entity);
    void onProductRemove(View view, MyTestPrepProductEntity entity);
}
