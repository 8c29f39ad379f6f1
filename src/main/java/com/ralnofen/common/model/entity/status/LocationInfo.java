/*
 * Serializable holder of a latitude and longitude kept as strings, plus a flag, set from outside,
 * telling whether the fix came from GPS.
 */
package com.ralnofen.common.model.entity.status;

import java.io.Serializable;

@SuppressWarnings("unused")
public class LocationInfo implements Serializable {

    private static final long serialVersionUID = -2620209688148696862L;
    /**
     * Coordinates are plain strings, so no range or format check is made.
     */
    private String lat;
    private String lon;

    private boolean isGPSLocation;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setGPSLocation(boolean gpsLocation) {
        isGPSLocation = gpsLocation;
    }
}
