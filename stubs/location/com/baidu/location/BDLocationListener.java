package com.baidu.location;

/** Stand-in for the Baidu positioning SDK's listener. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
