/*
 * Base type for anything that can be downloaded. It holds the fixed id and type plus the source
 * URLs, and leaves the paths, failure reason, state and reference id to subclasses. A unit's
 * identity is its id alone, compared without regard to case, so units with ids "Quiz1" and "QUIZ1"
 * are equal. hashCode is also derived from the id, through CommonUtils.hashIgnoreCase.
 */
package com.privovan.download.model.entities;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.download.model.entity.DownloadState;

/**
 * Description : Base class for any downloadable item, identified by its id.
 */
public abstract class DownloadableUnit {
    private final String id;
    private final DownloadableUnitType downloadableUnitType;
    /**
     * The URLs start as "" so they can be read before they are set.
     */
    private String licenseUrl = "";
    private String downloadUrl = "";

    public DownloadableUnit(String id, DownloadableUnitType downloadableUnitType) {
        this.id = id;
        this.downloadableUnitType = downloadableUnitType;
    }

    public String getId() {
        return id;
    }

    public DownloadableUnitType getType() {
        return downloadableUnitType;
    }

    public abstract void setFilePath(String name);

    public abstract String getFilePath();

    public abstract int getDownloadFailureReason();

    public abstract void setDownloadFailureReason(int errorReason);

    public abstract String getLicensePath();

    public abstract void setLicensePath(String licensePath);

    public abstract DownloadState getDownloadState();

    /**
     * In DownloadAbleFileInfo, updateDownloadState also saves the unit through the DAO, while
     * setDownloadState changes only the in-memory value.
     */
    public abstract void updateDownloadState(DownloadState state);

    public abstract void setDownloadState(DownloadState state);

    public abstract long getDownloadReferenceId();

    public abstract void setDownloadReferenceId(long downloadId);

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false before the cast.
        if (!(obj instanceof DownloadableUnit)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        DownloadableUnit rhs = (DownloadableUnit) obj;
        return rhs.id.equalsIgnoreCase(this.id);
    }


    @Override
    public int hashCode() {
        return CommonUtils.hashIgnoreCase(id);
    }
}
