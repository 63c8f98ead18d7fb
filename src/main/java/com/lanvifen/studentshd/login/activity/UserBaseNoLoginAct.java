/*
 * Holds the province, city and county data and the region-picker flow shared by login screens.
 * loadAreaList posts request 128. Its reply is parsed into provinceList, cached as raw JSON under
 * REAL_PCC and, when the load was started by the user, followed by the picker. showCityPicker
 * turns provinceList into three index-aligned nested lists for RegionSelectDialog and reports the
 * confirmed choice through the onCitySelected hook that subclasses override.
 */
package com.lanvifen.studentshd.login.activity;

import android.os.Bundle;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.login.dialog.RegionSelectDialog;
import com.lanvifen.studentshd.login.entity.BDLocationUseEntity;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.entity.ProvinceEntity;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;

import java.util.ArrayList;
import java.util.List;

public class UserBaseNoLoginAct extends NetWorkAct implements NetWorkAct.RequestCallback {
    /**
     * 省市县
     */
    protected ArrayList<ProvinceEntity> provinceList;

    private RegionSelectDialog pickerDialog;

    /**
     * Filled by showCityPicker: provinceItems[i] is a province, cityItems[i][j] its j-th city, and
     * countyItems[i][j][k] that city's k-th county. Example: a province with two cities holding
     * three and zero counties adds one province item, a two-item city list and county lists of
     * sizes 3 and 0.
     */
    private ArrayList<SelectItemEntity> provinceItems = new ArrayList<>();
    private ArrayList<ArrayList<SelectItemEntity>> cityItems = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<SelectItemEntity>>> countyItems = new ArrayList<>();
    protected BDLocationUseEntity bdLocation;
    protected int lockType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    protected void loadAreaList(boolean showLoading) {
        // Kept in a field so the reply handler knows whether to open the picker; a later call
        // overwrites it, and the last call's value decides.
        this.showLoading = showLoading;
        LogUtils.error("onOptionsSelect" , "=====002result===>" );
        reqPost("https://mapi.school.example/stuhd/user/getarealist",null , 128 , this , showLoading);
    }

    private boolean showLoading;
    @Override
    public void onReqSuccess(String result, int reqCode) {
        LogUtils.error("onOptionsSelect" , "=====1result===>" + result );
        switch (reqCode) {
            case 128:
                 provinceList = JsonParser.parseList(result, ProvinceEntity.class);
                // The raw reply is cached only when parsing yields a list, which lets a subclass
                // rebuild provinceList later without a request.
                if (provinceList != null) {
                    SharedPrefsUtils.putSchoolSelect(activity,"REAL_PCC", result);
                }
                if (showLoading) {
                    // Cleared before the picker is shown so that a later silent reply does not
                    // open it again.
                    showLoading = false;
                    showCityPicker();
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int errorCode, String message, int reqCode) {
        // Only logs; a failed load leaves provinceList unchanged and no picker is opened.
        LogUtils.error("onOptionsSelect" , "=====003result===>" );
    }

    protected void showCityPicker() {
        // The three item lists are filled once the province list has data and reused afterwards.
        if (provinceItems.isEmpty()) {
            if (provinceList != null && provinceList.size() > 0) {
                for (ProvinceEntity province : provinceList) {
                    SelectItemEntity provinceEntity = new SelectItemEntity();
                    provinceEntity.provinceId = province.getId();
                    provinceEntity.name = province.getName();
                    provinceItems.add(provinceEntity);
                    List<ProvinceEntity.CityEntity> cities = province.getCity();
                    ArrayList<SelectItemEntity> cityEntities = new ArrayList<>();
                    ArrayList<ArrayList<SelectItemEntity>> countiesArr = new ArrayList<>();
                    if (cities != null && cities.size() > 0) {
                        for (ProvinceEntity.CityEntity city : cities) {
                            SelectItemEntity cityEntity = new SelectItemEntity();
                            cityEntity.provinceId = city.getProvince_id();
                            cityEntity.cityId = city.getId();
                            cityEntity.name = city.getName();
                            cityEntities.add(cityEntity);
                            List<ProvinceEntity.CityEntity.CountyEntity> counties = city.getCounty();
                            ArrayList<SelectItemEntity> countyEntities = new ArrayList<>();
                            if (counties != null && counties.size() > 0) {
                                for (ProvinceEntity.CityEntity.CountyEntity county : counties) {
                                    SelectItemEntity countyEntity = new SelectItemEntity();
                                    // County items take the province id from the enclosing
                                    // province and the city id from the county record itself.
                                    countyEntity.provinceId = province.getId();
                                    countyEntity.cityId = county.getCity_id();
                                    countyEntity.countyId = county.getId();
                                    countyEntity.name = county.getName();
                                    countyEntities.add(countyEntity);
                                }
                            }
                            countiesArr.add(countyEntities);
                        }
                    }
                    // Provinces without cities still add empty lists, so the three lists keep the
                    // same outer indexes.
                    cityItems.add(cityEntities);
                    countyItems.add(countiesArr);
                }
            }
        }
        // A new dialog is made on every call and is fed the same cached lists.
        pickerDialog = new RegionSelectDialog(this);
        pickerDialog.setData( provinceItems,  cityItems,  countyItems);
        pickerDialog.setOnRegionConfirmListener(new RegionSelectDialog.OnRegionConfirmListener() {
            @Override
            public void onConfirm(SelectItemEntity selectItemEntity , String zone) {
                // Any exception, whether from a null selection or thrown by a subclass's
                // onCitySelected, ends in the toast instead of propagating.
                try {
                    selectItemEntity.names = zone;
                    onCitySelected(selectItemEntity);
                } catch (Exception e) {
                   ToastUtil.getInstance().showCustomToast(activity,"当前地区还没有学校加入示例平台~",true);
                }
            }
        });
        // The dialog is built but not shown when the activity is missing or already finishing.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        pickerDialog.show();
    }

    /**
     * Empty hook; subclasses override it to react to the confirmed region, whose names field
     * already holds the zone text.
     */
    protected void onCitySelected(SelectItemEntity entity) {
    }

    protected  void onLockTypeChange(int rgb){

    }

    protected void clearSelection() {
        // Resets the stored school id, school name and province to empty strings.
        SharedPrefsUtils.setSelectedSchoolId(activity, "");
        SharedPrefsUtils.setSchoolName(activity, "");
        SharedPrefsUtils.setSelectProvince(activity, "");
    }

}
