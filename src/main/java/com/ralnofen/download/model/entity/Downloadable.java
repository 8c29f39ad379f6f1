/*
 * Contract for an item the download code can handle: identity, URLs, and the stored file path that
 * DownloadPaths.fixDownloadFilePath reads and rewrites. It also covers download state, reference
 * id, progress and timing setters, and updateInDB for persisting changes.
 */
package com.ralnofen.download.model.entity;

/**
 * Common Attributes of a Downloadable item
 *
 */

public interface Downloadable {

    /**
     * DownloadPayload and the analytics helper both use this value as the product id.
     */
    String getId();

    String getParentId();

    String getDownloadUrl();

    String getImageUrl();

    String getDownloadFilePath();

    String getCoverImage();

    String getPromoId();

    String getStoreType();

    String getTitle();

    String getTitleUnicode();

    DownloadState getDownloadState();

    void setDownloadState(DownloadState downloadState);

    void setDownloadReference(long downloadId);

    void setDownloadFilePath(String downloadFilePath);

    long getDownloadReference();

    void setDownloadingPercentage(float downloadingPercentage);

    void updateInDB();

    void setDownloadFailureReason(int reason);

    void setDownloadLicensePath(String licenseFilePath);

    void setDownloadStartTime(long downloadStartedTime);

    void setLastModifiedTime(long lastModifiedTime);

    String getLicenseUrl();

}
