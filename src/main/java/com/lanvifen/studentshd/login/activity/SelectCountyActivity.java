/*
 * Shows the counties around the device's located city as a grid and sends the user on to school
 * selection. onCreate reads the cached province data and the launch extras (a location, its result
 * code and a type), binds the views and listeners, and then requests counties if a location is
 * present. The reply to request code 127 fills the grid. Tapping a county, or picking one from the
 * city picker, opens SelectSchoolHDActivity with the county id, a dash-joined label and the same
 * extras. If no location arrived, onResume starts locating, and onLocationReceived repeats the
 * request and the state display.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.login.adapter.LoginCountyAdapter;
import com.lanvifen.studentshd.login.entity.LoginCountyEntity;
import com.lanvifen.studentshd.usercenter.entity.ProvinceEntity;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.activity.UserBaseNoLoginAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectCountyActivity extends UserBaseNoLoginAct implements View.OnClickListener, NetWorkAct.ReqResultListener {

    private ImageView backIcon, searchIcon,
            noDataIcon;
    private EditText searchEdit;
    private GridView countyGrid;
    private RelativeLayout locationDefaultLayout, locationFailLayout;
    private LinearLayout cityLayout;
    private TextView cityText, locationContent1, locationContent2, locationContent3, openLocationText, handSelectText, changeCityText;

    private LoginCountyAdapter countyAdapter;
    /**
     * Last county list parsed from a 127 reply. It is null until one arrives, and the grid click
     * handler checks positions against it.
     */
    private List<LoginCountyEntity> counties;
    /**
     * Launch "type" extra, passed on unchanged to the search and school screens.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_county);
        loadCachedProvinces();
        // Must run before initCountyList, because requestCounties and showLocationState read the
        // location and locationType fields that this sets.
        readIntentExtras();
        // Views are bound before setListeners and initCountyList, since both of them dereference
        // these fields.
        findViews();
        setListeners();
        initCountyList();
    }

    /**
     * 读取缓存的省市区数据并加载地区列表
     */
    private void loadCachedProvinces() {
        // The province tree is parsed only when cached under "REAL_PCC". loadAreaList(false) runs
        // whether or not the cache was present.
        String areaJson = AppPrefs.getSchoolSelectValue(activity, "REAL_PCC");
        if (areaJson != null)
            provinces = (ArrayList<ProvinceEntity>) JsonBuilder.toObjectArray(areaJson, ProvinceEntity.class);
        loadAreaList(false);
    }

    /**
     * 读取启动参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            location = intent.getParcelableExtra("bdLocation");
            // When the extra is absent this defaults to 0, which showLocationState places in its
            // success branch.
            locationType = intent.getIntExtra("lockType", 0);
            type = intent.getStringExtra("type");
        }
    }

    /**
     * 绑定子控件
     */
    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.image_top_left);
        searchEdit = (EditText) findViewById(R.id.et_search_school);
        // Not focusable, so a tap does not start editing. It reaches onClick instead and opens the
        // search screen.
        searchEdit.setFocusable(false);
        searchIcon = (ImageView) findViewById(R.id.image_search);
        cityText = (TextView) findViewById(R.id.tv_city);
        changeCityText = (TextView) findViewById(R.id.tv_change_city);
        countyGrid = (GridView) findViewById(R.id.grid_view_distirct);
        locationFailLayout = (RelativeLayout) findViewById(R.id.location_fail_rl);
        locationDefaultLayout = (RelativeLayout) findViewById(R.id.location_default_rl);
        handSelectText = (TextView) findViewById(R.id.location_hand_select);
        openLocationText = (TextView) findViewById(R.id.open_location);
        locationContent1 = (TextView) findViewById(R.id.location_content1);
        locationContent2 = (TextView) findViewById(R.id.location_content2);
        locationContent3 = (TextView) findViewById(R.id.location_content3);
        noDataIcon = (ImageView) findViewById(R.id.login_county_no_data_icon);
        cityLayout = (LinearLayout) findViewById(R.id.layout_city);
        ScaleTouchUtils.applyScaleTouch(openLocationText);
        ScaleTouchUtils.applyScaleTouch(handSelectText);
        // White is passed at startup, before any location result is known.
        onLocationFailed(Color.rgb(0xff, 0xff, 0xff));
    }

    /**
     * 绑定各处点击事件
     */
    private void setListeners() {
        backIcon.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        changeCityText.setOnClickListener(this);
        handSelectText.setOnClickListener(this);
        openLocationText.setOnClickListener(this);
        countyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored when no counties are loaded or the position falls outside the
                // list. For example, position 3 with three counties returns here.
                if (!StringUtils.isNotEmptyList(counties) || position < 0 || position >= counties.size())
                    return;
                countyAdapter.setSelectedPosition(position);
                LogUtils.debug(tag, "onItemClick===>" + position);
                LoginCountyEntity countyEntity = (LoginCountyEntity) countyAdapter.getItem(position);
                if (countyEntity != null) {
                    // The label is the city text plus the county name. When cityText holds
                    // "Province-City", the result is "Province-City-County".
                    String countyName = cityText.getText() + "-" + countyEntity.getName();
                    openSelectSchool(countyEntity.getCounty_id(), countyName);
                }
            }
        });
    }

    @Override
    protected void onAreaSelected(SelectItemEntity areaData) {
        super.onAreaSelected(areaData);
        if (areaData != null) {
            openSelectSchool(areaData.getCountyId(), areaData.getNames());
        }
    }

    /**
     * @param countyId        县级代码
     * @param countyFormatted 县级名称
     */
    private void openSelectSchool(String countyId, String countyFormatted) {
        Intent intent = new Intent(this, SelectSchoolHDActivity.class);
        intent.putExtra("countyId", countyId);
        intent.putExtra("zone", countyFormatted);
        // The location goes out under the key "location", while this screen reads it from
        // "bdLocation".
        intent.putExtra("location", location);
        intent.putExtra("lockType", locationType);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_top_left:
                finish();
                break;
            case R.id.tv_change_city:
            case R.id.location_hand_select:
            case R.id.et_search_school:
            case R.id.image_search:
                // Four ids share one case. This check separates the two search views from the
                // change-city and manual-select views.
                if (v.getId() == R.id.et_search_school || v.getId() == R.id.image_search) {
                    Intent intent = new Intent(activity, SearchSchoolHDActivity.class);
                    if (location != null) {
                        intent.putExtra("bdLocation", location);
                    }
                    intent.putExtra("lockType", locationType);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {
                    MobclickAgent.onEvent(activity, UmengEventReporter.eventCode207);
                    // With no province data loaded, this calls loadAreaList(true) instead of
                    // opening the picker directly.
                    if (provinces == null || provinces.size() == 0) {
                        loadAreaList(true);
                    } else {
                        showCityPicker();
                    }
                }
                break;
            case R.id.open_location:
                // Shown in the code-167 layout. It opens the app's settings through
                // PermissionUtils.
                PermissionUtils.openAppSettings(this);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until a location exists. Request code 127 is the code that onReqSuccess and
     * onReqFailure match for the county reply.
     */
    private void requestCounties() {
        if (location != null) {
            if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
                reqPost("https://mapi.example/stuhd/user/getlocalborough", new String[]{"longitude", "latitude", "province", "city", "cityCode"},
                        new String[]{
                                String.valueOf(location.getLongitude()),
                                String.valueOf(location.getLatitude()),
                                location.getProvince(),
                                location.getCity(),
                                location.getCityCode()
                        }, 127, this, false);
            } else {
                // Offline, the failure layout and a no-network toast are shown and no request is
                // sent.
                showLocationFailed();
                ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.no_net_hint, true);
            }
            // Runs after both branches, so even offline the city label ends up as "Province-City"
            // rather than the failure text set by showLocationFailed.
            cityText.setText(String.format("%s-%s", location.getProvince(), location.getCity()));
        }
    }

    /**
     * 初始化县城列表
     */
    private void initCountyList() {
        // The request is issued before the adapter exists. onReqSuccess later hands the parsed
        // list to this adapter with setCounties.
        requestCounties();
        showLocationState();
        countyAdapter = new LoginCountyAdapter(activity);
        countyGrid.setAdapter(countyAdapter);
    }

    /**
     * 展示定位结果
     */
    private void showLocationState() {
        // Both are shown first, and the branches below may hide them again.
        changeCityText.setVisibility(View.VISIBLE);
        cityLayout.setVisibility(View.VISIBLE);
        // 0、61、161 为定位成功，167 为无定位权限
        if (locationType != 0 && locationType != 161
                && locationType != 61) {
            // For code 167 the city row is hidden and the fail layout shows the open-settings
            // button with the permission texts. Any other code outside 0, 61 and 161, such as 62,
            // falls through to showLocationFailed.
            if (locationType == 167) {
                LogUtils.error("onResume", "=====9========");
                cityLayout.setVisibility(View.GONE);
                locationDefaultLayout.setVisibility(View.GONE);
                locationFailLayout.setVisibility(View.VISIBLE);
                locationContent1.setVisibility(View.VISIBLE);
                noDataIcon.setVisibility(View.GONE);
                openLocationText.setVisibility(View.VISIBLE);
                locationContent2.setText(R.string.login_county_location_content2);
                locationContent3.setText(R.string.login_county_location_content3);
            } else
                showLocationFailed();
        } else {
            locationDefaultLayout.setVisibility(View.VISIBLE);
            locationFailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示定位失败状态
     */
    private void showLocationFailed() {
        // Unlike the 167 layout, this one hides both the open-settings button and the change-city
        // link and shows the no-data icon.
        openLocationText.setVisibility(View.GONE);
        cityText.setText("定位失败");
        noDataIcon.setVisibility(View.VISIBLE);
        locationDefaultLayout.setVisibility(View.GONE);
        locationFailLayout.setVisibility(View.VISIBLE);
        changeCityText.setVisibility(View.GONE);
        locationContent1.setVisibility(View.GONE);
        locationContent2.setText(R.string.login_county_fail_data2);
        locationContent3.setText(R.string.login_county_fail_data3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.error("onResume", "======1========");
        // Locating starts only when neither the intent nor an earlier fix supplied a location, so
        // returning to the screen after a fix does not relocate.
        if (location == null) {
            LogUtils.error("onResume", "======2========");
            startLocation();
        }
    }

    @Override
    protected void onLocationReceived(BDLocation location) {
        super.onLocationReceived(location);
        LogUtils.error("onResume", "======5======");
        // requestCounties and showLocationState read the location and locationType fields, not
        // this parameter.
        requestCounties();
        showLocationState();
        LogUtils.error("onResume", "======10=======");
        countyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        super.onReqSuccess(result, reqCode);
        if (reqCode == 127) {
            // The county field is replaced by each reply. On an empty or null list a toast is
            // shown and the grid keeps whatever it showed before.
            counties = JsonBuilder.toObjectArray(result, LoginCountyEntity.class);
            Log.d("onReqSuccess", "=====result============" + JsonBuilder.toJsonString(counties));
            if (StringUtils.isNotEmptyList(counties)) {
                // The location state is redrawn before the grid data is set, which undoes a
                // failure layout shown earlier.
                showLocationState();
                countyAdapter.setCounties(counties);
            } else {
                ToastManager.getInstance().showResourceToast(activity, R.string.user_no_zone, true);
            }
        }
    }

    @Override
    public void onReqFailure(int errorType, String msg, int reqCode) {
        // Only a failed county request switches to the failure layout. The error toast is shown
        // for every request code.
        if (reqCode == 127)
            showLocationFailed();
        NetWorkUtil.showRequestError(errorType, getApplicationContext(), msg, true);
    }

}
