/*
 * Drives the my-products screen from product events posted on the local Otto bus. A reload fetches
 * the product list from MyTestPrepManager. Sync events switch the view's progress and the optional
 * settings toggle, and an invalid login during a sync starts a login. register must be called
 * before events can arrive and unregister when the screen is done. Opening a product either shows
 * it or starts its download, depending on whether it is already on the device.
 */
package com.privovan.profile.epfirstver.presenter;

import com.privovan.epubexam.download.TestPrepDownloadAdapter;
import com.privovan.epubexam.myproduct.MyTestPrepHelper;
import com.privovan.epubexam.myproduct.MyTestPrepManager;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubexam.myproduct.MyTestPrepProductEvent;
import com.privovan.profile.helper.SettingToggleListener;
import com.privovan.profile.epfirstver.view.callback.MyTestPrepProductView;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.squareup.otto.Subscribe;

import java.util.List;

public class MyTestProductPresenter extends BasePresenter {
    /**
     * syncing is set by any sync-start event and cleared only by sync success or failure; the
     * login-invalid case reads it. registered lets unregister skip the bus when register was never
     * called.
     */
    private boolean syncing = false, registered = false;
    /**
     * Last entity given to selectProduct or enrollProduct; selectProduct may leave it null.
     */
    MyTestPrepProductEntity selectedProduct;
    private final MyTestPrepProductView view;
    /**
     * Optional toggle, enabled while a background sync runs and disabled on reload, sync end or
     * product update; null until setListener is called, and every use checks for that.
     */
    private SettingToggleListener syncListener;

    public MyTestProductPresenter(MyTestPrepProductView view){
        this.view = view;
    }

    public void register() {
        BusProvider.getLocalBus().register(this);
        registered = true;
    }

    /**
     * Calling this twice, or before register, never reaches the bus, which matters because Otto
     * rejects unregistering an object it does not hold.
     */
    public void unregister() {
        if(registered) {
            BusProvider.getLocalBus().unregister(this);
            registered = false;
        }
    }

    @Subscribe
    public void onMyProductEvent(MyTestPrepProductEvent event) {
        // Null events and events without a type are ignored; types not listed below fall through
        // with no effect.
        if(event != null && event.getEventType() != null) {
            switch (event.getEventType()) {
                case MYPRODUCTS_RELOADED:
                    loadProducts();
                    if(syncListener != null) {
                        syncListener.setEnabled(false);
                    }
                    break;
                case MYPRODUCTS_SYNC_STARTED:
                    syncing = true;
                    // Only FIRST_SESSION and BACKGROUND change the view: a first-session sync
                    // hides the progress and leaves the toggle alone, while any other sync type
                    // only sets the flag.
                    if(event.getSyncType().equals(MyTestPrepProductEvent.SyncType.FIRST_SESSION)) {
                        view.showProgress(false);
                    } else if(event.getSyncType().equals(MyTestPrepProductEvent.SyncType.BACKGROUND)) {
                        view.showProgress(true);
                        if(syncListener != null) {
                            syncListener.setEnabled(true);
                        }
                    }
                    break;
                case MYPRODUCTS_SYNC_SUCCESS:
                case MYPRODUCTS_SYNC_FAILED:
                    syncing = false;
                    view.showProgress(false);
                    if(syncListener != null) {
                        syncListener.setEnabled(false);
                    }
                    break;
                case MYPRODUCTS_SYNC_LOGIN_INVALID:
                    // a sync started by this screen needs a fresh login
                    if(syncing) {
                        SSOModels.getController().login(view.getActivity(), LoginMode.NORMAL, SSOLoginSourceType.TESTPREP_UNITS_SYNC);
                    } else {
                        view.showProgress(false);
                        if(syncListener != null) {
                            syncListener.setEnabled(false);
                        }
                    }
                    break;
                case PRODUCT_UPDATED:
                    MyTestPrepProductEntity product = event.getEntity();
                    if(product != null) {
                        view.showProduct(product);
                    }
                    if(syncListener != null) {
                        syncListener.setEnabled(false);
                    }
                    break;
            }
        }
    }

    public void reload() {
        loadProducts();
    }

    /**
     * Reads the current list synchronously and hides the progress before showing it, so a reload
     * also ends any spinner.
     */
    private void loadProducts() {
        List<MyTestPrepProductEntity> products = MyTestPrepManager.getInstance().getProducts();
        view.showProgress(false);
        view.showProducts(products);
    }

    /**
     * A null entity clears the selection and opens nothing.
     */
    public void selectProduct(MyTestPrepProductEntity entity) {
        selectedProduct = entity;
        if(selectedProduct == null) {
            return;
        }
        openProduct(selectedProduct);
    }

    public void openProduct(final MyTestPrepProductEntity entity) {
        if(entity != null) {
            // products already on the device go to the view, others are downloaded first
            if(MyTestPrepHelper.isOnDevice(entity.getId())) {
                view.openProduct(entity);
            } else {
               TestPrepDownloadAdapter.getInstance().downloadAll(view.getActivity(), new MyTestPrepProductEntity[]{entity});
            }
        }
    }

    /**
     * Deletes the local copy first and then downloads it again, so the product is fetched fresh
     * even if it is already on the device.
     */
    public void enrollProduct(final MyTestPrepProductEntity entity) {
        selectedProduct = entity;
        MyTestPrepManager.getInstance().deleteFromDevice(entity, true);
        TestPrepDownloadAdapter.getInstance().downloadAll(view.getActivity(), new MyTestPrepProductEntity[]{entity});
    }

    /**
     * Hands the single entity to downloadEntity rather than downloadAll, and leaves what is on the
     * device in place.
     */
    public void resumeProduct(MyTestPrepProductEntity entity) {
        TestPrepDownloadAdapter.getInstance().downloadEntity(view.getActivity(), entity);
    }

    public void setListener(SettingToggleListener listener) {
        syncListener = listener;
    }
}
