/*
 * Lets the user pick one of several accounts passed in the launching intent, then logs in with it.
 * onCreate binds the views through isFastClick. showPermissionSettingDialog then reads the intent
 * extras, fills the grid through an adapter that recycles row views, and registers the item-click
 * handler. A tap posts a login request tagged with code 63, and the requesting flag blocks further
 * taps until onReqSuccess or onReqFailure clears it. A successful response goes to
 * DataUtils.handleLoginResult with the stored password and the chosen username, and refresh opens
 * MainHDActivity and closes this screen.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.adapter.ArrayListAdapter;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StatusBarUtils;
import com.lanvifen.studentshd.login.entity.LoginAccountBean;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.ArrayList;
import java.util.HashMap;

public class UserSelectSameNameAct extends UserBaseNoLoginAct implements View.OnClickListener, NetWorkAct.RequestCallback {

    private GridView sameNameGrid;
    private ArrayListAdapter<LoginAccountBean> accountAdapter;
    private ArrayList<LoginAccountBean> accountList;
    private String selectedUsername;
    private ImageView backIcon;
    UserInfoManager userInfoManager;

    private String account;
    private String password;
    private String loginType;
    private int accountLength;

    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_name);
        // Must run before showPermissionSettingDialog, which uses the sameNameGrid assigned here;
        // in the other order, setting the adapter and click listener would hit a null grid.
        isFastClick();
        showPermissionSettingDialog();
    }


    @Override
    protected void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_ffffff));
    }

    /**
     * Finds the grid and the title's back icon; a tap on the back icon goes through onClick to
     * goBack.
     */
    protected void isFastClick() {
        sameNameGrid = (GridView) findViewById(R.id.same_name_lv);
        backIcon = (ImageView) findViewById(R.id.title_iv_left);
        backIcon.setOnClickListener(this);
    }

    /**
     * 解析api接口返回的数据
     */
    @Override
    public void onReqSuccess(String result, int code) {
        // Only code 63, the login request posted by the item click, is handled, and only this
        // branch clears requesting on success.
        if (code == 63) {
            requesting = false;//登录
            LogUtils.error(className, "result------------------------>" + result);
            // The tutor dubbing preferences are cleared before the result is processed.
            // handleLoginResult then gets the password and length from the intent, the response,
            // the tapped username and the login type.
            SharedPrefsUtils.clearTutorDubbing(getApplicationContext());
            DataUtils.handleLoginResult(activity, password, accountLength, result, 1, selectedUsername, loginType);
        }
    }


    @Override
    public void onReqFailure(int code, String msg, int requestCode) {
        // Every failure clears the guard, so the user can tap an account again after the error has
        // been reported.
        requesting = false;
        NetWorkUtil.handleRequestError(code, getApplicationContext(), msg);
    }


    protected void showPermissionSettingDialog() {
        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("psw");
        loginType = getIntent().getStringExtra("type");
        // Defaults to 0 when the launching intent has no "length" extra.
        accountLength = getIntent().getIntExtra("length", 0);
        userInfoManager = new UserInfoManager(activity);
        prepareExtras();
        // Expected to be a serializable ArrayList of LoginAccountBean; if the extra is missing,
        // the list is null and the grid gets no adapter.
        accountList = (ArrayList<LoginAccountBean>) getIntent().getSerializableExtra("result");
        accountAdapter = new ArrayListAdapter<LoginAccountBean>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                if (convertView == null) {  // 如果为空就加载布局给Item布局
                    holder = new ViewHolder();
                    convertView = View.inflate(getApplicationContext(), R.layout.item_same_account, null);
                    holder.headerImage = (ImageView) convertView.findViewById(R.id.iv_user_header);
                    holder.nameText = convertView.findViewById(R.id.tv_user_name);
                    holder.phoneText = convertView.findViewById(R.id.tv_user_phone);
                    convertView.setTag(holder);//将Holder存储到convertView中
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Each row shows getClassname in the name view and getUsername in the phone view,
                // and draws the header URL as a circle, with center_normal_head passed along as
                // the drawable resource.
                LoginAccountBean itemData = items.get(position);
                holder.nameText.setText(itemData.getClassname());
                holder.phoneText.setText(itemData.getUsername());
                BitmapUtils.displayCircleImage(UserSelectSameNameAct.this, holder.headerImage, itemData.getHeaderUrl(), R.drawable.center_normal_head);
                return convertView;
            }
        };

        // The adapter is attached only for a non-empty list; with null or empty input the grid
        // stays blank and no item click can happen.
        if (accountList != null && !"".equals(accountList) && accountList.size() > 0) {
            accountAdapter.setItems(accountList);
            sameNameGrid.setAdapter(accountAdapter);
        }

        sameNameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while a login is in flight; the flag is reset in onReqSuccess for
                // code 63 and in every onReqFailure.
                if (requesting) return;
                requesting = true;
                LoginAccountBean accountBean = (LoginAccountBean) parent.getAdapter().getItem(position);
                String username = accountBean.getUsername();
                // Kept so that onReqSuccess can pass the chosen account to handleLoginResult.
                selectedUsername = username;
                String os_ver = android.os.Build.VERSION.RELEASE;
                String deviceToken = DeviceInfoUtil.getMacAddress(getApplicationContext());
                String appVersionName = DeviceInfoUtil.getVersionName(getApplicationContext());
                // When the MAC lookup gives null or an empty string, a fixed device label is sent
                // as deviceToken.
                if (deviceToken == null || "".equals(deviceToken)) {
                    deviceToken = "Android Ipad";
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("username", username);
                map.put("password", password);
                map.put("deviceToken", deviceToken);
                map.put("driverType", Build.MODEL);
                map.put("osv", os_ver);
                map.put("driverCode", appVersionName);
                map.put("v", "1.6.1");
                // Code 63 ties the response to the branch in onReqSuccess; the password sent is
                // the one read from the intent, not one entered on this screen.
                reqPost("https://api.app.example/stuhd/User/login", map, 63, UserSelectSameNameAct.this, false);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left:
                goBack();
                break;
            default:
                break;
        }
    }


    @Override
    public void refresh(UserInfoManager userInfoData) {
        super.refresh(userInfoData);
        startActivity(new Intent(UserSelectSameNameAct.this, MainHDActivity.class));
        EkwStudentApp.getInstance().finishRealName();
        finish();
    }

    private void goBack() {
        finish();
    }

    private void prepareExtras() {

    }


    /**
     * Holds the three views of a row in the row's tag, so findViewById runs only when a row is
     * first inflated.
     */
    static class ViewHolder {
        TextView nameText;
        TextView phoneText;
        ImageView headerImage;
    }

}
