/*
 * Root object Gson builds from the stored config JSON, holding the base URLs and the device
 * settings.
 */
package com.privovan.common.model.entity.commonupgrade;

public class CommonUpgInfo {

    private CommonUrls baseUrl;
    private CommonDeviceSetting deviceSetting;

    public CommonUrls getBaseUrl() {
        return baseUrl;
    }

    public CommonDeviceSetting getDeviceSetting() {
        return deviceSetting;
    }

    @Override
    public String toString() {
        return "data {baseUrl = " + baseUrl + ", deviceSetting = " + deviceSetting + "}";
    }
}
