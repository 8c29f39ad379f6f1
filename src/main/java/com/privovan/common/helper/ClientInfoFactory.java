/*
 * Assembles a CurrentClientInfo for this app instance from client, connection and location
 * snapshots taken from shared static helpers, plus values read from stored app-state preferences.
 * buildClientInfo fills each field and calls getInstallReferrer, which falls back to
 * buildUtmSource when no referrer is stored. Preferences are only read here, never written.
 */
package com.privovan.common.helper;

import android.content.Context;

import com.privovan.anim.model.entities.AvatarEvent;
import com.privovan.anim.preference.AvatarPreferences;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.common.model.entity.status.AppInstallType;
import com.privovan.common.model.entity.status.CurrentClientInfo;
import com.ralnofen.common.helper.common.StringUtils;
import com.ralnofen.common.helper.config.AppConfig;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.helper.info.ConnectionInfoHelper;
import com.ralnofen.common.helper.info.LocationInfoHelper;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.model.entity.status.ClientInfo;
import com.ralnofen.common.model.entity.status.ConnectionInfo;
import com.ralnofen.common.model.entity.status.LocationInfo;

public class ClientInfoFactory {

    /**
     * isInstall decides whether avatar data is attached and, while the install event is still
     * unsent, which install type is reported.
     */
    public static CurrentClientInfo buildClientInfo(Context context, boolean isAppOpenRequest, boolean isInstall){
        ClientInfo clientInfo = AppContextHolder.getClientInfo();
        ConnectionInfo connectionInfo = ConnectionInfoHelper.getConnectionInfo();
        LocationInfo locationInfo = LocationInfoHelper.getLocationInfo();
        CurrentClientInfo currentClientInfo = new CurrentClientInfo(clientInfo, locationInfo, connectionInfo);
        currentClientInfo.setAppOpenEvent(isAppOpenRequest);
        currentClientInfo.setAndroidId(AppContextHolder.getAndroidId());
        currentClientInfo.setReferrer(getInstallReferrer(context));
        currentClientInfo.setMimeTypes("png,jpg,webp");

        //set avatar events for api, if not install
        if(!isInstall) {
            // Skipped for an install, so that request carries no avatar events or avatar version;
            // the version is an empty string when none is stored.
            currentClientInfo.setAvatarEvents(AvatarEvent.allEvents());
            currentClientInfo.setAvatarActionsVersion(PreferenceStore.getPreference(AvatarPreferences.AVATAR_CURR_VERSION, ""));
        }

        //set install type, if app install event not sent get the type
        if(!PreferenceStore.getPreference(EPAppStatePreference.IS_APP_INSTALL_SENT, false)){
            // Example: with IS_APP_INSTALL_SENT still false, isInstall true reports INSTALL and
            // false reports UPGRADE; once the flag is true no install type is set.
            if(isInstall)
                currentClientInfo.setInstallType(AppInstallType.INSTALL.name());
            else
                currentClientInfo.setInstallType(AppInstallType.UPGRADE.name());
        }

        //notify if edition is confirmed
        if(PreferenceStore.getPreference(EPAppStatePreference.TO_SEND_EDITION_CONFIRMATION, false)){
            // Set only when the stored flag is true; otherwise this method leaves the field alone.
            currentClientInfo.setEditionConfirmed(true);
        }

        currentClientInfo.setUpgradeRejectedVersion(PreferenceStore.getPreference(EPAppStatePreference.USER_UPGRADE_REJECTED_VERSION, ""));

        return currentClientInfo;
    }

    /**
     * Tries the stored branch referrer, then the stored install referrer, and returns the first
     * that StringUtils.isBlank does not reject; if both are blank it returns "utm_source="
     * followed by the configured app id.
     */
    public static String getInstallReferrer(Context context){
        String referrer = PreferenceStore.getPreference(EPAppStatePreference.INSTALL_BRANCH_REFERRER, "");
        if(StringUtils.isBlank(referrer)){
            referrer = PreferenceStore.getPreference(EPAppStatePreference.INSTALL_REFERRER, "");
            if(StringUtils.isBlank(referrer)){
                referrer = buildUtmSource();
            }
        }

        return referrer;
    }

    public static String buildUtmSource(){
        return "utm_source=" + AppConfig.getInstance().getAppId();
    }
}
