/*
 * Presents a test-prep product as a reader entity by combining two objects: the catalog product
 * and a per-id progress record from MyTestPrepManager. The catalog product supplies title, cover,
 * language, fonts, reading modes and material counts; the record holds download URLs, paths,
 * state, status and progress. The static getOrCreate overloads first ask MyTestPrepHelper for a
 * known entity and build a new one only when updateOnAdd is set. Several setters write to the
 * record and then call the manager's onProductUpdated, and setDownloadState also maps each
 * download state to a product status. updateInDB persists the record through MyTestPrepHelper, and
 * equality, hashing and ordering use the id and the last-modified time.
 */
package com.privovan.epubexam.myproduct;

import android.widget.Toast;

import com.privovan.epubexam.R;
import com.privovan.epubexam.model.entity.examresult.Percentile;
import com.privovan.epubexam.model.entity.examresult.ScoreInfo;
import com.privovan.epubexam.model.entity.product.DigitalTestPrepBook;
import com.privovan.epubexam.model.entity.product.MyTestPrepProduct;
import com.privovan.epubexam.model.entity.product.ReadingMode;
import com.privovan.epubexam.model.entity.product.TestMetaData;
import com.privovan.epubexam.model.entity.product.TestType;
import com.privovan.epubreader.model.entity.LikeStatus;
import com.privovan.epubreader.model.entity.TPProductInfo;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.download.model.entity.DownloadResponse;
import com.ralnofen.download.model.entity.DownloadState;
import com.ralnofen.download.model.entity.ProductStatus;

public class MyTestPrepProductEx implements MyTestPrepProductEntity {

    /**
     * Log tag for the status transitions written by setProductStatus.
     */
    private static final String TAG = "TP_PRODUCTS";
    /**
     * Catalog data such as title, cover, language, font, reading modes and material counts; in the
     * id-only constructors this is a skeleton carrying just the id, store type and cover.
     */
    private final MyTestPrepProduct product;
    /**
     * Per-id record from MyTestPrepManager holding download paths, URLs, state, status and
     * progress; most getters and setters here delegate to it, and updateInDB saves it.
     */
    private final TPProductInfo productInfo;
    /**
     * Set to BOOK by every constructor.
     */
    private final Type type;
    private long downloadStartTime;
    /**
     * Starts at -1 and is changed only by setDownloadingPercentage.
     */
    private float downloadingPercentage = -1f;

    /**
     * Wraps a product as returned by the server, so all catalog fields come from it; the progress
     * record is looked up or created by the product's id.
     */
    MyTestPrepProductEx(MyTestPrepProduct product) {
        this.product = product;
        type = Type.BOOK;
        productInfo = MyTestPrepManager.getInstance().getOrCreateProductInfo(this.product.getProduct().getId());
    }

    /**
     * Only the incoming info's book id is used: the stored record comes from the manager and may
     * be a different object, and that record's image URL becomes the cover.
     */
    MyTestPrepProductEx(TPProductInfo productInfo) {
        this.product = new MyTestPrepProduct();
        this.product.setProduct(new DigitalTestPrepBook());
        this.product.getProduct().setId(productInfo.getBookId());
        this.product.getProduct().setStoreType("TEST_PREP");
        this.productInfo = MyTestPrepManager.getInstance().getOrCreateProductInfo(productInfo.getBookId());
        this.product.getProduct().setCoverImage(this.productInfo.getImageUrl());
        type = Type.BOOK;
    }

    /**
     * Builds a skeleton from the response's id; the download and license URLs are copied later by
     * getOrCreate, not here.
     */
    MyTestPrepProductEx(DownloadResponse downloadResponse) {
        this.product = new MyTestPrepProduct();
        this.product.setProduct(new DigitalTestPrepBook());
        this.product.getProduct().setId(downloadResponse.getId());
        this.product.getProduct().setStoreType("TEST_PREP");
        type = Type.BOOK;
        this.productInfo = MyTestPrepManager.getInstance().
                getOrCreateProductInfo(downloadResponse.getId());
        this.product.getProduct().setCoverImage(this.productInfo.getImageUrl());
    }

    /**
     * Builds a skeleton holding only the id, the TEST_PREP store type and the cover taken from the
     * manager's record, so title, language and counts stay as a fresh DigitalTestPrepBook leaves
     * them.
     */
    MyTestPrepProductEx(String productId) {
        this.product = new MyTestPrepProduct();
        this.product.setProduct(new DigitalTestPrepBook());
        this.product.getProduct().setId(productId);
        this.product.getProduct().setStoreType("TEST_PREP");
        this.productInfo = MyTestPrepManager.getInstance().getOrCreateProductInfo(productId);
        this.product.getProduct().setCoverImage(this.productInfo.getImageUrl());
        type = Type.BOOK;
    }

