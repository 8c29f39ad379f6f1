/*
 * Declares what a test-prep product exposes on top of ReaderEntity: counts of practice tests, full
 * mock tests and study material, library presence, catalog data, download and license URLs,
 * product status, last-modified time and download progress. The test and study progress setters
 * take an isReloadRequired flag alongside the value.
 */
package com.privovan.epubexam.myproduct;

import com.privovan.epubexam.model.entity.examresult.Percentile;
import com.privovan.epubexam.model.entity.examresult.ScoreInfo;
import com.privovan.epubexam.model.entity.product.DigitalTestPrepBook;
import com.privovan.epubexam.model.entity.product.TestMetaData;
import com.privovan.epubreader.model.entity.ReaderEntity;
import com.ralnofen.download.model.entity.ProductStatus;

public interface MyTestPrepProductEntity extends ReaderEntity {

  boolean getMathSupportNeeded();

  int getPracticeTestCount();

  int getFullMockTestCount();

  int getStudyMaterialCount();

  boolean isPresentInLibrary();

  DigitalTestPrepBook getDigitalTestPrepProduct();

  void setDownloadUrl(String downloadUrl);

  void setLicenseUrl(String licenseUrl);

  ProductStatus getProductStatus();

  void setProductStatus(final ProductStatus productStatus);

  void setTestResultInfo(Percentile percentile, ScoreInfo scoreInfo);

  /**
   * In MyTestPrepProductEx the flag decides whether a changed percentage also triggers the
   * manager's product-updated call.
   */
  void setTestPercentage(float completionPercentage, boolean isReloadRequired);

  void setStudyPercentage(float completionPercentage, boolean isReloadRequired);

  void setTestTakenNumber(int currentIndex, boolean isReloadRequired);

  void setStudyTakenNumber(int i, boolean isReloadRequired);

  TestMetaData getTestMetaData();

  public long getLastModifiedTime();

  float getDownloadingPercentage();

  public ProductStatus getStatus();
}
