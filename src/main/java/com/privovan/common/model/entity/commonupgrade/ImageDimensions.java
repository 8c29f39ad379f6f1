/*
 * Image-dimension node of the config JSON with four naming tokens.
 * CommonUrlsEntity.applyDimensions copies each token only when it is non-blank, and toString
 * prints all four.
 */
package com.privovan.common.model.entity.commonupgrade;

public class ImageDimensions {

    private String icon;
    private String full;
    private String banner;
    private String background;

    public String getIcon() {
        return icon;
    }

    public String getFull() {
        return full;
    }

    public String getBanner() {
        return banner;
    }

    public String getBackground() {
        return background;
    }

    @Override
    public String toString() {
        return "imageDimensions {icon = " + icon + ", full = " + full + ", banner = " + banner + ", background = " + background + "}";
    }
}
