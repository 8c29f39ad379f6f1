/*
 * Defines the news preference keys: each constant reports the NEWS preference group and returns,
 * through getKey, the storage key string given to its constructor, e.g. NEWS_PREF_FONT yields
 * "UserPrefFontProgress".
 */
package com.privovan.news.helper.preference;

import com.ralnofen.common.helper.preference.PreferenceKey;
import com.ralnofen.common.helper.preference.PreferenceType;

public enum NewsPreferenceType implements PreferenceKey {
    NEWS_PREF_CONTENT_SIZE("UserPrefFontSize"),
    NEWS_PREF_TITLE_SIZE("UserPrefTitleFontSize"),
    NEWS_PREF_FONT("UserPrefFontProgress");

    String name;
    NewsPreferenceType(String name){
        this.name = name;
    }
    @Override
    public PreferenceType getPreferenceType() {
        return PreferenceType.NEWS;
    }

    @Override
    public String getKey() {
        return name;
    }

}
