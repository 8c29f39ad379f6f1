/*
 * Holds the service base URLs and image naming tokens for one build type. The values come either
 * from fixed per-build defaults or from a server config. CommonUpgHelper calls one of applyInfo or
 * applyBuildType and then sets imageQuality. applyInfo overwrites a field only when the incoming
 * value is non-blank, so anything the config leaves out keeps its prior value, which is null on a
 * fresh instance.
 */
package com.privovan.common.model.entity.commonupgrade;

import com.ralnofen.common.helper.common.CommonUtils;

public class CommonUrlsEntity {

    /**
     * PROD is only an initial value that the constructor overwrites; applyBuildType switches on
     * this field to pick a URL set.
     */
    private BuildType buildType = BuildType.PROD;

    private String authorizationUrl;
    private String ssoUrl;
    private String libraryUrl;
    private String paymentUrl;

    private String imageDimensionsIcon;
    private String imageDimensionsFull;
    private String imageDimensionsBanner;
    private String imageDimensionsBackground;

    private String imageQualitiesHigh;
    private String imageQualitiesMedium;
    private String imageQualitiesLow;
    /**
     * Chosen quality token; it stays null until set, and getImageQuality fills it lazily.
     */
    private String imageQuality;

    public CommonUrlsEntity(BuildType buildType) {
        this.buildType = buildType;
    }

    /**
     * A null info, baseUrl, deviceSetting or imageSetting is skipped rather than clearing fields;
     * a config with only baseUrl leaves every image field as it was.
     */
    public void applyInfo(CommonUpgInfo info) {
        if (info != null) {
            applyUrls(info.getBaseUrl());

            if (info.getDeviceSetting() != null && info.getDeviceSetting().getImageSetting() != null) {
                ImageSetting imageSetting = info.getDeviceSetting().getImageSetting();

                applyDimensions(imageSetting.getImageDimensions());
                applyQualities(imageSetting.getImageQualities());
            }
        }
    }

    private void applyUrls(CommonUrls urls) {
        if (urls != null) {
            // Each URL is copied only when it is non-blank, so an empty string in the config
            // cannot replace a URL already set.
            if (!CommonUtils.isNullOrBlank(urls.getAuthorizationUrl())) authorizationUrl = urls.getAuthorizationUrl();
            if (!CommonUtils.isNullOrBlank(urls.getSsoUrl())) ssoUrl = urls.getSsoUrl();
            if (!CommonUtils.isNullOrBlank(urls.getLibraryUrl())) libraryUrl = urls.getLibraryUrl();
            if (!CommonUtils.isNullOrBlank(urls.getPaymentUrl())) paymentUrl = urls.getPaymentUrl();
        }
    }

    private void applyDimensions(ImageDimensions imageDimensions) {
        if (imageDimensions != null) {
            if (!CommonUtils.isNullOrBlank(imageDimensions.getIcon())) imageDimensionsIcon = imageDimensions.getIcon();
            if (!CommonUtils.isNullOrBlank(imageDimensions.getFull())) imageDimensionsFull = imageDimensions.getFull();
            if (!CommonUtils.isNullOrBlank(imageDimensions.getBanner())) imageDimensionsBanner = imageDimensions.getBanner();
            if (!CommonUtils.isNullOrBlank(imageDimensions.getBackground())) imageDimensionsBackground = imageDimensions.getBackground();
        }
    }

    private void applyQualities(ImageQualities imageQualities) {
        if (imageQualities != null) {
            if (!CommonUtils.isNullOrBlank(imageQualities.getHigh())) imageQualitiesHigh = imageQualities.getHigh();
            if (!CommonUtils.isNullOrBlank(imageQualities.getLow())) imageQualitiesLow = imageQualities.getLow();
            if (!CommonUtils.isNullOrBlank(imageQualities.getMedium())) imageQualitiesMedium = imageQualities.getMedium();
        }
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }

    public String getLibraryUrl() {
        return libraryUrl;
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

    public String getImageQualitiesMedium() {
        return imageQualitiesMedium;
    }

    public String getImageQualitiesLow() {
        return imageQualitiesLow;
    }

    /**
     * Falls back to "h" when nothing has set the token, for example after applyInfo received no
     * qualities and CommonUpgHelper then set imageQuality to a null low value.
     */
    public String getImageQuality() {
        if (imageQuality == null)
            resetImageQuality();

        return imageQuality;
    }

    public void setImageQuality(String imageQuality) {
        this.imageQuality = imageQuality;
    }

    public enum BuildType {
        DEV("DEV"),
        QA("QA"),
        STAGE("STAGE"),
        PROD("PROD");

        private String name;

        BuildType(String name) {
            this.name = name;
        }

        /**
         * Matches the label case-insensitively; null, blank or unknown input gives PROD, so "qa"
         * gives QA and "prod2" gives PROD.
         */
        public static BuildType fromName(String buildType) {
            BuildType type = PROD;
            if (!CommonUtils.isNullOrBlank(buildType)) {
                BuildType[] buildTypes = BuildType.values();
                for (BuildType item : buildTypes) {
                    if (item.name.equalsIgnoreCase(buildType)) {
                        type = item;
                        break;
                    }
                }
            }

            return type;
        }
    }

    /**
     * The default branch covers PROD; image defaults are applied after the URLs for every build
     * type.
     */
    public void applyBuildType() {
        switch (buildType) {
            case DEV:
                setDevUrls();
                break;
            case STAGE:
                setStageUrls();
                break;
            case QA:
                setQaUrls();
                break;
            default:
                setProdUrls();
                break;
        }
        setImageDefaults();
    }

    /**
     * Starts imageQuality at the high token; CommonUpgHelper may then replace it with the low one.
     */
    private void setImageDefaults() {
        imageDimensionsIcon = "icon_l_";
        imageDimensionsFull = "full_l_";
        imageDimensionsBanner = "banner_l_";
        imageDimensionsBackground = "background_l_";

        imageQualitiesHigh = "h";
        imageQualitiesMedium = "m";
        imageQualitiesLow = "l";

        imageQuality = imageQualitiesHigh;
    }

    /**
     * Hard-codes "h" instead of reading imageQualitiesHigh, so a high token that came from the
     * server is not used here.
     */
    public void resetImageQuality() {
        imageQuality = "h";
    }

    /**
     * Fixed base URLs for each build type; within each set, the authorization and library URLs are
     * equal.
     */
    private void setProdUrls() {
        authorizationUrl = "https://lib.service.example/api/v1/";
        ssoUrl = "https://accounts.service.example/api/v1/";
        libraryUrl = "https://lib.service.example/api/v1/";
        paymentUrl = "https://orders.service.example/api/v1/";
    }

    private void setDevUrls() {
        authorizationUrl = "http://dev.library.internal.example/api/v1/";
        ssoUrl = "http://dev.accounts.internal.example/api/v1/";
        libraryUrl = "http://dev.library.internal.example/api/v1/";
        paymentUrl = "http://dev.order.internal.example/api/v1/";
    }

    private void setQaUrls() {
        authorizationUrl = "http://qa-library.internal.example/api/v1/";
        ssoUrl = "http://qa-accounts.internal.example/api/v1/";
        libraryUrl = "http://qa-library.internal.example/api/v1/";
        paymentUrl = "http://qa-order.internal.example/api/v1/";
    }

    private void setStageUrls() {
        authorizationUrl = "https://stage-lib.service.example/api/v1/";
        ssoUrl = "https://stage-accounts.service.example/api/v1/";
        libraryUrl = "https://stage-lib.service.example/api/v1/";
        paymentUrl = "https://stage-orders.service.example/api/v1/";
    }


}
