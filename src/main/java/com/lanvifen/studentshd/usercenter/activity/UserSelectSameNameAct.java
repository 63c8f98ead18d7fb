/*
 * Shows the accounts passed in the launching intent that share a name, and logs in with the one
 * the user taps. The "result" extra fills a grid where each cell shows class name, username and
 * avatar. A tap posts a login request with that account's username, the intent's password and
 * device fields. The isRequesting flag lets only one request run at a time. A response with mask
 * 63 goes to DataUtils.handleLoginResult, and refresh opens MainHDActivity and closes this screen.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.ArrayListAdapter;
import com.lanvifen.studentshd.login.entity.LoginAccountBean;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.global.utils.image.CoverImageLoader;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

public class UserSelectSameNameAct extends UserBaseNoLoginAct implements
        View.OnClickListener, NetWorkAct.ReqResultListener {

    private ImageView backIv;
    /**
     * Taken from the intent's "result" extra; a null or empty list leaves the grid without an
     * adapter.
     */
    private ArrayList<LoginAccountBean> accounts;
    private GridView gridView;
    /**
     * account, password and accountLength come from the intent and are passed on unchanged to
     * handleLoginResult on success.
     */
    private String account;
    private String savedPsw;
    private ArrayListAdapter<LoginAccountBean> adapter;
    private String password;
    UserInfoManager loginManager;
    private int accountLength;
    /**
     * Set when a tap starts a login and cleared on success with mask 63, on any failure, or when
     * there is no network; taps made while it is set are ignored.
     */
    private boolean isRequesting;
    private DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_name);
        initViews();
        // Must run after initViews, because it attaches the adapter and the click listener to
        // gridView.
        initData();
    }

    protected void initViews() {
        gridView = findViewById(R.id.same_name_lv);
        backIv = findViewById(R.id.title_iv_left);
        backIv.setOnClickListener(this);
    }

    @Override
    public void onReqSuccess(String result, int mask) {
        // 63 is the mask given to reqPost in the item click listener; other masks do nothing here
        // and leave isRequesting as it is.
        switch (mask) {
            case 63:
                isRequesting = false;
                LogUtils.e(tag, "result------------------------>" + result);
                // Hands the raw response, with the intent's password, length and account, to
                // DataUtils for login handling.
                DataUtils.handleLoginResult(activity, password, accountLength, result, 0, account, savedPsw);
                AppPrefs.clearTutorDubbing(getApplicationContext());
                break;
        }

    }

    @Override
    public void onReqFailure(int type, String result, int mask) {
        // Cleared for any mask, so a failed request never blocks later taps.
        isRequesting = false;
        NetWorkUtil.showRequestError(type, getApplicationContext(), result);
    }

    protected void initData() {
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.center_normal_head)
                .showImageOnFail(R.drawable.center_normal_head).showImageOnLoading(R.drawable.center_normal_head)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();
        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("psw");
        savedPsw = getIntent().getStringExtra("psw");
        accountLength = getIntent().getIntExtra("length", 0);
        loginManager = new UserInfoManager(activity);
        // Unchecked cast of the serialized list; a missing extra gives null, which the check below
        // handles.
        accounts = (ArrayList<LoginAccountBean>) getIntent().getSerializableExtra("result");

        initCustom();
        adapter = new ArrayListAdapter<LoginAccountBean>(this) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                // A new cell is inflated only when no recycled view is given; the holder saved as
                // its tag saves repeated findViewById calls.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(getApplicationContext(), R.layout.item_same_account, null);
                    holder.headerIv = convertView.findViewById(R.id.iv_user_header);
                    holder.nameTv = convertView.findViewById(R.id.tv_user_name);
                    holder.phoneTv = convertView.findViewById(R.id.tv_user_phone);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // items is the list given to setItems, so position indexes straight into accounts.
                LoginAccountBean item = items.get(position);
                holder.nameTv.setText(item.getClassname());
                holder.phoneTv.setText(item.getUsername());

                CoverImageLoader.getInstance().loadAvatar(holder.headerIv, item.getHeaderUrl());
                return convertView;
            }
        };
        // Only a non-empty list attaches the adapter; the click listener below is set either way.
        if (accounts != null && !"".equals(accounts) && accounts.size() > 0) {
            adapter.setItems(accounts);
            gridView.setAdapter(adapter);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isRequesting) {
                    return;
                }
                isRequesting = true;
                // Only the chosen account's username differs between cells; every account is sent
                // the same password from the intent.
                String itemName = ((LoginAccountBean) parent.getAdapter().getItem(position)).getUsername();
                String osVersion = Build.VERSION.RELEASE;
                String deviceToken = DeviceUtils.getMacAddress(getApplicationContext());
                String driverCode = DeviceUtils.getVersionName(getApplicationContext());
                // A null or empty MAC address is replaced by a fixed string, so deviceToken is
                // never empty in the request.
                if ((deviceToken == null) || "".equals(deviceToken))
                    deviceToken = "Android Ipad";

                // When offline the flag is reset at once, so the user can tap again after
                // connecting.
                if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("username", itemName);
                    map.put("password", password);
                    map.put("deviceToken", deviceToken);
                    map.put("driverType", Build.MODEL);
                    map.put("osv", osVersion);
                    map.put("driverCode", driverCode);
                    map.put("v", "1.0");
                    // Passing this activity as listener sends the response to onReqSuccess or
                    // onReqFailure with mask 63.
                    reqPost("https://mapi.example/stuhd/User/login", map, 63, UserSelectSameNameAct.this, false);
                } else {
                    isRequesting = false;
                    ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
                }

            }
        });
    }

    private void initCustom() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
                finishPage();
                break;
        }
    }

    @Override
    public void refresh(UserInfoManager userinfo) {
        super.refresh(userinfo);
        Log.e("ABCD", "refresh: userinfo");

        Intent intent = new Intent(this, MainHDActivity.class);

        startActivity(intent);
        EkwStudentApp.getInstance().finishRealName();
        finish();
    }

    /**
     * Caches the three cell views so a recycled cell is refilled without new lookups.
     */
    static class ViewHolder {
        ImageView headerIv;
        TextView nameTv;
        TextView phoneTv;
    }

    private void finishPage() {
        finish();
    }

}
