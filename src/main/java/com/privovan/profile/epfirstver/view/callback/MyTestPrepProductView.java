/*
 * Callback contract through which a presenter drives a test-prep product screen: it toggles
 * progress, shows a list of products or a single product, opens one, and reaches the hosting
 * Activity.
 */
package com.privovan.profile.epfirstver.view.callback;

import android.app.Activity;

import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.ralnofen.common.view.fragment.ContextProvider;

import java.util.List;

public interface MyTestPrepProductView extends ContextProvider {
    Activity getActivity();

    void showProgress(boolean show);

    void showProducts(List<MyTestPrepProductEntity> products);

    void showProduct(MyTestPrepProductEntity product);

    void openProduct(MyTestPrepProductEntity product);
}
