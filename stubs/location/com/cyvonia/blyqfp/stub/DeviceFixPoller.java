package com.cyvonia.blyqfp.stub;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Part of the positioning-SDK stand-ins (Tencent, Baidu, AMap): while started, reads the device's fix from
 * Android's LocationManager (last known GPS, else network) on the main thread at the set interval and hands
 * it to onFix. No fix, no call.
 */
public abstract class DeviceFixPoller implements Runnable {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1000;
    private boolean started;

    protected DeviceFixPoller(Context context) {
        this.context = context.getApplicationContext();
    }

    protected abstract void onFix(Location fix);

    public void setInterval(long ms) {
        if (ms > 0) {
            interval = ms;
        }
    }

    public void start() {
        stop();
        started = true;
        handler.post(this);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!started) {
            return;
        }
        Location fix = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // 无定位权限：没有定位结果
        }
        if (fix != null) {
            onFix(fix);
        }
        if (started) {
            handler.postDelayed(this, interval);
        }
    }
}
