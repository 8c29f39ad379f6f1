/*
 * Applies an UpgradeInfo from a registration or handshake response to app state. This covers the
 * client id, merged base URLs, serialized common config, notification tray limit, upgrade fields,
 * the one-time old-units flag, avatar actions and the streak. Both shown callers invoke it only
 * after checking that the info and its base URL are non-null. Values go to PreferenceStore or
 * PrivoVanBaseUrlContainer, and avatar actions are loaded on the AsyncTask thread pool.
 */
package com.privovan.common.helper;

import android.os.AsyncTask;

import com.privovan.anim.avatar.AvatarLoadTask;
import com.privovan.anim.model.entities.AvatarActions;
import com.privovan.anim.preference.AvatarPreferences;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.common.model.entity.upgrade.BaseUrl;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.model.entity.upgrade.UpgradeInfo;
import com.google.gson.Gson;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.preference.AppPreferenceHelper;
import com.ralnofen.common.helper.preference.PreferenceStore;

import java.util.List;

/**
 * Common class Which process/save the UpgradeInfo of Registration/Handshake cycle
 */

public class UpgradeInfoProcessor {

    public static void saveUpgradeInfo(UpgradeInfo info) {
        CommonUtils.getApplication();
        // A blank client id leaves the stored one unchanged.
        if (!CommonUtils.isNullOrBlank(info.getClientId())) {
            AppPreferenceHelper.setClientId(info.getClientId());
        }

        // save latest available base url to prefs
        BaseUrl baseUrl = info.getBaseUrl();
        // The container is merged first; then the same BaseUrl object is serialized with Gson and
        // stored under APP_BASE_URL.
        PrivoVanBaseUrlContainer.mergeBaseUrl(baseUrl);
        String baseUrlConfig = new Gson().toJson(baseUrl);
        PreferenceStore.putPreference(EPAppStatePreference.APP_BASE_URL, baseUrlConfig);
        String commonConfig = new Gson().toJson(info.getCommonUpgradeInfo());

        PreferenceStore.putPreference(EPAppStatePreference.APP_COMMON_CONFIG, commonConfig);
        PreferenceStore.putPreference(EPAppStatePreference.MAX_NOTIFICATIONS_IN_TRAY, info.getMaxNotificationsInTray());

        // Non-null values other than LATEST are set here, and every non-null value, LATEST
        // included, is set again below. Both paths leave the container holding info.getUpgrade().
        if (info.getUpgrade() != null && info.getUpgrade() != UpgradeInfo.Upgrade.LATEST) {
            PrivoVanBaseUrlContainer.setUpgrade(info.getUpgrade());
        }

        //Show Old Units flag. Saved only once and not updated later
        if (info.getUserLoginInfo() != null && !info.getUserLoginInfo().isEmpty()) {
            // Non-empty login info means true, otherwise false, but OldUnitsHelper keeps only the
            // first value ever stored.
            OldUnitsHelper.getInstance().setShowOldUnits(true);
        } else {
            OldUnitsHelper.getInstance().setShowOldUnits(false);
        }

        if (info.getUpgrade() != null) {
            PrivoVanBaseUrlContainer.setUpgrade(info.getUpgrade());

            switch (info.getUpgrade()) {

                case OPTIONAL:
                    Logger.debug("Upgrade", "Alter Seen state");
                    // Reset the seen flag for the next Optional Upgrade
                    PreferenceStore.putPreference(EPAppStatePreference.USER_UPGRADE_SEEN, false);
                    break;

                // Any upgrade value other than OPTIONAL leaves USER_UPGRADE_SEEN as it was.
                default:
                    Logger.debug("Upgrade", "Not Optional . So don't alter state");

            }
        }

        // A blank description or latest version keeps the previous value in the container instead
        // of clearing it.
        if (!CommonUtils.isNullOrBlank(info.getUpgradeDescription())) {
            PrivoVanBaseUrlContainer.setUpgradeDesc(info.getUpgradeDescription());
        }

        if (!CommonUtils.isNullOrBlank(info.getLatestVersion())) {
            PrivoVanBaseUrlContainer.setLatestVersion(info.getLatestVersion());
        }

        // saving avatar stuff
        if (!CommonUtils.isEmpty(info.getAvatarActions())) {
            List<AvatarActions> avataractions = info.getAvatarActions();
            // Avatar actions load asynchronously, and the version preference is written right
            // after the task starts, before the load finishes.
            new AvatarLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, avataractions);
            PreferenceStore.putPreference(AvatarPreferences.AVATAR_CURR_VERSION, info.getAvatarActionsVersion());
        }

        // saving streak info
        if (info.getUserStreak() != -1) {
            // A streak of -1 is skipped and the stored value stays; any other number, including 0,
            // overwrites it.
            PreferenceStore.putPreference(AvatarPreferences.STREAK_CUR_NUMBER, info.getUserStreak());
        }
    }
}
