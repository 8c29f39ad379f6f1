/*
 * Builds the shared CommonUrlsEntity on the first getInstance call, using the AppConfig build
 * type. loadConfig uses the config JSON saved in preferences when it exists, and otherwise the
 * build-type defaults. selectImageQuality then picks the image quality from the network type. The
 * entity is never rebuilt, so later preference or connectivity changes are not picked up.
 */
package com.privovan.common.model.entity.commonupgrade;

import com.privovan.common.helper.config.AppConfig;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.google.gson.Gson;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.network.ConnectionHelper;
import com.ralnofen.common.helper.preference.PreferenceStore;

/**
 * Process-wide holder of a CommonUrlsEntity built from the AppConfig build type and stored config.
 */
public class CommonUpgHelper {

    private static CommonUpgHelper instance;
    private final Gson gson = new Gson();
    private final CommonUrlsEntity urlsEntity;

    private CommonUpgHelper() {
        urlsEntity = new CommonUrlsEntity(CommonUrlsEntity.BuildType.fromName(AppConfig.getInstance().getBuildType()));

        loadConfig();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static CommonUpgHelper getInstance() {
        if (instance == null) {
            synchronized (CommonUpgHelper.class) {
                if (instance == null)
                    instance = new CommonUpgHelper();
            }
        }
        return instance;
    }

    public CommonUrlsEntity getUrlsEntity() {
        return CommonUpgHelper.getInstance().urlsEntity;
    }

    private void loadConfig() {
        String json = PreferenceStore.getString(EPAppStatePreference.APP_COMMON_CONFIG, "");

        // With stored JSON, applyBuildType is skipped, so only the fields present in that JSON get
        // values and the rest stay null.
        if(!CommonUtils.isNullOrBlank(json)) {
            CommonUpgInfo info = gson.fromJson(json, CommonUpgInfo.class);
            urlsEntity.applyInfo(info);
        } else {
            urlsEntity.applyBuildType();
        }

        selectImageQuality();
    }

    /**
     * Wi-Fi picks the high token and any other connection picks the low one; if that token is
     * null, getImageQuality later falls back to "h".
     */
    private void selectImageQuality() {
        boolean isConnectedWifi = ConnectionHelper.isConnectedWifi(CommonUtils.getApplication());
        if (isConnectedWifi)
            urlsEntity.setImageQuality(urlsEntity.getImageQualitiesHigh());
        else
            urlsEntity.setImageQuality(urlsEntity.getImageQualitiesLow());
    }
}
