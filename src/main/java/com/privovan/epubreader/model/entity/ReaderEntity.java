/*
 * Contract for anything the reader can open, joining Downloadable, Serializable and raw Comparable
 * with queries for language, font and orientation needs, reading percentage, license path, entity
 * type, unit progress and like status.
 */
package com.privovan.epubreader.model.entity;

import com.ralnofen.download.model.entity.Downloadable;

import java.io.Serializable;

public interface ReaderEntity extends Downloadable, Serializable, Comparable {
    enum Type {
        UNKNOWN,
        BOOK,
        CHAPTER,
        SAMPLE
    }
    String getLanguage();
    boolean isUnicode();
    boolean isEmbeddedFontBook();
    boolean isPreferredInLandScapeMode();
    float getReadingPercentage();
    void setReadingPercentage(float readingPercentage);

    String getDownloadLicensePath();

    /**
     * Retrieves the type of this entity.
     * @return the type.
     */
    Type getType();
    void setUnitProgress(int progress);
    LikeStatus getUnitLikeStatus();
    void setUnitLikeStatus(LikeStatus likeStatus);
    boolean hasNextUnitAvailable();

}
