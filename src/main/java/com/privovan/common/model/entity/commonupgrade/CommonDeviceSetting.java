/*
 * Device-setting node of the config JSON; it only wraps the image settings that
 * CommonUrlsEntity.applyInfo reads.
 */
package com.privovan.common.model.entity.commonupgrade;

public class CommonDeviceSetting {

    private ImageSetting imageSetting;

    public ImageSetting getImageSetting() {
        return imageSetting;
    }

    @Override
    public String toString() {
        return "deviceSetting {imageSetting = " + imageSetting + "}";
    }
}
