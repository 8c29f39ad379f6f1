package com.privovan.common.model.entity.status;

/**
 * To understand the App install/upgrade install type
 */

public enum AppInstallType {
  INSTALL,
  UPGRADE,
  /**
   * CurrentClientInfo stores installType as this constant's name and defaults to NA.
   */
  NA;

}
