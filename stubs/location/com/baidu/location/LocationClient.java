package com.baidu.location;

import android.content.Context;
import android.location.Location;

import com.cyvonia.blyqfp.stub.DeviceFixPoller;

/**
 * Stand-in for the Baidu positioning SDK: while started, hands the device's fix (Android's LocationManager,
 * coordinates as the device gives them) to the listener on the main thread every scan span.
 */
public class LocationClient {
    private BDLocationListener listener;
    private final DeviceFixPoller poller;

    public LocationClient(Context context) {
        poller = new DeviceFixPoller(context) {
            @Override
            protected void onFix(Location fix) {
                if (listener != null) {
                    listener.onReceiveLocation(new BDLocation(fix));
                }
            }
        };
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        poller.setInterval(option.scanSpan);
    }

    public void start() {
        poller.start();
    }

    public void stop() {
        poller.stop();
    }
}
