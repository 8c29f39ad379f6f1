/*
 * Holds an upgrade check result: the upgrade level, latest version, server URLs, avatar actions
 * and assorted user and notification values. They are exposed through getters only, since the
 * class declares no setters or constructor.
 */
package com.privovan.common.model.entity.upgrade;

import com.privovan.anim.model.entities.AvatarActions;
import com.privovan.common.model.entity.commonupgrade.CommonUpgInfo;

import java.util.ArrayList;
import java.util.List;

public class UpgradeInfo {

  public enum Upgrade {LATEST, OPTIONAL, MANDATORY}

  /**
   * There is no default, so this may be null. PrivoVanBaseUrlContainer.setUpgrade ignores null.
   */
  private Upgrade upgrade;
  private String upgradeDescription = "";
  /**
   * Starts empty. PrivoVanBaseUrlContainer.setLatestVersion ignores blank values.
   */
  private String latestVersion = "";
  /**
   * A primitive, so it reads 0 when never set; unlike it, maxNotificationsInTray is a boxed
   * Integer that starts at -1 but can be null.
   */
  private int userStreak;
  /**
   * May be null; PrivoVanBaseUrlContainer.mergeBaseUrl does nothing when passed null.
   */
  private BaseUrl baseUrl;
  /**
   * Defaults to true, so isRateUs returns true unless the field is overwritten.
   */
  private boolean rateUs = true;
  private String avatarActionsVersion = "";
  private List<AvatarActions> avatarActions;
  /**
   * Elements are untyped Objects, so callers must cast them.
   */
  private ArrayList<Object> userLoginInfo;
  private Integer maxNotificationsInTray = -1;
  private String clientId;
  private CommonUpgInfo commonUpgradeInfo;

  public List<AvatarActions> getAvatarActions() {
    return this.avatarActions;
  }

  public ArrayList<Object> getUserLoginInfo() {
    return userLoginInfo;
  }

  public Integer getMaxNotificationsInTray() {
    return maxNotificationsInTray;
  }

  public String getClientId() {
    return clientId;
  }

  public CommonUpgInfo getCommonUpgradeInfo() {
    return commonUpgradeInfo;
  }

  public Upgrade getUpgrade() {
    return upgrade;
  }

  public BaseUrl getBaseUrl() {
    return baseUrl;
  }

  public String getUpgradeDescription() {
    return upgradeDescription;
  }

  public String getLatestVersion() {
    return latestVersion;
  }

  public boolean isRateUs() {
    return rateUs;
  }

  public String getAvatarActionsVersion() {
    return avatarActionsVersion;
  }

  public int getUserStreak() {
    return userStreak;
  }
}