    /**
     * Returns the known entity for the id, or a new one when none exists and updateOnAdd is set.
     */
    public static MyTestPrepProductEntity getOrCreate(String productId, boolean updateOnAdd) {
        // Rejected before the lookup, so a null id gives an exception rather than a null entity.
        if (productId == null) {
            throw new IllegalArgumentException("Invalid parameters");
        }
        MyTestPrepProductEntity productEntity = MyTestPrepHelper.getEntity(productId);
        if (productEntity == null) {
            if (updateOnAdd) {
                productEntity = new MyTestPrepProductEx(productId);
            }
        }
        return productEntity;
    }

    /**
     * Returns the known entity for the product info, or a new one when none exists and
     * updateOnAdd is set.
     */
    public static MyTestPrepProductEntity getOrCreate(TPProductInfo productInfo, boolean updateOnAdd) {
        if (productInfo == null || productInfo.getBookId() == null) {
            throw new IllegalArgumentException("Invalid parameters");
        }
        MyTestPrepProductEntity productEntity = MyTestPrepHelper.getEntity(productInfo.getBookId());
        if (productEntity == null) {
            if (updateOnAdd) {
                productEntity = new MyTestPrepProductEx(productInfo);
            }
        }
        return productEntity;
    }

    /**
     * Does the same lookup as the other overloads, then writes the response's download and license
     * URLs onto the found or new entity. When no entity exists and updateOnAdd is false, it
     * returns null and the URLs are not stored.
     */
    public static MyTestPrepProductEntity getOrCreate(DownloadResponse downloadResponse,
                                                      boolean updateOnAdd) {
        if (downloadResponse == null || downloadResponse.getId() == null) {
            throw new IllegalArgumentException("Invalid parameters");
        }
        MyTestPrepProductEntity productEntity = MyTestPrepHelper.getEntity(downloadResponse.getId());
        if (productEntity == null) {
            if (updateOnAdd) {
                productEntity = new MyTestPrepProductEx(downloadResponse);
            }
        }
        if (productEntity != null) {
            productEntity.setDownloadUrl(downloadResponse.getDownloadUrl());
            productEntity.setLicenseUrl(downloadResponse.getLicenseUrl());
        }
        return productEntity;
    }

    @Override
    public boolean isPreferredInLandScapeMode() {
        // True when LANDSCAPE is among the product's supported reading modes.
        return product.getProduct().getSupportedReadingModes().contains(ReadingMode.LANDSCAPE);
    }

    @Override
    public LikeStatus getUnitLikeStatus() {
        // Likes are not tracked here: this always reports NO_ACTION, and the setter below ignores
        // its argument.
        return LikeStatus.NO_ACTION;
    }

    @Override
    public void setUnitLikeStatus(LikeStatus likeStatus) {

    }

    @Override
    public boolean hasNextUnitAvailable() {
        return false;
    }

    @Override
    public String getId() {
        return product.getProduct().getId();
    }

    @Override
    public String getParentId() {
        return null;
    }

    @Override
    public String getCoverImage() {
        return this.product.getProduct().getCoverImage();
    }

    @Override
    public String getTitleUnicode() {
        return this.product.getProduct().getTitleUnicode();
    }

    @Override
    public String getTitle() {
        return this.product.getProduct().getTitle();
    }


    @Override
    public float getReadingPercentage() {
        return productInfo.getReadingPercentage();
    }

    @Override
    public void setReadingPercentage(final float readingPercentage) {
        // Uses exact float comparison, so the record is written and the manager told only when the
        // value differs; setting 42.5 twice notifies once.
        if (productInfo.getReadingPercentage() != readingPercentage) {
            productInfo.setReadingPercentage(readingPercentage);
            MyTestPrepManager.getInstance().onProductUpdated(this);
        }
    }

    @Override
    public Type getType() {
        return this.type;
    }

    @Override
    public String getDownloadFilePath() {
        return productInfo.getResolvedDownloadFilePath();
    }

    @Override
    public void setDownloadFilePath(final String downloadFilePath) {
        productInfo.setDownloadFilePath(downloadFilePath);
    }

    @Override
    public String getDownloadLicensePath() {
        return productInfo.getDownloadLicensePath();
    }

    @Override
    public void setDownloadLicensePath(final String downloadLicensePath) {
        String currentPath = productInfo.getDownloadLicensePath();
        // Writes only when the path changes; a null incoming path also counts as a change when a
        // path is stored.
        if (currentPath == null || !currentPath.equals(downloadLicensePath)) {
            productInfo.setDownloadLicensePath(downloadLicensePath);
        }
    }

