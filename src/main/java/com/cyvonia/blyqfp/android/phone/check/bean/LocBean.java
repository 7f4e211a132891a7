/*
 * Holds one immutable location fix, with accuracy, latitude and longitude, tagged with the
 * provider code that produced it; CheckTask.postCheck serialises a list of these.
 */
package com.cyvonia.blyqfp.android.phone.check.bean;

/**
 * 一个定位结果；source：1 百度，2 腾讯，3 高德。
 */
public class LocBean {
    public final float accuracy;
    public final double lat;
    public final double lng;
    public final int source;

    public LocBean(float accuracy, double lat, double lng, int source) {
        this.accuracy = accuracy;
        this.lat = lat;
        this.lng = lng;
        this.source = source;
    }
}
