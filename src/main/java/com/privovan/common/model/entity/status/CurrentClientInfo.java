/*
 * Carries a snapshot of the client's state in one Serializable object: three info objects passed
 * to the constructor, plus strings and flags set one at a time through setters. No getters are
 * declared, so these fields are written here but not read by any code in this class.
 */
package com.privovan.common.model.entity.status;

import com.privovan.anim.model.entities.AvatarEvent;
import com.ralnofen.common.model.entity.status.ClientInfo;
import com.ralnofen.common.model.entity.status.ConnectionInfo;
import com.ralnofen.common.model.entity.status.LocationInfo;

import java.io.Serializable;
import java.util.List;

/**
 * class holding current client info
 */
public class CurrentClientInfo implements Serializable {

  /**
   * A fixed serialVersionUID keeps previously serialized instances readable after fields are added
   * or removed.
   */
  private static final long serialVersionUID = -4122354101899097337L;

  private ClientInfo clientInfo;
  private LocationInfo locationInfo;
  private ConnectionInfo connectionInfo;
  private String categoryVersion;
  private String regionVersion;
  /**
   * Boolean wrappers here and on appOpenEvent stay null until set, which is distinct from false.
   */
  private Boolean isEditionConfirmed;
  private String androidId;
  private String referrer;
  private Boolean appOpenEvent;
  private String mimeTypes;
  /**
   * Stored as a plain string that defaults to "NA", the name of AppInstallType.NA.
   */
  private String installType = AppInstallType.NA.name();
  private String upgradeRejectedVersion;
  private String avatarActionsVersion;
  private List<AvatarEvent> avatarEvents;

  public CurrentClientInfo() {
  }

  public CurrentClientInfo(ClientInfo clientInfo, LocationInfo locationInfo,
                           ConnectionInfo connectionInfo) {
    this.clientInfo = clientInfo;
    this.locationInfo = locationInfo;
    this.connectionInfo = connectionInfo;
  }

  public void setAvatarActionsVersion(String avatarActionsVersion) {
    this.avatarActionsVersion = avatarActionsVersion;
  }

  public void setAndroidId(String androidId) {
    this.androidId = androidId;
  }

  public void setReferrer(String referrer) {
    this.referrer = referrer;
  }

  public void setAppOpenEvent(Boolean appOpenEvent) {
    this.appOpenEvent = appOpenEvent;
  }

  public void setMimeTypes(String mimeTypes) {
    this.mimeTypes = mimeTypes;
  }

  /**
   * Any string is accepted; nothing checks it against the AppInstallType names.
   */
  public void setInstallType(String installType) {
    this.installType = installType;
  }

  public void setEditionConfirmed(Boolean isEditionConfirmed) {
    this.isEditionConfirmed = isEditionConfirmed;
  }

  public void setUpgradeRejectedVersion(String upgradeRejectedVersion) {
    this.upgradeRejectedVersion = upgradeRejectedVersion;
  }

  public void setAvatarEvents(List<AvatarEvent> avatarEvents) {
    this.avatarEvents = avatarEvents;
  }
}