    @Override
    public void setUnitProgress(final int progress) {

    }

    @Override
    public long getDownloadReference() {
        return productInfo.getDownloadReference();
    }

    @Override
    public void setDownloadReference(final long downloadReference) {
        productInfo.setDownloadReference(downloadReference);
    }

    @Override
    public boolean isEmbeddedFontBook() {
        return product.getProduct().getEmbeddedFont();
    }

    @Override
    public long getLastModifiedTime() {
        return productInfo.getLastModifiedTime();
    }

    @Override
    public void setLastModifiedTime(long lastModifiedTime) {
        // Unlike the other notifying setters, this tells the manager even when the time is
        // unchanged.
        productInfo.setLastModifiedTime(lastModifiedTime);
        MyTestPrepManager.getInstance().onProductUpdated(this);
    }

    @Override
    public ProductStatus getProductStatus() {
        return productInfo.getStatus();
    }

    @Override
    public void setProductStatus(final ProductStatus updatedProductStatus) {
        ProductStatus current = productInfo.getStatus();
        // updatedProductStatus must be non-null because its value is read for this log line, and
        // the stored status must be non-null for the equals check below.
        Logger.error(TAG, getId() + ": current : " + current + "--->" + updatedProductStatus.getValue());
        // The new status is stored before listeners are notified, so they read the updated value;
        // setting the same status again rewrites it without notifying.
        productInfo.setStatus(updatedProductStatus);
        if (!current.equals(updatedProductStatus)) {
            MyTestPrepManager.getInstance().onProductUpdated(this);
        }
    }

    @Override
    public boolean isPresentInLibrary() {
        return this.product.getPresentInLibrary();
    }

    @Override
    public DownloadState getDownloadState() {
        return productInfo.getDownloadState();
    }

    @Override
    public void setDownloadState(DownloadState downloadState) {
        Logger.error("MYTESTPREPPRODUCTS", getId() + " DownloadState --> " + downloadState.getName());
        // Nothing happens, not even the status mapping, when the state is unchanged; the current
        // state must be non-null for this check.
        if (!getDownloadState().equals(downloadState)) {
            productInfo.setDownloadState(downloadState);
            // Maps download state to product status: NONE, FAILED and DELETED go back to
            // PURCHASED, either waiting state goes to DOWNLOADING, and COMPLETED goes to ONDEVICE.
            // Any other state leaves the status as is. Each mapping goes through setProductStatus,
            // which notifies the manager when the status changes.
            switch (downloadState) {
                case NONE:
                    this.setProductStatus(ProductStatus.PURCHASED);
                    break;
                case FAILED:
                case DELETED:
                    this.setProductStatus(ProductStatus.PURCHASED);
                    break;
                case WAITING_LICENSE_DOWNLOAD:
                case WAITING_PRODUCT_DOWNLOAD:
                    this.setProductStatus(ProductStatus.DOWNLOADING);
                    break;
                case COMPLETED:
                    this.setProductStatus(ProductStatus.ONDEVICE);
                    break;
            }
            // The failure reason is read from the record at this point, so
            // setDownloadFailureReason must be called before setDownloadState(FAILED) for the
            // storage toast to appear.
            switch (downloadState) {
                case FAILED: {
                    // 1006: download failed for lack of storage space
                    if (getDownloadFailureReason() == 1006) {
                        FontUtils.showToast(CommonUtils.getApplication(),
                                CommonUtils.getApplication().getString(R.string.
                                        tp_not_enough_storage_available), Toast.LENGTH_LONG);
                    }
                }
            }
        }
    }

    public int getDownloadFailureReason() {
        return productInfo.getDownloadFailureReason();
    }

    @Override
    public void setDownloadFailureReason(int downloadFailureReason) {
        productInfo.setDownloadFailureReason(downloadFailureReason);
    }

    @Override
    public String getDownloadUrl() {
        return productInfo.getDownloadUrl();
    }

    @Override
    public void setDownloadUrl(final String downloadUrl) {
        productInfo.setDownloadUrl(downloadUrl);
    }

    @Override
    public String getLicenseUrl() {
        return productInfo.getLicenseUrl();
    }

    @Override
    public void setLicenseUrl(final String licenseUrl) {
        productInfo.setLicenseUrl(licenseUrl);
    }

    @Override
    public boolean isUnicode() {
        // Always the opposite of isEmbeddedFontBook.
        return !this.product.getProduct().getEmbeddedFont();
    }

    @Override
    public String getLanguage() {
        return product.getProduct().getLang();
    }

    @Override
    public String getStoreType() {
        return this.product.getProduct().getStoreType();
    }

    @Override
    public String getPromoId() {
        // Returns an empty id rather than null.
        return "";
    }

