package com.amap.api.location;

import android.location.Location;

/** Stand-in for the AMap positioning SDK's location: the device's fix; the stand-in only hands on fixes. */
public class AMapLocation extends Location {

    AMapLocation(Location fix) {
        super(fix);
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }
}
