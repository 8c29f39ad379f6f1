/*
 * Image-setting node of the config JSON that pairs qualities with dimensions. CommonUrlsEntity
 * reads both parts only when this object is non-null.
 */
package com.privovan.common.model.entity.commonupgrade;

public class ImageSetting {

    private ImageQualities imageQualities;
    private ImageDimensions imageDimensions;

    public ImageQualities getImageQualities() {
        return imageQualities;
    }

    public ImageDimensions getImageDimensions() {
        return imageDimensions;
    }

    @Override
    public String toString() {
        return "imageSetting {imageQualities = " + imageQualities + ", imageDimensions = " + imageDimensions + "}";
    }
}
