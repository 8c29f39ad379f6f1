/*
 * Serializable record of a product's download and progress state: ids, store type, download and
 * license URLs and paths, product status, download state and reference, and reading, study and
 * test figures. The status and download-state setters replace null with a default, and the
 * license-path setter stores an empty string for any value CommonUtils.isNullOrBlank flags.
 * getResolvedDownloadFilePath uses the private encodePath helper to try a URL-encoded form of the
 * stored path before falling back to the raw one. Equality and hash code depend on the book id
 * alone.
 */
package com.privovan.epubreader.model.entity;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.download.model.entity.DownloadState;
import com.ralnofen.download.model.entity.ProductStatus;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;

public class TPProductInfo implements Serializable {

    private String bookId = null;
    private String userId = null;
    private String storeType = "TEST_PREP";
    private String downloadUrl = null;
    private String licenseUrl = null;
    private int downloadFailureReason;
    private String downloadFilePath = null;
    private String downloadLicensePath = null;
    private ProductStatus status = ProductStatus.NOT_IN_MYPRODUCTS;
    /**
     * The three percentage fields start at -1 rather than 0, so an untouched record differs from
     * one set to zero progress.
     */
    private float readingPercentage = -1;
    private long lastModifiedTime = 0;
    /**
     * -1 until setDownloadReference supplies a value.
     */
    private long downloadReference = -1;
    private DownloadState downloadState = DownloadState.NONE;
    private String imageUrl = null;
    private float studyPercentage = -1;
    private float testPercentage = -1;
    private int testTaken = 0;
    private int studyRead = 0;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the encoded path only when it differs from the stored path and a file exists there;
     * otherwise, including when anything throws, the stored path is returned as is. Example:
     * "/data/My Book/x.epub" encodes to "/data/My+Book/x.epub"; if that file exists it is
     * returned, else the original. A null stored path throws on the equals call, is logged, and
     * null is returned.
     */
    public String getResolvedDownloadFilePath() {

        String url = null;
        try {
            url = encodePath(this.downloadFilePath);
            // Skips the disk check when encoding changed nothing, since the raw path would be
            // returned either way.
            if (!this.downloadFilePath.equals(url)) {
                if ((new File(url)).exists()) {
                    return url;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        // Logged on every fallback, whether or not an exception occurred.
        Logger.debug("Dnwld", "path : " + this.downloadFilePath + " id : " + this.bookId);
        return this.downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public String getDownloadLicensePath() {
        Logger.debug("Lic", "path : " + this.downloadLicensePath + " id : " + this.bookId);
        return downloadLicensePath;
    }

    public void setDownloadLicensePath(String downloadLicensePath) {
        this.downloadLicensePath = downloadLicensePath;
        // Values flagged by CommonUtils.isNullOrBlank are stored as an empty string.
        if (CommonUtils.isNullOrBlank(this.downloadLicensePath))
            this.downloadLicensePath = "";
    }

    public long getDownloadReference() {
        return downloadReference;
    }

    public void setDownloadReference(long downloadReference) {
        this.downloadReference = downloadReference;
    }

    public ProductStatus getStatus() {
        return status;
    }

    public void setStatus(ProductStatus status) {
        this.status = status;
        // A null status falls back to NOT_IN_MYPRODUCTS, the field's starting value.
        if (status == null)
            this.status = ProductStatus.NOT_IN_MYPRODUCTS;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        // Locks on a string literal; literals are interned, so this monitor is shared by every
        // piece of code that synchronizes on "TP_LOCK", not by this instance alone.
        synchronized ("TP_LOCK") {
            this.lastModifiedTime = lastModifiedTime;
        }
    }

    public float getReadingPercentage() {
        return readingPercentage;
    }

    public void setReadingPercentage(float readingPercentage) {
        this.readingPercentage = readingPercentage;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
        // A null state falls back to NONE, the field's starting value.
        if (downloadState == null)
            this.downloadState = DownloadState.NONE;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    /**
     * @param path path.
     * @return URL-ENCODED path.
     */
    private String encodePath(String path) {
        // Splits on File.separator, which split reads as a regular expression, URL-encodes each
        // segment as UTF-8, and adds a separator before each segment that passes the
        // CommonUtils.isNullOrBlank check. A relative path gains a leading separator: "data/a b"
        // becomes "/data/a+b".
        try {
            String[] folders = path.split(File.separator);
            StringBuilder encodedPath = new StringBuilder("");
            for (String folderName : folders) {
                String encodedName = URLEncoder.encode(folderName, "UTF-8");
                if (!CommonUtils.isNullOrBlank(encodedName)) {
                    encodedPath.append(File.separator).append(encodedName);
                }
            }
            path = encodedPath.toString();
        } catch (Exception ex) {
        }
        // On any exception path still holds the input, so the input comes back unchanged.
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o == this) {
            return true;
        }
        if (!(o instanceof TPProductInfo)) {
            return false;
        }

        TPProductInfo toCompare = (TPProductInfo) o;
        // Compares book ids only, ignoring every other field; the argument's book id must be
        // non-null or this throws NullPointerException.
        return toCompare.getBookId().equals(this.getBookId());
    }

    @Override
    public int hashCode() {
        // Hashes the book id alone, matching equals; a null book id throws NullPointerException.
        return this.getBookId().hashCode();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getDownloadFailureReason() {
        return downloadFailureReason;
    }

    public void setDownloadFailureReason(int downloadFailureReason) {
        this.downloadFailureReason = downloadFailureReason;
    }

    public float getStudyPercentage() {
        return studyPercentage;
    }

    public void setStudyPercentage(float studyPercentage) {
        this.studyPercentage = studyPercentage;
    }

    public float getTestPercentage() {
        return testPercentage;
    }

    public void setTestPercentage(float testPercentage) {
        this.testPercentage = testPercentage;
    }

    public int getTestTaken() {
        return testTaken;
    }

    public void setTestTaken(int testTaken) {
        this.testTaken = testTaken;
    }

    public int getStudyRead() {
        return studyRead;
    }

    public void setStudyRead(int studyRead) {
        this.studyRead = studyRead;
    }
}
