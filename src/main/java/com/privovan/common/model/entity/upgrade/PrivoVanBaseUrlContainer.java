/*
 * Keeps process-wide static state for server URLs and upgrade status. initBaseUrl builds the
 * shared BaseUrl, either by merging JSON stored in preferences over AppConfig defaults or by
 * taking the defaults outright. It then derives two notification endpoints and hands them, with
 * the analytics URL, to CommonUrls. mergeBaseUrl can later overlay newer URLs field by field, and
 * the static getters read whichever BaseUrl is current, so initBaseUrl or mergeBaseUrl must run
 * before any getter. The upgrade, description and version fields are set independently, and each
 * setter ignores empty input, keeping the last good value.
 */
package com.privovan.common.model.entity.upgrade;

import com.privovan.common.helper.config.AppConfig;
import com.privovan.common.helper.preference.EPAppStatePreference;
import com.privovan.common.model.entity.commonupgrade.CommonUpgHelper;
import com.privovan.common.model.entity.upgrade.UpgradeInfo.Upgrade;
import com.google.gson.Gson;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.StringUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;

public class PrivoVanBaseUrlContainer {

  /**
   * The three upgrade fields start with non-null defaults and their setters refuse null, so their
   * getters never return null.
   */
  private static String latestVersion = "";
  private static String upgradeDesc = "";
  private static Upgrade upgrade = Upgrade.LATEST;
  /**
   * Null until initBaseUrl or mergeBaseUrl runs; each static URL getter dereferences it and throws
   * NullPointerException before then.
   */
  private static BaseUrl baseUrl;

  public static void initBaseUrl() {
    // A missing preference returns the empty default, which skips parsing and leads to the default
    // URLs.
    String jsonBaseUrl = PreferenceStore.getString(EPAppStatePreference.APP_BASE_URL, "");
    boolean mergeNewUrl = false;

    if (!StringUtils.isBlank(jsonBaseUrl)) {
      // Malformed JSON makes Gson throw, and that exception is not caught here.
      BaseUrl aBaseUrl = new Gson().fromJson(jsonBaseUrl, BaseUrl.class);
      if (aBaseUrl != null) {
        mergeBaseUrl(aBaseUrl);
        mergeNewUrl = true;
      }
    }
    CommonUpgHelper.getInstance();
    // When no stored JSON was merged, this replaces baseUrl wholesale, discarding any values an
    // earlier mergeBaseUrl call had placed there.
    if (!mergeNewUrl) {
      baseUrl = createDefaultBaseUrl();
    }

    // Plain concatenation: an application URL of X/ gives X/notification/enable, and a null field
    // would give the literal text nullnotification/enable.
    String postNotficationStatusApiUrl =
        baseUrl.getApplicationUrl()+"notification/enable";
    String locreviewTriggerUrl =
        baseUrl.getNotificationTriggerUrl()+"notification/register";

    // The strings passed here are fixed values, so later changes to baseUrl do not alter them
    // unless initBaseUrl runs again.
    CommonUrls.init(new CommonUrlsBuilder(baseUrl.getAnalyticsUrl(), postNotficationStatusApiUrl, locreviewTriggerUrl));
  }

  /**
   * Every field comes from the AppConfig getter of the same name, analyticsUrl from the ralnofen
   * AppConfig's getBaseUrl. This mapping must stay identical to the fallbacks in mergeBaseUrl.
   */
  private static BaseUrl createDefaultBaseUrl() {
    BaseUrl aBaseUrl = new BaseUrl();
    aBaseUrl.setAnalyticsUrl(com.ralnofen.common.helper.config.AppConfig.getInstance().getBaseUrl());
    aBaseUrl.setApplicationUrl(AppConfig.getInstance().getApplicationUrl());
    aBaseUrl.setImageUrl(AppConfig.getInstance().getImageUrl());
    aBaseUrl.setReviewUrl(AppConfig.getInstance().getReviewUrl());
    aBaseUrl.setRatingUrl(AppConfig.getInstance().getRatingUrl());
    aBaseUrl.setProfileUrl(AppConfig.getInstance().getProfileUrl());
    aBaseUrl.setDiscBoardUrl(AppConfig.getInstance().getDiscBoardUrl());
    aBaseUrl.setFeedbackUrl(AppConfig.getInstance().getFeedbackUrl());
    aBaseUrl.setNotificationTriggerUrl(AppConfig.getInstance().getNotificationTriggerUrl());
    aBaseUrl.setDiscBoardApiUrl(AppConfig.getInstance().getDiscBoardApiUrl());
    return aBaseUrl;
  }

