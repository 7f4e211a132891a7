/*
 * Forwards each non-null Baidu location to the listener the page registers, passing the whole
 * BDLocation. Unlike the AMap and Tencent adapters it has no failure callback, so the receiver
 * must inspect the location itself.
 */
package com.cyvonia.blyqfp.android.phone.check.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位监听：把定位结果交给页面。
 */
public class AdressListener implements BDLocationListener {
    private RefreshLocationListener refreshListener;

    /**
     * Neither argument is kept; the listener comes only through the setter.
     */
    public AdressListener(Context context, LocationClient client) {
    }

    public void setRefreshLocationistener(RefreshLocationListener listener) {
        refreshListener = listener;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null && refreshListener != null) {
            // The address argument is always null here.
            refreshListener.onRefreshMap(location, null);
        }
    }

    public interface RefreshLocationListener {
        void onRefreshMap(BDLocation location, String address);
    }
}
