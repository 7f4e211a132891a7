package com.tencent.map.geolocation;

/** Stand-in for the Tencent positioning SDK's listener. */
public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);
}
