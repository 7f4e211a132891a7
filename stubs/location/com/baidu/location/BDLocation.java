package com.baidu.location;

import android.location.Location;

/** Stand-in for the Baidu positioning SDK's location: the device's fix. */
public class BDLocation {
    private final Location fix;

    BDLocation(Location fix) {
        this.fix = fix;
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    public float getRadius() {
        return fix.getAccuracy();
    }
}
