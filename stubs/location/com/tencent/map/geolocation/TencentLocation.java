package com.tencent.map.geolocation;

import android.location.Location;

/** Stand-in for the Tencent positioning SDK's location: the device's fix. */
public class TencentLocation {
    public static final int ERROR_OK = 0;
    private final Location fix;

    TencentLocation(Location fix) {
        this.fix = fix;
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    public float getAccuracy() {
        return fix.getAccuracy();
    }
}
