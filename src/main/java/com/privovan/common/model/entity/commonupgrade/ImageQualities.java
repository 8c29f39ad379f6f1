/*
 * Image-quality node of the config JSON with high, low and medium tokens. Only non-blank values
 * are copied by CommonUrlsEntity.
 */
package com.privovan.common.model.entity.commonupgrade;

public class ImageQualities {

    private String high;
    private String low;
    private String medium;

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getMedium() {
        return medium;
    }

    @Override
    public String toString() {
        return "imageQualities {high = " + high + ", low = " + low + ", medium = " + medium + "}";
    }
}
