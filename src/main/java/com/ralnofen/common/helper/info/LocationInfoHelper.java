package com.ralnofen.common.helper.info;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.model.entity.status.LocationInfo;

/**
 * The device's last known location, when the app may read it.
 */
public class LocationInfoHelper {

  /**
   * @return latitude and longitude of the last known network location; empty when the app lacks
   * the location permission or no location is known
   */
  public static LocationInfo getLocationInfo() {
    LocationInfo locationInfo = new LocationInfo();
    Application application = CommonUtils.getApplication();
    if (ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      return locationInfo;
    }
    LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    if (location != null) {
      locationInfo.setLat(String.valueOf(location.getLatitude()));
      locationInfo.setLon(String.valueOf(location.getLongitude()));
      locationInfo.setGPSLocation(false);
    }
    return locationInfo;
  }
}
