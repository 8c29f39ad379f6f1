/*
 * Watches one product's download on the local Otto bus. register starts the download for productId
 * and subscribes, and each PRODUCT_UPDATED event for that id is checked for its download state.
 * COMPLETED unsubscribes and shows the product, FAILED or DELETED unsubscribes and refreshes the
 * view, and other states keep waiting. The registered flag tracks the subscription so each exit
 * path unregisters at most once.
 */
package com.privovan.epubexam.presenter;

import android.app.Activity;
import android.content.Context;

import com.privovan.epubexam.download.TestPrepDownloadAdapter;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubexam.myproduct.MyTestPrepProductEvent;
import com.privovan.epubexam.myproduct.MyTestPrepProductEx;
import com.privovan.epubexam.view.result.ProductView;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.download.model.entity.DownloadState;
import com.squareup.otto.Subscribe;

public class TestPrepProductPresenter extends BasePresenter {

  private final String tag = TestPrepProductPresenter.class.getSimpleName();

  /**
   * Guards every unregister call, because Otto's Bus.unregister throws IllegalArgumentException
   * for an object that is not registered.
   */
  private boolean registered;
  private String productId;
  private Context context;
  private ProductView view;

  public TestPrepProductPresenter(ProductView view, Context context, String productId) {
    this.context = context;
    this.productId = productId;
    this.view = view;
  }

  public void register() {
    // The download starts before subscribing, so any update posted synchronously inside
    // downloadAll does not reach this presenter.
    downloadProducts(productId);
    BusProvider.getLocalBus().register(this);
    registered = true;
  }

  public void unregister() {
    if (registered) {
      BusProvider.getLocalBus().unregister(this);
      registered = false;
    }
  }

  private void onProductFailed() {
    if (registered) {
      BusProvider.getLocalBus().unregister(this);
      registered = false;
    }
    view.refresh();
  }

  @Subscribe
  public void onMyProductEvent(MyTestPrepProductEvent myProductEvent) {
    if (myProductEvent != null) {
      if (myProductEvent.getEventType() != null) {
        switch (myProductEvent.getEventType()) {
          case PRODUCT_UPDATED:
            final MyTestPrepProductEntity entity = myProductEvent.getEntity();
            // Events with a null entity, a blank id or another product's id are ignored.
            if (entity != null && !CommonUtils.isNullOrBlank(entity.getId())) {
              if (entity.getId().equals(productId)) {
                handleProductState(entity);
              }
            }
            break;
        }
      }
    }
  }

  private void handleProductState(MyTestPrepProductEntity entity) {
    DownloadState unitState = entity.getDownloadState();
    // entity.getDownloadState() must not be null, because getName() is called on it before the
    // switch.
    Logger.debug(tag, "state : " + unitState.getName() + " unitId : " + entity.getId());
    switch (unitState) {
      case COMPLETED:
        if (registered) {
          BusProvider.getLocalBus().unregister(this);
          registered = false;
        }
        view.showProduct(entity);
        break;
      case FAILED:
      case DELETED:
        onProductFailed();
        break;
    }
  }

  public void downloadProducts(String... ids) {
    // Each id is resolved in order through MyTestPrepProductEx.getOrCreate(id, true), and all
    // results go to a single downloadAll call.
    final MyTestPrepProductEntity[] products = new MyTestPrepProductEntity[ids.length];
    for (int i = 0; i < products.length; i++) {
      products[i] = MyTestPrepProductEx.getOrCreate(ids[i], true);
    }
    // The context must be an Activity, or this cast throws ClassCastException.
    TestPrepDownloadAdapter.getInstance().downloadAll((Activity) context, products);
  }
}
