/*
 * Presents one step unit as a test-prep product entity that reader and download code can handle
 * like a book. At construction it copies the download details from a DownloadableUnit into an
 * in-memory TPProductInfo. Title, parent step, type, language, font and math flags and the
 * next-unit flag are read from the wrapped StepUnitMem. Unit progress, like status and test
 * results go through the StepUnitManager singleton, keyed by the step unit's own id. Test metadata
 * takes its course id from CourseManager, and many store-related getters return fixed values.
 */
package com.privovan.home.model.entity.step;

import com.privovan.download.model.entities.DownloadableUnit;
import com.privovan.epubexam.model.entity.examresult.Percentile;
import com.privovan.epubexam.model.entity.examresult.ScoreInfo;
import com.privovan.epubexam.model.entity.product.DigitalTestPrepBook;
import com.privovan.epubexam.model.entity.product.Price;
import com.privovan.epubexam.model.entity.product.TestMetaData;
import com.privovan.epubexam.model.entity.product.TestType;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubreader.model.entity.LikeStatus;
import com.privovan.epubreader.model.entity.ReaderEntity;
import com.privovan.epubreader.model.entity.TPProductInfo;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.model.manager.StepUnitManager;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.entity.step.sync.StepUnitType;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.download.model.entity.DownloadState;
import com.ralnofen.download.model.entity.ProductStatus;

import java.util.ArrayList;

/**
 * Wrapper on stepUnit to mimic the Book, Library or any other Entity.
 */
public class StepUnitProductEntity implements MyTestPrepProductEntity {

    /**
     * Holds the id, store type, URLs, file paths, status, download reference, timestamps and
     * percentages; each setter below that writes download or percentage data stores it here, and
     * the matching getter reads it back.
     */
    private final TPProductInfo productInfo = new TPProductInfo();
    /**
     * Source of the title, parent step id, unit type, language, font and math flags and next-unit
     * flag, and of the id passed to every StepUnitManager call.
     */
    private final StepUnitMem stepUnit;
    /**
     * Cached unit progress; starts at 0 and changes only through setUnitProgress, which also
     * persists it.
     */
    private int unitProgress;
    
    /**
     * getId will return the downloadable unit's id, while manager calls use the step unit's id, so
     * the two ids come from different objects. Store type is fixed to TEST_PREP and the status
     * starts as ONDEVICE.
     */
    public StepUnitProductEntity(DownloadableUnit downloadableUnit, StepUnitMem stepUnit) {
        this.stepUnit = stepUnit;
        productInfo.setBookId(downloadableUnit.getId());
        productInfo.setStoreType("TEST_PREP");
        setLicenseUrl(downloadableUnit.getLicenseUrl());
        setDownloadUrl(downloadableUnit.getDownloadUrl());
        setDownloadLicensePath(downloadableUnit.getLicensePath());
        setDownloadFilePath(downloadableUnit.getFilePath());
        setProductStatus(ProductStatus.ONDEVICE);
    }
    
    @Override
    public String getId() {
        return productInfo.getBookId();
    }

    @Override
    public String getTitle() {
        return stepUnit.getTitleUni();
    }

    @Override
    public String getStoreType() {
        return productInfo.getStoreType();
    }

    @Override
    public long getDownloadReference() {
        return productInfo.getDownloadReference();
    }

    @Override
    public void setDownloadReference(long downloadReference) {
        productInfo.setDownloadReference(downloadReference);
    }

    @Override
    public ProductStatus getStatus() {
        return null;
    }

    @Override
    public String getPromoId() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getCoverImage() {
        return null;
    }

    @Override
    public String getTitleUnicode() {
        return stepUnit.getTitleUni();
    }

    public String getAuthor() {
        return "";
    }

    @Override
    public String getParentId() {
        // The owning step's id serves as the parent id.
        return stepUnit.getStepId();
    }

    @Override
    public void setLastModifiedTime(long lastModifiedTime) {
        productInfo.setLastModifiedTime(lastModifiedTime);
    }

