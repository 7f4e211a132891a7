package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;

import com.cyvonia.blyqfp.stub.DeviceFixPoller;

/**
 * Stand-in for the Tencent positioning SDK: hands the device's fix (Android's LocationManager) to the
 * listener on the main thread while updates are requested. One listener at a time.
 */
public class TencentLocationManager {
    private final Context context;
    private DeviceFixPoller poller;

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    public void requestLocationUpdates(TencentLocationRequest request,
                                       final TencentLocationListener listener) {
        removeUpdates(listener);
        poller = new DeviceFixPoller(context) {
            @Override
            protected void onFix(Location fix) {
                listener.onLocationChanged(new TencentLocation(fix), TencentLocation.ERROR_OK, "");
            }
        };
        poller.setInterval(request.interval);
        poller.start();
    }

    public void removeUpdates(TencentLocationListener listener) {
        if (poller != null) {
            poller.stop();
            poller = null;
        }
    }
}
