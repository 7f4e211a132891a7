package com.amap.api.location;

/** Stand-in for the AMap positioning SDK's options: only the interval matters. */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    long interval;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        return this;
    }
}
