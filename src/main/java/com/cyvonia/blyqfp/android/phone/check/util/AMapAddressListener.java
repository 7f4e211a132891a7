/*
 * Adapts AMap location callbacks to a two-method listener the page registers: a fix with error
 * code 0 becomes onRefreshMap, any other code becomes onFail. Callbacks that arrive before a
 * listener is set, or with a null location, are dropped.
 */
package com.cyvonia.blyqfp.android.phone.check.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位监听：成功时交出经纬度和精度，失败时交出原因。
 */
public class AMapAddressListener implements AMapLocationListener {
    private RefreshLocationListener refreshListener;

    /**
     * The context and client arguments are not stored; the listener must be attached via
     * setRefreshLocationistener.
     */
    public AMapAddressListener(Context context, AMapLocationClient client) {
    }

    public void setRefreshLocationistener(RefreshLocationListener listener) {
        refreshListener = listener;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null || refreshListener == null) {
            return;
        }
        if (location.getErrorCode() == 0) {
            // The address slot is always null from this adapter; only coordinates and accuracy in
            // metres come through.
            refreshListener.onRefreshMap(location.getLatitude(), location.getLongitude(),
                    location.getAccuracy(), null);
        } else {
            // The provider's error text and numeric code are passed unchanged as reason and
            // outReason.
            refreshListener.onFail(location.getErrorInfo(), location.getErrorCode());
        }
    }

    public interface RefreshLocationListener {
        void onFail(String reason, int outReason);

        void onRefreshMap(double latitude, double longitude, float accuracy, String address);
    }
}