  /**
   * Merges field by field: a non-blank incoming value wins, otherwise a non-blank current value is
   * kept, otherwise the AppConfig default is used. For example, with a current image of A, a blank
   * incoming value leaves A, an incoming B gives B, and both blank takes AppConfig's image URL. A
   * null argument changes nothing and does not even create baseUrl.
   */
  public static void mergeBaseUrl(BaseUrl aBaseUrl) {
    if (aBaseUrl != null) {
      if (baseUrl == null) {
        // Created empty on first use, so a merge before initBaseUrl still produces a full set
        // through the fallbacks.
        baseUrl = new BaseUrl();
      }
      if (!StringUtils.isBlank(aBaseUrl.getApplicationUrl())) {
        baseUrl.setApplicationUrl(aBaseUrl.getApplicationUrl());
      } else {
        if (StringUtils.isBlank(baseUrl.getApplicationUrl()) ) {
          baseUrl.setApplicationUrl(AppConfig.getInstance().getApplicationUrl());
        }
      }

      // The analytics fallback uses the ralnofen AppConfig, not the privovan one imported here.
      if (!StringUtils.isBlank(aBaseUrl.getAnalyticsUrl())) {
        baseUrl.setAnalyticsUrl(aBaseUrl.getAnalyticsUrl());
      }else {
        if (StringUtils.isBlank(baseUrl.getAnalyticsUrl()) ) {
          baseUrl.setAnalyticsUrl(com.ralnofen.common.helper.config.AppConfig.getInstance().getBaseUrl());
        }
      }

      if (!StringUtils.isBlank(aBaseUrl.getReviewUrl())) {
        baseUrl.setReviewUrl(aBaseUrl.getReviewUrl());
      } else {
        if (StringUtils.isBlank(baseUrl.getReviewUrl()) ) {
          baseUrl.setReviewUrl(AppConfig.getInstance().getReviewUrl());
        }
      }

      if (!StringUtils.isBlank(aBaseUrl.getRatingUrl())) {
        baseUrl.setRatingUrl(aBaseUrl.getRatingUrl());
      } else {
        if (StringUtils.isBlank(baseUrl.getRatingUrl()) ) {
          baseUrl.setRatingUrl(AppConfig.getInstance().getRatingUrl());
        }
      }

      if (!StringUtils.isBlank(aBaseUrl.getNotificationTriggerUrl())) {
        baseUrl.setNotificationTriggerUrl(aBaseUrl.getNotificationTriggerUrl());
      } else {
        if (StringUtils.isBlank(baseUrl.getNotificationTriggerUrl()) ) {
          baseUrl.setNotificationTriggerUrl(AppConfig.getInstance().getNotificationTriggerUrl());
        }
      }

      if (!StringUtils.isBlank(aBaseUrl.getFeedbackUrl())) {
        baseUrl.setFeedbackUrl(aBaseUrl.getFeedbackUrl());
      } else {
        if (StringUtils.isBlank(baseUrl.getFeedbackUrl()) ) {
          baseUrl.setFeedbackUrl(AppConfig.getInstance().getFeedbackUrl());
        }
      }

      if (!StringUtils.isBlank(aBaseUrl.getImageUrl())) {
        baseUrl.setImageUrl(aBaseUrl.getImageUrl());
      } else {
        if (StringUtils.isBlank(baseUrl.getImageUrl()) ) {
          baseUrl.setImageUrl(AppConfig.getInstance().getImageUrl());
        }
      }
      if (!StringUtils.isBlank(aBaseUrl.getProfileUrl())) {
        baseUrl.setProfileUrl(aBaseUrl.getProfileUrl());
      } else {
        if (StringUtils.isBlank(baseUrl.getProfileUrl()) ) {
          baseUrl.setProfileUrl(AppConfig.getInstance().getProfileUrl());
        }
      }
      if (!StringUtils.isBlank(aBaseUrl.getDiscBoardUrl())) {
        baseUrl.setDiscBoardUrl(aBaseUrl.getDiscBoardUrl());
      } else {
        if (StringUtils.isBlank(baseUrl.getDiscBoardUrl()) ) {
          baseUrl.setDiscBoardUrl(AppConfig.getInstance().getDiscBoardUrl());
        }
      }
      if (!StringUtils.isBlank(aBaseUrl.getDiscBoardApiUrl())) {
        baseUrl.setDiscBoardApiUrl(aBaseUrl.getDiscBoardApiUrl());
      } else {
        if (StringUtils.isBlank(baseUrl.getDiscBoardApiUrl()) ) {
          baseUrl.setDiscBoardApiUrl(AppConfig.getInstance().getDiscBoardApiUrl());
        }
      }
    }
  }

