/*
 * Adapts Tencent location callbacks to a two-method listener: a fix reported with ERROR_OK and a
 * non-null location becomes onRefreshMap with coordinates and accuracy. Anything else becomes
 * onFail with the provider's reason and code. Callbacks before a listener is registered are
 * dropped.
 */
package com.cyvonia.blyqfp.android.phone.helplog.event;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

/**
 * 腾讯定位监听：成功时交出经纬度和精度，失败时交出原因。
 */
public class AdressListener implements TencentLocationListener {
    private RefreshLocationListener refreshListener;

    public void setRefreshLocationistener(RefreshLocationListener listener) {
        refreshListener = listener;
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (refreshListener == null) {
            return;
        }
        // A null location with ERROR_OK still counts as failure, so onFail can receive a success
        // code.
        if (error == TencentLocation.ERROR_OK && location != null) {
            // The address argument is always null from this adapter.
            refreshListener.onRefreshMap(location.getLatitude(), location.getLongitude(),
                    location.getAccuracy(), null);
        } else {
            refreshListener.onFail(reason, error);
        }
    }

    public interface RefreshLocationListener {
        void onFail(String reason, int outReason);

        void onRefreshMap(double latitude, double longitude, float accuracy, String address);
    }
}
