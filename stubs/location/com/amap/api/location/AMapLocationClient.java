package com.amap.api.location;

import android.content.Context;
import android.location.Location;

import com.cyvonia.blyqfp.stub.DeviceFixPoller;

/**
 * Stand-in for the AMap (Gaode) positioning SDK: while started, hands the device's fix (Android's
 * LocationManager) to the listener on the main thread at the option's interval.
 */
public class AMapLocationClient {
    private AMapLocationListener listener;
    private final DeviceFixPoller poller;

    public AMapLocationClient(Context context) {
        poller = new DeviceFixPoller(context) {
            @Override
            protected void onFix(Location fix) {
                if (listener != null) {
                    listener.onLocationChanged(new AMapLocation(fix));
                }
            }
        };
    }

    public void setLocationOption(AMapLocationClientOption option) {
        poller.setInterval(option.interval);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        poller.start();
    }

    public void stopLocation() {
        poller.stop();
    }

    public void onDestroy() {
        poller.stop();
    }
}