  /**
   * These getters pass through the current baseUrl field, so they reflect the latest merge.
   */
  public static String getApplicationUrl() {
    return baseUrl.getApplicationUrl();
  }

  public static String getImageUrl() {
    return baseUrl.getImageUrl();
  }

  public static String getFeedbackUrl() {
    return baseUrl.getFeedbackUrl();
  }

  public static String getDiscBoardApiUrl() {
    return baseUrl.getDiscBoardApiUrl();
  }
  public static String getProfileUrl() {
    return baseUrl.getProfileUrl();
  }

  public static Upgrade getUpgrade() {
    return PrivoVanBaseUrlContainer.upgrade;
  }

  /**
   * Null leaves the previous value, which starts as LATEST.
   */
  public static void setUpgrade(Upgrade upgrade) {
    if (upgrade != null) {
      PrivoVanBaseUrlContainer.upgrade = upgrade;
    }
  }

  public static String getUpgradeDesc() {
    return PrivoVanBaseUrlContainer.upgradeDesc;
  }

  /**
   * Only null is ignored; an empty string is stored, unlike setLatestVersion, which also rejects
   * blank input.
   */
  public static void setUpgradeDesc(String upgradeDesc) {
    if (upgradeDesc != null) {
      PrivoVanBaseUrlContainer.upgradeDesc = upgradeDesc;
    }
  }

  public static String getLatestVersion() {
    return PrivoVanBaseUrlContainer.latestVersion;
  }

  public static void setLatestVersion(String latestVersion) {
    if (!CommonUtils.isNullOrBlank(latestVersion)) {
      PrivoVanBaseUrlContainer.latestVersion = latestVersion;
    }
  }

  /**
   * An unknown, blank or null build type yields PROD.
   */
  public static BuildType getBuildType() {
    return BuildType.fromName(AppConfig.getInstance().getBuildType());
  }

  public enum BuildType {
    DEV("DEV"),
    QA("QA"),
    STAGE("STAGE"),
    PROD("PROD"),
    PROD_LOG("PROD_LOG");


    /**
     * Each name equals its constant's name, so fromName matches constant names while ignoring
     * case.
     */
    private String name;

    BuildType(String name) {
      this.name = name;
    }

    /**
     * Scans values() in declaration order: qa gives QA and prod_log gives PROD_LOG, while PRODLOG
     * matches nothing and falls through.
     */
    public static BuildType fromName(String buildName) {
      if (!CommonUtils.isNullOrBlank(buildName)) {
        for (BuildType bt : BuildType.values()) {
          if (bt.name.equalsIgnoreCase(buildName)) {
            return bt;
          }
        }
      }
      return PROD;
    }
  }
}
