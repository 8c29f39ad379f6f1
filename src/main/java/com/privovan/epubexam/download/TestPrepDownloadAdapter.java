/*
 * Connects the test-prep product store to the generic ProductDownloader. The downloader calls back
 * into this adapter to list, look up, add, remove and locate products, and the adapter forwards
 * those calls to MyTestPrepHelper, MyTestPrepProductEx and MyTestPrepManager. It also listens on
 * the local bus for product sync results and passes them to the downloader, completing the round
 * trip that startProductSync begins. One instance is kept, and its bus registration is posted to
 * the main thread from the constructor.
 */
package com.privovan.epubexam.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.privovan.epubexam.myproduct.MyTestPrepHelper;
import com.privovan.epubexam.myproduct.MyTestPrepManager;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubexam.myproduct.MyTestPrepProductEvent;
import com.privovan.epubexam.myproduct.MyTestPrepProductEx;
import com.privovan.home.helper.HomeNavigator;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.download.ProductDownloader;
import com.ralnofen.download.helper.DownloadPaths;
import com.ralnofen.download.model.entity.DownloadAdapter;
import com.ralnofen.download.model.entity.DownloadResponse;
import com.ralnofen.download.model.entity.DownloadState;
import com.ralnofen.download.model.entity.Downloadable;
import com.ralnofen.download.model.entity.ProductStatus;
import com.ralnofen.sso.SSOModels;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TestPrepDownloadAdapter implements DownloadAdapter {

    private final ProductDownloader downloader;
    /**
     * Main-thread handler used to register the adapter on the bus.
     */
    private static final Handler mainHandler;


    private static TestPrepDownloadAdapter instance;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Registration runs on the main thread after the constructor returns, so a sync event posted
     * before that runnable executes is not delivered here.
     */
    private TestPrepDownloadAdapter() {
        downloader = new ProductDownloader(this);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getLocalBus().register(TestPrepDownloadAdapter.this);
            }
        });
    }

    /**
     * Synchronized so concurrent first calls create one adapter, one downloader and one bus
     * registration.
     */
    public static synchronized TestPrepDownloadAdapter getInstance() {
        if (instance == null) {
            instance = new TestPrepDownloadAdapter();
        }
        return instance;
    }
    public void onSetup() {
    }

    /**
     * Both entry points hand the entities and the calling activity straight to the shared
     * downloader.
     */
    public void downloadAll(Activity callingActivity, MyTestPrepProductEntity... entities) {
        downloader.download(callingActivity, entities);

    }

    public void downloadEntity(Activity callingActivity, MyTestPrepProductEntity entity) {
        downloader.download(callingActivity, entity);
    }

    @Override
    public void startProductSync() {
        // Starts a background sync; its outcome arrives later through onMyProductEvent.
        MyTestPrepManager.getInstance().startMyProductsSync(MyTestPrepProductEvent.SyncType.BACKGROUND);
    }

    @Override
    public List<Downloadable> getDownloadables(DownloadState state) {
        // Copied into a new List<Downloadable> because a List<MyTestPrepProductEntity> cannot be
        // assigned to it.
        List<MyTestPrepProductEntity> entities = MyTestPrepHelper.getProductsByDownloadState(state);
        List<Downloadable> downloads = new ArrayList<Downloadable>();
        downloads.addAll(entities);
        return downloads;
    }

    @Override
    public void addProduct(String my_document_id) {
        MyTestPrepHelper.addProduct(my_document_id);
    }

    @Override
    public void removeProduct(String my_document_id) {
        MyTestPrepHelper.removeProduct(my_document_id);
    }

    @Override
    public void deleteProduct(String my_document_id, boolean exists) {
        MyTestPrepHelper.deleteProduct(my_document_id, false);
    }

    @Override
    public Downloadable getDownloadable(String id) {
        return MyTestPrepProductEx.getOrCreate(id, true);
    }

    @Override
    public Downloadable getDownloadableForResponse(DownloadResponse downloadResponse) {
        return MyTestPrepProductEx.getOrCreate(downloadResponse, true);
    }

    @Override
    public boolean hasProduct(String id) {
        return MyTestPrepHelper.getEntity(id) != null;
    }

    /**
     * Always false, so no test-prep product is reported as needing an unlock.
     */
    @Override
    public boolean isUnlockRequired(String my_document_id) {
        return false;
    }

    /**
     * Returns every product with activeStatus, plus products with inactiveStatus that were
     * modified within inactiveDurationMillis and have a download reference other than -1. With a
     * 10-minute window, an inactive product modified 4 minutes ago with reference 57 is included;
     * one modified 12 minutes ago, or one with reference -1, is not. Any exception is logged and
     * the list built so far is returned.
     */
    @Override
    public List<Downloadable> getDownloadablesByStatus(ProductStatus activeStatus,
                                ProductStatus inactiveStatus, long inactiveDurationMillis) {
        List<Downloadable> entities = new ArrayList<Downloadable>();
        try {
            List<MyTestPrepProductEntity> active = MyTestPrepHelper.getProductsByStatus(activeStatus);
            entities.addAll(active);
            List<MyTestPrepProductEntity> inactive = MyTestPrepHelper.getProductsByStatus(inactiveStatus);
            for (MyTestPrepProductEntity inactivePackage : inactive) {
                boolean downloadSessionNotExpired = System
                        .currentTimeMillis()
                        - inactivePackage.getLastModifiedTime() <= inactiveDurationMillis;
                boolean downloadInitiatedBeforeExpiry = inactivePackage
                        .getDownloadReference() != -1;
                if (downloadSessionNotExpired && downloadInitiatedBeforeExpiry) {
                    entities.add(inactivePackage);
                }
            }
        }catch (Exception e){
            Logger.logException(e);
        }
        return entities;
    }

    @Override
    public void onProductDownloaded(Downloadable entity, boolean isUpdate) {
    }

    @Override
    public void unlockProduct(final Downloadable entity) {
    }

    @Override
    public void onProductUpdated(Downloadable downloadable) {
        // notify the product manager of update
        MyTestPrepManager.getInstance().onProductUpdated(((MyTestPrepProductEntity)downloadable));
    }

    @Override
    public File getProductFile(String productId) {
        return DownloadPaths.getAccountFileOrFallback(SSOModels.getAccountId(),
                productId, CommonUtils.getApplication(), "TEST_PREP");
    }

    @Override
    public void showMessage(Activity callingActivity, String message) {
    }

    @Override
    public void openPaymentPage(Activity activity, String paymentUrl) {
        HomeNavigator.openShopping(activity, paymentUrl);
    }

    /**
     * Only sync success and failure reach the downloader, as true or false; null events, null
     * types and other event types are ignored.
     */
    @Subscribe
    public void onMyProductEvent(MyTestPrepProductEvent event) {
        if (event == null || event.getEventType() == null) {
            return;
        }

        switch (event.getEventType()) {
            case MYPRODUCTS_SYNC_SUCCESS:
                downloader.processProductSync(true);
                break;
            case MYPRODUCTS_SYNC_FAILED:
                downloader.processProductSync(false);
                break;
        }
    }

}