    @Override
    public long getLastModifiedTime() {
        return productInfo.getLastModifiedTime();
    }

    @Override
    public void updateInDB() {
    }

    @Override
    public String getDownloadUrl() {
        return productInfo.getDownloadUrl();
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        productInfo.setDownloadUrl(downloadUrl);
    }

    @Override
    public String getLicenseUrl() {
        return productInfo.getLicenseUrl();
    }
    
    @Override
    public void setLicenseUrl(String licenseUrl) {
        productInfo.setLicenseUrl(licenseUrl);
    }
    
    public int getDownloadFailureReason() {
        return productInfo.getDownloadFailureReason();
    }

    @Override
    public void setDownloadFailureReason(int downloadFailureReason) {
        productInfo.setDownloadFailureReason(downloadFailureReason);
    }

    @Override
    public ProductStatus getProductStatus() {
        return productInfo.getStatus();
    }

    @Override
    public void setProductStatus(ProductStatus status) {
        productInfo.setStatus(status);
    }

    @Override
    public boolean isPresentInLibrary() {
        return true;
    }

    public Price getPrice() {
        return null;
    }

    public boolean isFree() {
        return true;
    }

    @Override
    public DigitalTestPrepBook getDigitalTestPrepProduct() {
        return null;
    }

    @Override
    public float getDownloadingPercentage() {
        return 0;
    }

    @Override
    public void setDownloadingPercentage(float downloadingPercentage) {
    }

    @Override
    public int getStudyMaterialCount() {
        // For a STUDY, MOCK or PRACTICE unit exactly one of these three counts is 1; e.g. a MOCK
        // unit reports 0 study materials, 1 full mock test and 0 practice tests.
        return stepUnit.getType() == StepUnitType.STUDY ? 1: 0;
    }

    @Override
    public int getFullMockTestCount() {
        return stepUnit.getType() == StepUnitType.MOCK ? 1 : 0;
    }

    @Override
    public int getPracticeTestCount() {
        
        return stepUnit.getType() == StepUnitType.PRACTICE ? 1: 0;
    }

    @Override
    public TestMetaData getTestMetaData() {
        
        final TestType testType;
        // Only MOCK and PRACTICE map directly; every other unit type, STUDY included, falls to the
        // default and is reported as a MOCK test.
        switch(stepUnit.getType()) {
            case MOCK : 
                testType = TestType.MOCK;
                break;
            case PRACTICE :
                testType = TestType.PRACTICE;
                break;
            default :
                testType = TestType.MOCK;
                
        }
        
        // The course id is the CourseManager singleton's current course, not a value held by the
        // unit.
        return new TestMetaData(testType, CourseManager.getInstance().getCourseId());
    }

    @Override
    public boolean getMathSupportNeeded() {
        return stepUnit.isMathNeeded();
    }

    @Override
    public void setTestPercentage(float testPercentage, boolean isChildBook) {
       // isChildBook is ignored; the value is kept as a float and rounded only when read.
       productInfo.setTestPercentage(testPercentage);
    }

    
    public int getTestPercentage() {
        // Math.round on a float rounds half up, e.g. a stored 66.5 reads back as 67 and 66.4 as
        // 66.
        return Math.round(productInfo.getTestPercentage());
    }

    @Override
    public void setStudyPercentage(float studyPercentage, boolean isChildBook) {
        productInfo.setStudyPercentage(studyPercentage);
    }

    public int getStudyPercentage() {
        return Math.round(productInfo.getStudyPercentage());
    }

    public ArrayList<Object> getTestPrepCategories() {

        return null;
    }

    @Override
    public void setTestTakenNumber(int testTakenNumber, boolean isChildBook) {
        // Not implemented!
    }

    public int getTestTakenNumber() {
        return 0;
    }

    @Override
    public void setStudyTakenNumber(int studyTakenNumber, boolean isChildBook) {
       // Not implemented!
    }

    public int getStudyTakenNumber() {
        return 0;
    }

