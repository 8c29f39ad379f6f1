/*
 * Holds one eagerly created instance that reports the device maker, read from the platform's build
 * constants on each call.
 */
package com.ralnofen.common.helper.device;

import android.os.Build;

/**
 * Facts about the device hardware.
 */
public class DeviceInfo {

  private static final DeviceInfo instance = new DeviceInfo();

  private DeviceInfo() {
  }

  public static DeviceInfo getInstance() {
    return instance;
  }

  public String getManufacturer() {
    return Build.MANUFACTURER;
  }
}
