/*
 * Base screen for pages used before login. It fetches the region tree of provinces, cities and
 * counties from the server and caches the raw JSON in preferences. It then flattens the tree into
 * three index-aligned lists for RegionSelectDialog2 and passes the picked item to onAreaSelected.
 * It also runs a Baidu location request through LocationClient, saves the city code and location
 * JSON, and reports the first network or GPS fix to onLocationReceived on the UI thread.
 * Subclasses call loadAreaList or showCityPicker and startLocation, then override the empty hooks.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.usercenter.entity.ProvinceEntity;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.login.region.RegionSelectDialog2;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.ArrayList;
import java.util.List;

public class UserBaseNoLoginAct extends NetWorkAct implements NetWorkAct.ReqResultListener {

    /**
     * Last location type reported by the SDK; it is updated on every non-null callback, including
     * ones that are not usable fixes.
     */
    protected int locationType;
    /**
     * Parsed region tree from the last successful area-list response; it stays null until one
     * arrives, or when the JSON yields nothing.
     */
    protected ArrayList<ProvinceEntity> provinces;
    /**
     * Set by loadAreaList and cleared in onReqSuccess, so one request opens the picker at most
     * once.
     */
    private boolean needCityPicker;
    private RegionSelectDialog2 cityPicker;
    private LocationClient locationClient = null;
    private BDLocationListener locationListener = new LocationReceiver();
    /**
     * Assigned only for network or GPS fixes, so it keeps the last usable fix across later error
     * callbacks.
     */
    protected BDLocation location;

    /**
     * Three parallel lists: provinceItems[i] is a province, cityItems.get(i) holds its cities, and
     * countyItems.get(i).get(j) holds the counties of city j in that province; the dialog relies
     * on these indexes lining up.
     */
    private ArrayList<SelectItemEntity> provinceItems = new ArrayList<>();
    private ArrayList<ArrayList<SelectItemEntity>> cityItems = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<SelectItemEntity>>> countyItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected void loadAreaList(boolean needCityPicker) {
        this.needCityPicker = needCityPicker;
        LogUtils.e("onOptionsSelect", "=====002result===>" );
        // Request code 128 is the only code onReqSuccess acts on; responses with other codes are
        // ignored here.
        reqPost("https://api.school.example/stuhd/user/getarealist", null, 128, this, needCityPicker);
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        LogUtils.e("onOptionsSelect", "=====1result===>" + result);
        switch (reqCode) {
            case 128:
                provinces = (ArrayList<ProvinceEntity>) JsonBuilder.toObjectArray(result, ProvinceEntity.class);
                LogUtils.e("onOptionsSelect", "=====2result===>" + JsonBuilder.toJsonString(provinces));
                if (provinces != null) {
                    // The raw response string, not the parsed list, is stored under REAL_PCC, and
                    // only when parsing gave a non-null list.
                    AppPrefs.setSchoolSelectValue(activity, "REAL_PCC", result);
                }
                if (needCityPicker) {
                    // Clearing the flag before showing means each loadAreaList(true) call opens
                    // the picker once.
                    needCityPicker = false;
                    showCityPicker();
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int reqCode, String errMsg, int reqCode2) {
        LogUtils.e("onOptionsSelect", "=====003result===>" );
    }

    protected void showCityPicker() {

        // The three item lists are filled once the province list has data; later calls reuse
        // them and just build a new dialog.
        if (provinceItems.isEmpty()) {
            // If provinces is still null or empty, nothing is filled and the dialog opens with
            // empty lists; the next call tries the fill again because provinceItems stays empty.
            if (provinces != null && provinces.size() > 0) {
                for (ProvinceEntity provinceItem : provinces) {
                    SelectItemEntity provinceEntry = new SelectItemEntity();
                    provinceEntry.provinceId = provinceItem.getId();
                    provinceEntry.name = provinceItem.getName();
                    provinceItems.add(provinceEntry);

                    //获取城市集合数据
                    List<ProvinceEntity.CityEntity> cities = provinceItem.getCity();

                    ArrayList<SelectItemEntity> cityList = new ArrayList<>();
                    ArrayList<ArrayList<SelectItemEntity>> countyList = new ArrayList<>();

                    if (cities != null && cities.size() > 0) {
                        for (ProvinceEntity.CityEntity cityItem : cities) {
                            SelectItemEntity cityEntry = new SelectItemEntity();
                            // City entries take the province id from the city record, while county
                            // entries below take it from the enclosing province and the city id
                            // from the county record.
                            cityEntry.provinceId = cityItem.getProvince_id();
                            cityEntry.cityId = cityItem.getId();
                            cityEntry.name = cityItem.getName();
                            cityList.add(cityEntry);

                            //获取区域集合数据
                            List<ProvinceEntity.CityEntity.CountyEntity> counties = cityItem.getCounty();

                            ArrayList<SelectItemEntity> countyItemList = new ArrayList<>();
                            if (counties != null && counties.size() > 0) {
                                for (ProvinceEntity.CityEntity.CountyEntity countyItem : counties) {
                                    SelectItemEntity countyEntry = new SelectItemEntity();
                                    countyEntry.provinceId = provinceItem.getId();
                                    countyEntry.cityId = countyItem.getCity_id();
                                    countyEntry.countyId = countyItem.getId();
                                    countyEntry.name = countyItem.getName();
                                    countyItemList.add(countyEntry);
                                }
                            }
                            // An empty list is still added for a city without counties: a province
                            // with city X (counties a, b, c) and city Y (none) adds [X, Y] to
                            // cityItems and [[a, b, c], []] to countyItems.
                            countyList.add(countyItemList);
                        }
                    }
                    cityItems.add(cityList);
                    // Each province adds one city entry and one county entry, even when it has no
                    // cities.
                    countyItems.add(countyList);
                }
            }
        }
        // A new dialog is built on every call, replacing whatever cityPicker held before.
        cityPicker = new RegionSelectDialog2(this);
        //树形绑定数据
        cityPicker.setData(provinceItems, cityItems, countyItems);
        //城市选择回调
        cityPicker.setOnRegionSelectListener(new RegionSelectDialog2.OnRegionSelectListener() {
            @Override
            public void onRegionSelected(final SelectItemEntity selectItem, final String names) {
                try {
                    // The joined names string is attached to the chosen item before it reaches
                    // onAreaSelected; any exception thrown by a subclass there becomes a toast
                    // saying no school from that area has joined yet.
                    selectItem.names = names;
                    onAreaSelected(selectItem);
                }catch (Exception e){
                    ToastManager.getInstance().showToast(activity,"当前地区还没有学校加入示例学习网~",true);
                }
            }
        });
        cityPicker.show();

    }

    /**
     * Empty hook; subclasses receive the chosen region item with names already set.
     */
    protected void onAreaSelected(SelectItemEntity selectItem) {

    }


    protected void clearLoginCache() {
        // Blanks the selected school id, school name and province in preferences.
        AppPrefs.setLoginSelectSchoolId(activity, "");
        AppPrefs.setSchoolName(activity, "");
        AppPrefs.setSelectProvince(activity, "");
    }


    protected void startLocation() {
        // A new client is created on each call and the listener is registered on it; stopLocation
        // only reaches the newest client held in locationClient.
        locationClient = new LocationClient(getApplicationContext());
        if (locationClient != null) {
            locationClient.registerLocationListener(locationListener);

            // Options must be set before start so the first request uses them.
            locationClient.setLocOption(createLocationOption());

            locationClient.start();
        }

    }

    protected void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * Requests high-accuracy mode with Baidu bd09ll latitude and longitude, a request every 1000
     * ms with GPS on, and address, location description and POI data in each result.
     */
    private LocationClientOption createLocationOption() {
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式

        //LocationMode.Hight_Accuracy：高精度；

        //LocationMode. Battery_Saving：低功耗；

        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //可选，设置返回经纬度坐标类型

        //gcj02：国测局坐标；

        //bd09ll：百度经纬度坐标；

        //bd09：百度墨卡托坐标；
        option.setCoorType("bd09ll");

        //可选，设置发起定位请求的间隔，int类型，单位ms
        option.setScanSpan(1000);

        //可选，设置是否使用gps
        option.setOpenGps(true);

        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);

        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程
        option.setIgnoreKillProcess(false);

        //可选，设置是否收集Crash信息，参数为false即收集
        option.SetIgnoreCacheException(false);

        //可选，设置是否开启可以获取省市区
        option.setIsNeedAddress(true);

        //可选，设置是否需要位置语义化结果，可以在bdlocation.getLocationDescribe里得到
        option.setIsNeedLocationDescribe(true);

        //可选，设置是否需要返回位置POI信息，可以在bdlocation.getPoiList里得到
        option.setIsNeedLocationPoiList(true);

        option.setEnableSimulateGps(false);

        return option;
    }


    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {

            if (location == null) {
                return;
            }

            LogUtils.e("locationss", "location======>" + JsonBuilder.toJsonString(location));

            locationType = location.getLocType();

            LogUtils.e("locationss", "mLockType======>" + locationType);

            // On TypeServerError or type 505 the client is stopped and no hook is called.
            if (locationType == BDLocation.TypeServerError || locationType == 505) {
                stopLocation();
                return;
            }

            // Only network or GPS fixes are kept; other types leave the client running, so another
            // callback follows after the 1000 ms scan span.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeGpsLocation) {
                UserBaseNoLoginAct.this.location = location;

                // The city code and the whole location as JSON are persisted so other screens can
                // read them after this activity is gone.
                AppPrefs.setAccountCityCode(activity, UserBaseNoLoginAct.this.location.getCityCode());
                AppPrefs.setAccountLocation(activity, JsonBuilder.toJsonString(UserBaseNoLoginAct.this.location));

                // Stopping after the first usable fix makes this a one-shot request despite the
                // periodic scan span.
                stopLocation();

                // The hook is posted with runOnUiThread so subclasses can touch views whichever
                // thread the SDK delivers on.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onLocationReceived(location);
                    }
                });
            }


        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * Empty hook, called on the UI thread with the first network or GPS fix.
     */
    protected void onLocationReceived(BDLocation location) {

    }

    protected void onLocationFailed(int errorCode) {

    }

}
