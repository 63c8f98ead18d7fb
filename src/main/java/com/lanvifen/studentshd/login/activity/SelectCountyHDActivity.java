/*
 * Shows the districts near the device's location in a grid and opens the school list for the one
 * tapped. When the intent carries a location, the screen posts a nearby-county request (code 127)
 * and labels the city as province-city. With no location, or when that request fails, it switches
 * to a failure layout and opens the city picker, first calling loadAreaList(true) if no province
 * list is held. The search box here is not editable and opens the keyword search screen instead,
 * and a pick in the area picker leads straight to the school list.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.StatusBarUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.login.adapter.LoginCountyAdapter;
import com.lanvifen.studentshd.login.entity.LoginCountyEntity;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.entity.ProvinceEntity;
import com.lanvifen.studentshd.usercenter.entity.SelectItemEntity;

import java.util.HashMap;
import java.util.List;

public class SelectCountyHDActivity extends UserBaseNoLoginAct implements NetWorkAct.RequestCallback {
    private ImageView backImage, searchImage, noDataIcon;
    private EditText searchEditText;
    private TextView cityText, handSelectText, openLocationText, locationContent1,
            locationContent2, locationContent3;
    private LoginCountyAdapter countyAdapter;
    private GridView countyGridView;
    private RelativeLayout locationDefaultLayout, locationFailLayout, cityLayout;
    /**
     * Last nearby-county result; the grid click handler checks positions against it before reading
     * the adapter.
     */
    private List<LoginCountyEntity> counties;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_county_hd);
        loadCachedProvinces();
        readIntent();
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_ffffff));
    }

    private void loadCachedProvinces() {
        String pcc = SharedPrefsUtils.getSchoolSelect(activity, "REAL_PCC");
        if (pcc != null) {
            provinceList = JsonParser.parseList(pcc, ProvinceEntity.class);
        }
        // Unlike the search screen, loadAreaList(false) is called even when a cached list was just
        // parsed.
        loadAreaList(false);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            bdLocation = intent.getParcelableExtra("bdLocation");
            lockType = intent.getIntExtra("lockType", 0);
            type = intent.getStringExtra("type");
        }
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.image_top_left);
        searchEditText = (EditText) findViewById(R.id.et_search_school);
        // Not focusable, so a tap on the box works only as a click that opens the search screen.
        searchEditText.setFocusable(false);
        searchImage = (ImageView) findViewById(R.id.image_search);
        cityText = (TextView) findViewById(R.id.tv_city);
        countyGridView = (GridView) findViewById(R.id.grid_view_distirct);
        locationFailLayout = (RelativeLayout) findViewById(R.id.location_fail_rl);
        locationDefaultLayout = (RelativeLayout) findViewById(R.id.location_default_rl);
        handSelectText = (TextView) findViewById(R.id.location_hand_select);
        openLocationText = (TextView) findViewById(R.id.open_location);
        locationContent1 = (TextView) findViewById(R.id.location_content1);
        locationContent2 = (TextView) findViewById(R.id.location_content2);
        locationContent3 = (TextView) findViewById(R.id.location_content3);
        noDataIcon = (ImageView) findViewById(R.id.login_county_no_data_icon);
        cityLayout = (RelativeLayout) findViewById(R.id.layout_city);
        TouchScaleUtils.addTouchScale(openLocationText);
        TouchScaleUtils.addTouchScale(handSelectText);
        setBackgroundColor(Color.rgb(255, 255, 255));
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        searchEditText.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        cityText.setOnClickListener(this);
        handSelectText.setOnClickListener(this);
        openLocationText.setOnClickListener(this);
        countyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while no counties are loaded and any position outside the list,
                // then highlights the tapped cell before opening it.
                if (StringUtils.isListNotEmpty(counties) && position >= 0 && position < counties.size()) {
                    countyAdapter.setSelectedPosition(position);
                    LogUtils.info(className, "onItemClick===>" + position);
                    LoginCountyEntity data = (LoginCountyEntity) countyAdapter.getItem(position);
                    if (data != null) {
                        StringBuilder sb = new StringBuilder();
                        // The zone is the city label plus the county, for example "P-C" and "D"
                        // give "P-C-D".
                        String zone = sb.append(cityText.getText()).append("-").append(data.getName()).toString();
                        openSelectSchool(data.getCounty_id(), zone);
                    }
                }
            }
        });
    }

    @Override
    protected void onCitySelected(SelectItemEntity entity) {
        super.onCitySelected(entity);
        if (entity != null) {
            openSelectSchool(entity.getCountyId(), entity.getNames());
        }
    }

    private void openSelectSchool(String countyId, String zone) {
        Intent intent = new Intent(this, SelectSchoolHDActivity.class);
        intent.putExtra("countyId", countyId);
        intent.putExtra("zone", zone);
        intent.putExtra("location", bdLocation);
        intent.putExtra("lockType", lockType);
        intent.putExtra("type", type);
        // Unlike the search screen, this screen is not finished, so back returns to the county
        // grid.
        startActivity(intent);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.image_top_left:
                finish();
                break;
            case R.id.et_search_school:
            case R.id.image_search:
                Intent intent = new Intent(activity, SearchSchoolHDActivity.class);
                // The location is added only when present, and the search screen reads it back
                // under the same bdLocation key.
                if (bdLocation != null) {
                    intent.putExtra("bdLocation", bdLocation);
                }
                intent.putExtra("lockType", lockType);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.tv_city:
            case R.id.location_hand_select:
                // Without a loaded province list the picker cannot be shown, so loadAreaList(true)
                // runs instead.
                if (provinceList == null || provinceList.size() == 0) {
                    loadAreaList(true);
                } else {
                    showCityPicker();
                }
                break;
            case R.id.open_location:
                PermissionUtils.requestLocationPermission(this);
                break;
            default:
                break;
        }
    }

    private void loadCountiesByLocation() {
        if (bdLocation != null) {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("longitude", String.valueOf(bdLocation.getLongitude()));
            postParams.put("latitude", String.valueOf(bdLocation.getLatitude()));
            postParams.put("province", bdLocation.getProvince());
            postParams.put("city", bdLocation.getCity());
            postParams.put("cityCode", bdLocation.getCityCode());
            reqPost("https://api.school-app.example/stuhd/user/getlocalborough", postParams, 127, this, false);
            // The label is set as soon as the request is sent, not when the reply arrives.
            cityText.setText(String.format("%s-%s", bdLocation.getProvince(), bdLocation.getCity()));
        }
    }


    private void initData() {
        loadCountiesByLocation();
        // With no location no request was sent, so the failure layout is shown straight away.
        if (bdLocation == null) {
            showLocationFallback();
        }
        countyAdapter = new LoginCountyAdapter(activity);
        countyGridView.setAdapter(countyAdapter);
    }

    private void showLocationFallback() {
        openLocationText.setVisibility(View.GONE);
        cityText.setText("定位失败");
        noDataIcon.setVisibility(View.VISIBLE);
        locationDefaultLayout.setVisibility(View.GONE);
        locationFailLayout.setVisibility(View.VISIBLE);
        locationContent1.setVisibility(View.GONE);
        locationContent2.setText("");
        locationContent3.setText(R.string.login_county_location_content2);
        // The same picker-or-load choice as the manual-select button, made automatically once
        // location is unavailable.
        if (provinceList == null || provinceList.size() == 0) {
            loadAreaList(true);
        } else {
            showCityPicker();
        }
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        super.onReqSuccess(result, requestCode);
        // 127 is the nearby-county request. A non-empty result fills the grid; an empty one only
        // shows a toast.
        if (requestCode == 127) {
            // A non-empty result fills the grid; an empty or unparsable one leaves the grid as it
            // was and shows only a toast.
            counties = JsonParser.parseList(result, LoginCountyEntity.class);
            if (StringUtils.isListNotEmpty(counties)) {
                countyAdapter.setCounties(counties);
            } else {
                ToastUtil.getInstance().show(activity, R.string.user_no_zone, true);
            }
        }
    }

    @Override
    public void onReqFailure(int code, String msg, int requestCode) {
        if (requestCode == 127) {
            // A failed nearby-county request falls back to the same layout and picker as a missing
            // location, and the error is then reported for every request code.
            showLocationFallback();
        }
        NetWorkUtil.handleRequestError(code, getApplicationContext(), msg, true);
    }
}
