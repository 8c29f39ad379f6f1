/*
 * Adapts a downloaded news quiz unit to the MyTestPrepProductEntity contract so it can be handled
 * like a test-prep product. Both constructors copy the unit's id, license and download URLs and
 * paths into a private TPProductInfo, set store type "TEST_PREP" and set status ONDEVICE. The
 * first also takes title, flags and language from a NewsQuizEntity plus a list position; the
 * second takes the flags directly, with an empty title and position -1. Download, status and
 * progress state lives in productInfo, while many contract methods return fixed values or do
 * nothing.
 */
package com.privovan.news.helper.quiz;

import com.privovan.download.model.entities.DownloadableUnit;
import com.privovan.epubexam.model.entity.examresult.Percentile;
import com.privovan.epubexam.model.entity.examresult.ScoreInfo;
import com.privovan.epubexam.model.entity.product.DigitalTestPrepBook;
import com.privovan.epubexam.model.entity.product.TestMetaData;
import com.privovan.epubexam.model.entity.product.TestType;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubreader.model.entity.LikeStatus;
import com.privovan.epubreader.model.entity.ReaderEntity;
import com.privovan.epubreader.model.entity.TPProductInfo;
import com.privovan.news.model.entities.NewsQuizEntity;
import com.ralnofen.download.model.entity.DownloadState;
import com.ralnofen.download.model.entity.ProductStatus;

public class QuizProductEntity implements MyTestPrepProductEntity {

    /**
     * Holds the download, status and progress state; most accessors delegate to it, and getId
     * reads its book id.
     */
    private final TPProductInfo productInfo = new TPProductInfo();
    /**
     * pos is the list position as a string and is passed into every TestMetaData; "-1" marks an
     * entity built without a position.
     */
    private final String unitTitle, pos;
    private final boolean isMathSupported, isEmbeddedFont;
    private final String language;

    public QuizProductEntity(DownloadableUnit downloadableUnit, NewsQuizEntity newsQuizEntity, int position) {

        this.unitTitle = newsQuizEntity.getTitle();
        isMathSupported = newsQuizEntity.isMathSupported();
        isEmbeddedFont = newsQuizEntity.isEmbeddedFont();
        language = newsQuizEntity.getLanguage();
        pos = String.valueOf(position);

        // Copying these values into productInfo is what makes getId, getLicenseUrl, getDownloadUrl
        // and the path getters return the unit's data.
        this.productInfo.setBookId(downloadableUnit.getId());
        this.productInfo.setStoreType("TEST_PREP");
        this.setLicenseUrl(downloadableUnit.getLicenseUrl());
        this.setDownloadUrl(downloadableUnit.getDownloadUrl());
        this.setDownloadLicensePath(downloadableUnit.getLicensePath());
        this.setDownloadFilePath(downloadableUnit.getFilePath());
        this.setProductStatus(ProductStatus.ONDEVICE);
    }

    public QuizProductEntity(DownloadableUnit downloadableUnit, String language, boolean isMathSupported, boolean isEmbeddedFont) {

        this.isMathSupported = isMathSupported;
        this.isEmbeddedFont = isEmbeddedFont;
        this.language = language;
        unitTitle = "";
        // String.valueOf(-1) gives "-1", the position getTestMetaData then reports.
        pos = String.valueOf(-1);

        this.productInfo.setBookId(downloadableUnit.getId());
        this.productInfo.setStoreType("TEST_PREP");
        this.setLicenseUrl(downloadableUnit.getLicenseUrl());
        this.setDownloadUrl(downloadableUnit.getDownloadUrl());
        this.setDownloadLicensePath(downloadableUnit.getLicensePath());
        this.setDownloadFilePath(downloadableUnit.getFilePath());
        this.setProductStatus(ProductStatus.ONDEVICE);
    }

    @Override
    public long getLastModifiedTime() {
        return productInfo.getLastModifiedTime();
    }

    @Override
    public void setLastModifiedTime(long lastModifiedTime) {
        productInfo.setLastModifiedTime(lastModifiedTime);
    }

    @Override
    public ProductStatus getProductStatus() {
        return productInfo.getStatus();
    }

    @Override
    public void setProductStatus(ProductStatus productStatus) {
        productInfo.setStatus(productStatus);
    }

    /**
     * Always true, with no lookup of any library state.
     */
    @Override
    public boolean isPresentInLibrary() {
        return true;
    }

    /**
     * Always null; no DigitalTestPrepBook is built for a quiz.
     */
    @Override
    public DigitalTestPrepBook getDigitalTestPrepProduct() {
        return null;
    }

    @Override
    public float getDownloadingPercentage() {
        return 0;
    }

    @Override
    public void setDownloadingPercentage(float percentage) {

    }

    /**
     * Separate from getProductStatus, which reads productInfo; this one returns null.
     */
    @Override
    public ProductStatus getStatus() {
        return null;
    }

