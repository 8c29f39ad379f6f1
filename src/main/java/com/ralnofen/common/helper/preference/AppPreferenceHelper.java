/*
 * Reads and writes app settings through PreferenceStore, using defaults for blank values: INR's
 * name for currency and "en" for language. The client id is kept both as a preference and in
 * ClientIdStore. A blank preference falls back to the saved copy, and a non-blank copy is written
 * back so later reads skip the fallback.
 */
package com.ralnofen.common.helper.preference;

import android.util.Pair;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.StringUtils;
import com.ralnofen.common.helper.storage.ClientIdStore;
import com.ralnofen.common.model.entity.CurrencyType;

/**
 * Helper class to get App preference.
 */

public class AppPreferenceHelper {

    public static String getCurrency() {
        String currency = PreferenceStore.getPreference(GenericAppStatePreference.CURRENCY, "");
        if (CommonUtils.isNullOrBlank(currency)) {
            currency = CurrencyType.INR.name();
        }
        return currency;
    }

    public static void setClientId(String clientId) {
        PreferenceStore.putPreference(AppCredentialPreference.CLIENT_ID, clientId);
        // Writing both lets getClientId recover the id when the preference is blank.
        ClientIdStore.saveClientId(clientId);
    }

    public static String getClientId() {
        String clientId = PreferenceStore.getPreference(AppCredentialPreference.CLIENT_ID, "");
        if (StringUtils.isBlank(clientId)) {
            // Pair is raw, hence the casts. A blank saved id is returned but not copied, so each
            // later call reaches ClientIdStore again.
            Pair savedClientId = ClientIdStore.getSavedClientId();
            if (savedClientId != null) {
                if (!CommonUtils.isNullOrBlank((String) savedClientId.first)) {
                    PreferenceStore.putPreference(AppCredentialPreference.CLIENT_ID, savedClientId.first);
                }
                clientId = (String) savedClientId.first;
            }
        }
        return clientId;
    }

    public static String getAppLanguage() {
        String appLanguage = PreferenceStore.getPreference(GenericAppStatePreference.APP_LANGUAGE, "");
        if (StringUtils.isBlank(appLanguage)) {
            appLanguage = "en";
        }
        return appLanguage;
    }

    public static String getPrimaryLanguage() {
        // No default here: absent values come back as an empty string.
        return PreferenceStore.getPreference(GenericAppStatePreference.PRIMARY_LANGUAGE, "");
    }

    public static String getOtherLanguages() {
        return PreferenceStore.getPreference(GenericAppStatePreference.OTHER_LANGUAGES, "");
    }

}
