package com.ralnofen.common.helper.common;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.ralnofen.common.helper.preference.AppPreferenceHelper;

import java.util.Locale;

/**
 * Applies the app language kept in preferences to the application's resources.
 */
public class LocaleHelper {

  @SuppressWarnings("deprecation")
  public static void setLocaleFromPreference() {
    Locale locale = new Locale(AppPreferenceHelper.getAppLanguage());
    Locale.setDefault(locale);
    Resources resources = CommonUtils.getApplication().getResources();
    Configuration configuration = new Configuration(resources.getConfiguration());
    configuration.locale = locale;
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
  }
}