    @Override
    public int getStudyMaterialCount() {
        return 0;
    }

    @Override
    public int getFullMockTestCount() {
        return 0;
    }

    /**
     * A quiz is reported as exactly one practice test, with zero study material and zero full mock
     * tests.
     */
    @Override
    public int getPracticeTestCount() {
        return 1;
    }

    /**
     * Builds a new TestMetaData on every call, typed QUIZ with the stored position, e.g. "3" for
     * an entity created at position 3.
     */
    @Override
    public TestMetaData getTestMetaData() {
        return new TestMetaData(TestType.QUIZ, pos);
    }

    @Override
    public boolean getMathSupportNeeded() {
        return this.isMathSupported;
    }

    /**
     * Only the percentage reaches productInfo; updatePchRank is ignored here, as in
     * setStudyPercentage.
     */
    @Override
    public void setTestPercentage(float testPercentage, boolean updatePchRank) {
        productInfo.setTestPercentage(testPercentage);
    }

    @Override
    public void setStudyPercentage(float studyPercentage, boolean updatePchRank) {
        productInfo.setStudyPercentage(studyPercentage);
    }

    @Override
    public void setTestTakenNumber(int testTakenNumber, boolean updatePchRank) {

    }

    @Override
    public void setStudyTakenNumber(int studyTakenNumber, boolean updatePchRank) {

    }

    @Override
    public void setTestResultInfo(Percentile percentile, ScoreInfo scoreInfo) {

    }

    @Override
    public String getLanguage() {
        return language;
    }

    /**
     * Inverse of the embedded-font flag: a quiz built with isEmbeddedFont true reports false here.
     */
    @Override
    public boolean isUnicode() {
        return !this.isEmbeddedFontBook();
    }

    @Override
    public boolean isEmbeddedFontBook() {
        return isEmbeddedFont;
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

    @Override
    public void setUnitProgress(int unitProgress) {

    }

    @Override
    public boolean isPreferredInLandScapeMode() {
        return false;
    }

    /**
     * Always NO_ACTION; setUnitLikeStatus below discards its argument, so the status never
     * changes.
     */
    @Override
    public LikeStatus getUnitLikeStatus() {
        return LikeStatus.NO_ACTION;
    }

    @Override
    public void setUnitLikeStatus(LikeStatus like) {

    }

    @Override
    public boolean hasNextUnitAvailable() {
        return false;
    }

    /**
     * Orders newer entities first: returns 1 when the other's last modified time is later, -1 when
     * earlier, 0 when equal; e.g. this at 100 and the other at 200 gives 1, so this sorts after
     * it.
     */
    @Override
    public int compareTo(Object o) {
        // For a null or non-product argument it returns this entity's own last modified time cast
        // to int instead of -1, 0 or 1.
        if (o == null) return (int) getLastModifiedTime();
        if (!(o instanceof MyTestPrepProductEntity)) return (int) getLastModifiedTime();
        long otherTime = ((MyTestPrepProductEntity) o).getLastModifiedTime();
        return otherTime > getLastModifiedTime() ? 1 : (otherTime < getLastModifiedTime() ? -1 : 0);
    }

    @Override
    public DownloadState getDownloadState() {
        return productInfo.getDownloadState();
    }

    @Override
    public void setDownloadState(DownloadState downloadState) {
        productInfo.setDownloadState(downloadState);
    }

    @Override
    public String getId() {
        return productInfo.getBookId();
    }

    @Override
    public long getDownloadReference() {
        return productInfo.getDownloadReference();
    }

    @Override
    public void setDownloadReference(long downloadReference) {
        productInfo.setDownloadReference(downloadReference);
    }

    /**
     * Reads productInfo's resolved download path; setDownloadFilePath below stores the path it
     * receives into productInfo.
     */
    @Override
    public String getDownloadFilePath() {
        return productInfo.getResolvedDownloadFilePath();
    }

    @Override
    public void setDownloadFilePath(String downloadFilePath) {
        productInfo.setDownloadFilePath(downloadFilePath);
    }

    @Override
    public void setDownloadStartTime(long startTime) {

    }

    /**
     * No-op: calling it persists nothing from this object.
     */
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

    /**
     * Comes from the NewsQuizEntity, or is empty for the second constructor; getTitleUnicode
     * returns the same value.
     */
    @Override
    public String getTitle() {
        return unitTitle;
    }

    @Override
    public String getStoreType() {
        return productInfo.getStoreType();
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
        return unitTitle;
    }

    @Override
    public String getParentId() {
        return null;
    }

    @Override
    public String getLicenseUrl() {
        return productInfo.getLicenseUrl();
    }

    @Override
    public void setLicenseUrl(String licenseUrl) {
        productInfo.setLicenseUrl(licenseUrl);
    }

    @Override
    public void setDownloadFailureReason(int downloadFailureReason) {
        productInfo.setDownloadFailureReason(downloadFailureReason);
    }
}
