package com.ralnofen.download.model.entity;

import android.app.Activity;

import java.io.File;
import java.util.List;

/**
 * What ProductDownloader needs from the app that owns the products: finding and storing them,
 * their files and the product sync. TestPrepDownloadAdapter is the app's implementation.
 */
public interface DownloadAdapter {

    /**
     * Asks the app to sync its product list; ProductDownloader.processProductSync follows.
     */
    void startProductSync();

    List<Downloadable> getDownloadables(DownloadState state);

    /**
     * Puts the product back into its not-downloaded state.
     */
    void addProduct(String id);

    /**
     * Drops the product's download.
     */
    void removeProduct(String id);

    void deleteProduct(String id, boolean exists);

    Downloadable getDownloadable(String id);

    Downloadable getDownloadableForResponse(DownloadResponse downloadResponse);

    /**
     * Whether the product is already among the user's products.
     */
    boolean hasProduct(String id);

    boolean isUnlockRequired(String id);

    /**
     * Products with activeStatus, and those with inactiveStatus that changed within
     * inactiveDurationMillis and have a download reference.
     */
    List<Downloadable> getDownloadablesByStatus(ProductStatus activeStatus,
                                                ProductStatus inactiveStatus,
                                                long inactiveDurationMillis);

    void onProductDownloaded(Downloadable downloadable, boolean isUpdate);

    void unlockProduct(Downloadable downloadable);

    void onProductUpdated(Downloadable downloadable);

    /**
     * The folder the product's file is downloaded to.
     */
    File getProductFile(String productId);

    void showMessage(Activity callingActivity, String message);

    /**
     * Opens the payment page for paymentUrl (built by DownloadUtils.buildPaymentUrl).
     */
    void openPaymentPage(Activity activity, String paymentUrl);
}
