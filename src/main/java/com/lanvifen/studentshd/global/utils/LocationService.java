/*
 * Wraps a location client built from a fixed set of options: requests repeat every second, GPS is
 * on, and address, location description and POI results are requested.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService {
    private LocationClient locationClient=null;
    private LocationClientOption clientOption=null;
    private Object lock=new Object();

    /**
     * The lock and the null check belong to each instance, so each new LocationService creates its
     * own client.
     */
    public LocationService(Context context)
    {
        synchronized (lock)
        {
            if(locationClient==null)
            {
                locationClient=new LocationClient(context);
                locationClient.setLocOption(getClientOption());
            }
        }
    }

    /**
     * Builds the options on the first call and returns the same object on later calls.
     */
    public LocationClientOption getClientOption(){
        if(clientOption==null)
        {
            clientOption=new LocationClientOption();
            clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
            clientOption.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
            clientOption.setScanSpan(1000);//可选，默认0即单次定位,不是0，设置发起定位请求的间隔，即多久请求一次
            clientOption.setIsNeedAddress(true);//可选设置是否需要地址信息，默认不需要
            clientOption.setOpenGps(true);//可选，默认false，设置是否使用GPS
            clientOption.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S的间隔来回调GPS结果
            clientOption.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化的结果，可以在BDLocation.getLocationDescribe里得到，例如： 在北京天安门附近
            clientOption.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI的结果，可以在BDLocation.getPoiList里得到
            clientOption.setIgnoreKillProcess(false);
            clientOption.SetIgnoreCacheException(false);
            clientOption.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        }
        return clientOption;
    }
}
