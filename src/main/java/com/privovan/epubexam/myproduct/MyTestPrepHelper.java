/*
 * Static shortcuts over the MyTestPrepManager singleton that find, reset, cancel or delete a
 * product by unit id, and filter the manager's TPProductInfo list by download state or product
 * status. Matching infos are turned into entities with MyTestPrepProductEx.getOrCreate.
 */
package com.privovan.epubexam.myproduct;

import com.privovan.epubreader.model.entity.TPProductInfo;
import com.ralnofen.download.model.entity.DownloadState;
import com.ralnofen.download.model.entity.ProductStatus;
import com.ralnofen.sso.SSOModels;

import java.util.ArrayList;
import java.util.List;

public class MyTestPrepHelper {
    /**
     * Passes includeRemovedIds as true, so an id in the manager's removed-id list also counts as
     * present, even when no loaded entity matches it.
     */
    public static boolean isPresentInLibrary(String id) {
        return MyTestPrepManager.getInstance().hasProduct(id, true);
    }

    /**
     * Returns null when no loaded entity has this id or when the matching one reports
     * isPresentInLibrary() as false.
     */
    public static MyTestPrepProductEntity getEntity(String unitId) {
        List<MyTestPrepProductEntity> entities = MyTestPrepManager.getInstance().getProducts();
        return findEntity(entities, unitId, true);
    }

    /**
     * getOrCreate builds an entity even for an id the manager has not loaded. The reset sets both
     * percentages to -1 and the state to NONE, writes the entity to the database and posts
     * PRODUCT_UPDATED.
     */
    public static void addProduct(String unitId) {
        MyTestPrepProductEntity entity = MyTestPrepProductEx.getOrCreate(unitId, true);
        MyTestPrepManager.getInstance().resetEntity(entity);
    }

    /**
     * Nothing is removed from any list here; the manager marks the entity's download as cancelled
     * and clears its file and license paths.
     */
    public static void removeProduct(String unitId) {
        MyTestPrepProductEntity entity = MyTestPrepProductEx.getOrCreate(unitId, true);
        MyTestPrepManager.getInstance().cancelDownload(entity);
    }

    public static void deleteProduct(String unitId, boolean _removeLicense) {
        // getEntity may return null, and deleteFromDevice then does nothing.
        MyTestPrepProductEntity entity = MyTestPrepHelper.getEntity(unitId);
        MyTestPrepManager.getInstance().deleteFromDevice(entity, _removeLicense);
    }

    public static List<MyTestPrepProductEntity> getProductsByDownloadState(DownloadState downloadState) {
        List<TPProductInfo> productInfos = MyTestPrepManager.getInstance().getProductInfos();
        List<TPProductInfo> products = new ArrayList<>();
        for (TPProductInfo pi : productInfos) {
            // Compares with equals on the info's own state, so an info whose download state is
            // null throws a NullPointerException.
            if (pi.getDownloadState().equals(downloadState)) {
                products.add(pi);
            }
        }
        return toEntities(products);
    }

    public static List<MyTestPrepProductEntity> getProductsByStatus(ProductStatus status) {
        List<TPProductInfo> productInfos = MyTestPrepManager.getInstance().getProductInfos();
        List<TPProductInfo> products = new ArrayList<>();
        for (TPProductInfo pi : productInfos) {
            if (pi.getStatus().equals(status)) {
                products.add(pi);
            }
        }
        return toEntities(products);
    }

    public static boolean isOnDevice(String productId) {
        boolean onDevice = false;
        List<TPProductInfo> productInfos = MyTestPrepManager.getInstance().getProductInfos();

        // Stops at the first info whose book id matches and whose status is ONDEVICE; with no such
        // info the result stays false.
        for (TPProductInfo productInfo : productInfos) {
            if (productInfo.getBookId().equals(productId) && productInfo.getStatus().equals(ProductStatus.ONDEVICE)) {
                onDevice = true;
                break;
            }
        }
        return onDevice;
    }

    /**
     * Returns the first product whose id equals id and which reports isPresentInLibrary(); a null
     * list gives null.
     */
    public static MyTestPrepProductEntity findEntity(List<MyTestPrepProductEntity> products, String id, boolean checkLibrary) {
        if (products != null) {
            for (MyTestPrepProductEntity unit : products) {
                if (unit.getId().equals(id) && unit.isPresentInLibrary()) {
                    return unit;
                }
            }
        }
        return null;
    }

    public static void saveProductInfo(TPProductInfo info) {
        // Keyed by the SSO user id current at call time, which can differ from the manager's
        // cached userId until a login result updates it.
        MyTestPrepManager.getInstance().saveProductInfoForUser(SSOModels.getCurrentUserId(), info);
    }

    /**
     * A null list gives an empty list, and infos for which getOrCreate returns null are dropped,
     * so the result can be shorter than infos.
     */
    private static List<MyTestPrepProductEntity> toEntities(List<TPProductInfo> infos) {
        List<MyTestPrepProductEntity> entities = new ArrayList<>();
        if (infos != null) {
            for (TPProductInfo pi : infos) {
                MyTestPrepProductEntity entity = MyTestPrepProductEx.getOrCreate(pi, true);
                if (entity != null) {
                    entities.add(entity);
                }
            }
        }
        return entities;
    }
}