    @Override
    public String getImageUrl() {
        // Same value as getCoverImage; in the skeleton constructors that value is the manager
        // record's image URL.
        return getCoverImage();
    }

    @Override
    public void updateInDB() {
        // Saves only the progress record; the catalog product is not persisted here.
        MyTestPrepHelper.saveProductInfo(this.productInfo);
    }

    @Override
    public DigitalTestPrepBook getDigitalTestPrepProduct() {
        return this.product != null ? this.product.getProduct() : null;
    }

    @Override
    public float getDownloadingPercentage() {
        return 0;
    }

    @Override
    public void setDownloadingPercentage(float downloadingPercentage) {
        this.downloadingPercentage = downloadingPercentage;
    }

    @Override
    public ProductStatus getStatus() {
        return productInfo.getStatus();
    }

    @Override
    public void setDownloadStartTime(final long startTime) {
        this.downloadStartTime = startTime;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by id against any MyTestPrepProductEntity, so a wrapper of the server
        // product and a skeleton with the same id are equal; hashCode below hashes the same id to
        // stay consistent.
        boolean equals = false;
        if (o != null) {
            if (o == this) {
                equals = true;
            } else if (o instanceof MyTestPrepProductEntity) {
                equals = ((MyTestPrepProductEntity) o).getId().equals(getId());
            }
        }

        return equals;
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    /**
     * Sorts by last modified time with the newest first. For example, if this entity's time is 100
     * and the other's is 200, the result is positive, so this entity sorts after the other. A null or
     * foreign object returns this entity's own time.
     */
    @Override
    public int compareTo(Object another) {
        int compareTo;
        if (another == null) {
            compareTo = (int) getLastModifiedTime();
        } else if (!(another instanceof MyTestPrepProductEntity)) {
            compareTo = (int) getLastModifiedTime();
        } else {
            long otherTime = ((MyTestPrepProductEntity) another).getLastModifiedTime();
            compareTo = otherTime > getLastModifiedTime() ? 1 : (otherTime < getLastModifiedTime() ? -1 : 0);
        }
        return compareTo;
    }

    @Override
    public int getStudyMaterialCount() {
        return this.product.getProduct().getStudyMaterialCount();
    }

    @Override
    public int getFullMockTestCount() {
        return this.product.getProduct().getMockTestCount();
    }

    @Override
    public int getPracticeTestCount() {
        return this.product.getProduct().getPracticeTestCount();
    }

    @Override
    public TestMetaData getTestMetaData() {
        TestType testType;

        // A product with at least one full mock test, for example two mocks and ten practice
        // tests, is typed MOCK, and with zero mocks it is PRACTICE; a new TestMetaData with an
        // empty second argument is built on each call.
        if (this.getFullMockTestCount() > 0) {
            testType = TestType.MOCK;
        } else {
            testType = TestType.PRACTICE;
        }
        return new TestMetaData(testType, "");
    }

    @Override
    public void setTestTakenNumber(int currentIndex, boolean isReloadRequired) {
        // The stored count is compared as a float: a stored 3 and a new index 3 skip the write. No
        // manager notification is sent here, whatever isReloadRequired says.
        if ((float) productInfo.getTestTaken() != currentIndex) {
            productInfo.setTestTaken(currentIndex);
        }
    }

    @Override
    public void setStudyTakenNumber(int i, boolean isReloadRequired) {
        // Same rule as setTestTakenNumber, applied to the count of study items read.
        if ((float) productInfo.getStudyRead() != i) {
            productInfo.setStudyRead(i);
        }
    }

    @Override
    public void setTestResultInfo(Percentile percentile, ScoreInfo scoreInfo) {

    }

    @Override
    public boolean getMathSupportNeeded() {
        return this.product.getProduct().getMathNeeded();
    }

    @Override
    public void setTestPercentage(float completionPercentage, boolean isReloadRequired) {
        // Writes only on a change, and tells the manager only when isReloadRequired is true, so a
        // caller passing false stores the value without triggering a product update.
        if (productInfo.getTestPercentage() != completionPercentage) {
            productInfo.setTestPercentage(completionPercentage);
            if (isReloadRequired) {
                MyTestPrepManager.getInstance().onProductUpdated(this);
            }
        }
    }

    @Override
    public void setStudyPercentage(float completionPercentage, boolean isReloadRequired) {
        // Same rule as setTestPercentage, applied to study progress.
        if (productInfo.getStudyPercentage() != completionPercentage) {
            productInfo.setStudyPercentage(completionPercentage);
            if (isReloadRequired) {
                MyTestPrepManager.getInstance().onProductUpdated(this);
            }
        }
    }
}
