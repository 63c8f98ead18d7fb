/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served), a remote location
 * service: the listener of a LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int type);
}