    @Override
    public void setTestResultInfo(Percentile percentile, ScoreInfo scoreInfo) {
        
        // Test results are not kept in productInfo; they are handed straight to StepUnitManager
        // under the step unit's id.
        StepUnitManager.getInstance().updateUnitProgressInfo(stepUnit.getId(), percentile, scoreInfo);
        
    }

    @Override
    public String getDownloadFilePath() {
        // Returns the resolved form of the path from productInfo, not necessarily the raw string
        // setDownloadFilePath stored.
        return productInfo.getResolvedDownloadFilePath();
    }

    @Override
    public void setDownloadFilePath(String downloadFilePath) {
        productInfo.setDownloadFilePath(downloadFilePath);
    }

    @Override
    public DownloadState getDownloadState() {
        return productInfo.getDownloadState();
    }

    @Override
    public void setDownloadState(DownloadState state) {
        productInfo.setDownloadState(state);
    }

    @Override
    public void setDownloadStartTime(long downloadStartTime) {
      // Not implemented!
    }

    @Override
    public String getLanguage() {
        // A null or blank unit language falls back to "en"; e.g. "" gives "en", while "fr" is
        // returned unchanged.
        return CommonUtils.isNullOrBlank(stepUnit.getLang()) ? "en" : stepUnit.getLang();
    }

    @Override
    public boolean isUnicode() {
        // Unicode and embedded-font are treated as opposites, so exactly one of the two is true
        // for any unit.
        return !isEmbeddedFontBook();
    }

    @Override
    public boolean isEmbeddedFontBook() {
        return stepUnit.isEmbeddedFont();
    }

    @Override
    public float getReadingPercentage() {
        return productInfo.getReadingPercentage();
    }

    @Override
    public void setReadingPercentage(float readingPercentage) {
        productInfo.setReadingPercentage(readingPercentage);
    }

    @Override
    public ReaderEntity.Type getType() {
        // Every step unit reports itself as a BOOK, whatever its StepUnitType.
        return ReaderEntity.Type.BOOK;
    }

    @Override
    public String getDownloadLicensePath() {
        return productInfo.getDownloadLicensePath();
    }

    @Override
    public void setDownloadLicensePath(String downloadLicensePath) {
       productInfo.setDownloadLicensePath(downloadLicensePath);
    }

    public int getUnitProgress() {
        return unitProgress;
    }

    @Override
    public void setUnitProgress(int progress) {
        // Caches the value first so getUnitProgress reflects it at once, then persists it through
        // StepUnitManager under the step unit's id.
        this.unitProgress = progress;
        StepUnitManager.getInstance().updateUnitProgress(stepUnit.getId(), unitProgress);
    }

    @Override
    public boolean isPreferredInLandScapeMode() {
        return false;
    }

    @Override
    public LikeStatus getUnitLikeStatus() {
       // Like status is not cached here; each call asks StepUnitManager.
       return StepUnitManager.getInstance().getUnitLikeStatus(stepUnit.getId());
    }

    @Override
    public void setUnitLikeStatus(LikeStatus likeStatus) {
        StepUnitManager.getInstance().updateUnitLikeStatus(stepUnit.getId(), likeStatus);
    }

    @Override
    public boolean hasNextUnitAvailable() {
       return stepUnit.hasNextUnit();
    }

    @Override
    public int compareTo(Object another) {
        // For a null or non-product argument the method returns this entity's own last-modified
        // time narrowed to int.
        if(another == null) {
            return (int) (this.getLastModifiedTime());
        }
        if(!(another instanceof MyTestPrepProductEntity)) {
            return (int) (this.getLastModifiedTime());
        }
        long otherTime = ((MyTestPrepProductEntity)another).getLastModifiedTime();
        // Orders by last-modified time, newest first: a newer other entity gives 1, placing this
        // one after it. E.g. this=100 and other=200 gives 1, and equal times give 0. The ternary
        // compares the longs instead of subtracting them.
        return otherTime > this.getLastModifiedTime() ? 1 : (otherTime < this.getLastModifiedTime() ? -1 : 0);
    }
}
