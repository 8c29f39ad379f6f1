/*
 * Holds image dimension strings for four image types, plus quality strings, filled through fluent
 * setters. DownloadUtils.resolveImageUrl reads them and puts a dimension in place of {0} and a
 * quality in place of {1}.
 */
package com.ralnofen.download.model.entity;

/**
 * Image Dimensions & Qualities
 *
 */

public class ImageDimenQualityEntity {

    /**
     * One dimension string per DownloadUtils.ImageType. A null value leaves the {0} placeholder
     * unreplaced.
     */
    private String imageDimensionsIcon;
    private String imageDimensionsFull;
    private String imageDimensionsBanner;
    private String imageDimensionsBackground;

    /**
     * The high value is read when resolveImageUrl is asked for high quality.
     */
    private String imageQualitiesHigh;
    private String imageQualitiesMedium;
    private String imageQualitiesLow;

    /**
     * The quality used for every request that is not high quality.
     */
    private String imageQuality;

    /**
     * Each setter returns this, so an entity can be built in one chained expression before it is
     * passed to DownloadUrlsBuilder.setImageDimens.
     */
    public ImageDimenQualityEntity setImageDimensionsIcon(String imageDimensionsIcon) {
        this.imageDimensionsIcon = imageDimensionsIcon;
        return this;
    }

    public ImageDimenQualityEntity setImageDimensionsFull(String imageDimensionsFull) {
        this.imageDimensionsFull = imageDimensionsFull;
        return this;
    }

    public ImageDimenQualityEntity setImageDimensionsBanner(String imageDimensionsBanner) {
        this.imageDimensionsBanner = imageDimensionsBanner;
        return this;
    }

    public ImageDimenQualityEntity setImageDimensionsBackground(String imageDimensionsBackground) {
        this.imageDimensionsBackground = imageDimensionsBackground;
        return this;
    }

    public ImageDimenQualityEntity setImageQualitiesHigh(String imageQualitiesHigh) {
        this.imageQualitiesHigh = imageQualitiesHigh;
        return this;
    }

    public ImageDimenQualityEntity setImageQualitiesMedium(String imageQualitiesMedium) {
        this.imageQualitiesMedium = imageQualitiesMedium;
        return this;
    }

    public ImageDimenQualityEntity setImageQualitiesLow(String imageQualitiesLow) {
        this.imageQualitiesLow = imageQualitiesLow;
        return this;
    }

    public String getImageDimensionsIcon() {
        return imageDimensionsIcon;
    }

    public String getImageDimensionsFull() {
        return imageDimensionsFull;
    }

    public String getImageDimensionsBanner() {
        return imageDimensionsBanner;
    }

    public String getImageDimensionsBackground() {
        return imageDimensionsBackground;
    }

    public String getImageQualitiesHigh() {
        return imageQualitiesHigh;
    }

    public String getImageQuality() {
        return imageQuality;
    }

    /**
     * Without this call, normal-quality URLs keep their {1} placeholder, because the getter then
     * returns null.
     */
    public ImageDimenQualityEntity setImageQuality(String imageQuality) {
        this.imageQuality = imageQuality;
        return this;
    }
}
