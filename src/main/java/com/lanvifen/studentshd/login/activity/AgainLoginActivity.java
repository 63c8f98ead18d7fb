/*
 * Runs a login step with a ticket and sysCode taken from an ekwingstudentshd deep link or from
 * intent extras, posting them with device details to a login endpoint. If a user is already logged
 * in, it first shows a prompt with login and cancel buttons; otherwise it shows a loading image
 * and logs in at once when both values are present. A success result goes to
 * DataUtils.handleLoginResult, and a failure shows a retry state. The isRequesting flag is set
 * before each post and cleared by either callback, and it makes the back key do nothing while a
 * request is running.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.StatusBarUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.HashMap;

public class AgainLoginActivity extends NetWorkAct implements NetWorkAct.RequestCallback {
    private TextView loginButton, cancelButton;
    private LinearLayout loginLayout, failedLayout;
    private ImageView loadingImage;
    private ImageView backImage;
    private String ticket, sysCode;
    private boolean isRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_again_login);
        setContentBgColor(Color.rgb(255, 255, 255));
        // Extras are read before the login state is chosen because the automatic login needs
        // ticket and sysCode, and views are looked up first because initLoginState changes their
        // visibility.
        initExtras();
        initViews();
        initLoginState();
    }


    @Override
    protected void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.color_ffffff));
    }

    private void initExtras() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        LogUtils.error("AgainLoginActivity", "initExtras: -getExtras->" + (intent.getExtras() != null ? intent.getExtras().keySet() : null));
        // A deep link with this scheme takes precedence over extras; with neither, ticket and
        // sysCode keep their previous values, which are null on first creation.
        if (uri != null && uri.getScheme().equals("ekwingstudentshd")) {
            LogUtils.error("AgainLoginActivity", "initExtras: -->" + uri.getScheme() + "://" + uri.getHost() + uri.getPath());
            LogUtils.error("AgainLoginActivity", "query: -->" + uri.getQueryParameterNames());
            ticket = uri.getQueryParameter("ticket");
            sysCode = uri.getQueryParameter("sysCode");
            LogUtils.error("AgainLoginActivity", "sysCode-->:" + sysCode);
        } else if (intent.getExtras() != null) {
            ticket = getIntent().getExtras().getString("ticket", "");
            sysCode = getIntent().getExtras().getString("sysCode", "");
            LogUtils.error("AgainLoginActivity", "getExtras sysCode-->:" + sysCode);
        }

    }

    private void initViews() {
        setTitleBgColor(-1);
        setTitleText(true, "");
        setLeftIcon(true, R.drawable.close_new_black);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button is made visible only in the logged-in prompt, so in that state
                // the close icon simply leaves; in the loading or failed states it goes through
                // handleBack.
                if (cancelButton.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    handleBack();
                }

            }
        });
        loginLayout = findViewById(R.id.ll_again_login);
        failedLayout = findViewById(R.id.ll_again_failed);
        cancelButton = findViewById(R.id.tv_again_cancel);
        loginButton = findViewById(R.id.tv_again_login);
        loadingImage = findViewById(R.id.iv_loading);
        backImage = findViewById(R.id.title_iv_left);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the screen to the loading state before posting, and hides the close
                // icon so the request cannot be left from the title bar.
                cancelButton.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                failedLayout.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
                backImage.setVisibility(View.GONE);
                loadingImage.setVisibility(View.VISIBLE);
                ((AnimationDrawable) loadingImage.getBackground()).start();
                requestLogin();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initLoginState() {
        if (UserPrefs.getInstance().isLogined()) {
            //已登录
            loginLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            loginButton.setText("登录");
            loginButton.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
            failedLayout.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);

        } else {
            //没有登录，直接登录
            failedLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            backImage.setVisibility(View.GONE);
            loadingImage.setVisibility(View.VISIBLE);

            // Without both values no request is sent, and the loading image stays visible without
            // its animation being started.
            if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(sysCode)) {
                ((AnimationDrawable) loadingImage.getBackground()).start();
                requestLogin();
            }
        }
    }

    private void requestLogin() {
        isRequesting = true;
        String mobileInfo = DeviceInfoUtil.getOsRelease();
        String driverTypeInfo = DeviceInfoUtil.getDeviceModel();
        String deviceToken = DeviceInfoUtil.getMacAddress(getApplicationContext());
        // A null or empty device address falls back to a fixed device token string.
        if (deviceToken == null || "".equals(deviceToken)) {
            deviceToken = "Android Ipad";
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ticket", ticket);
        hashMap.put("sysCode", sysCode);
        hashMap.put("deviceToken", deviceToken);
        hashMap.put("driverType", driverTypeInfo);
        hashMap.put("osv", mobileInfo);
        // The request number 24056 is what onReqSuccess switches on to recognise this response.
        reqPost("https://mapi.school.example/stuhd/User/loginscan", hashMap, 24056, this, false);
    }


    @Override
    public void onReqSuccess(String result, int callBackNumber) {
        // Only the login response is handled here; any other request number leaves isRequesting
        // unchanged.
        switch (callBackNumber) {
            case 24056:
                isRequesting = false;
                DataUtils.handleLoginResult(activity, "", 0, result, 1, "", "7");
                break;
        }
    }


    /**
     * Every failure, whatever its request number, ends the request and shows the retry state.
     */
    @Override
    public void onReqFailure(int errorCode, String errorStr, int ReqNumber) {
        isRequesting = false;
        showFailedState(View.VISIBLE);
    }

    /**
     * The argument sets the visibility of both the failure layout and the login button; the close
     * icon is always shown again, the loading image is hidden, and the button is relabelled for a
     * retry.
     */
    private void showFailedState(int visibility) {
        //失败
        failedLayout.setVisibility(visibility);
        loginButton.setText("重新登录");
        loginButton.setVisibility(visibility);
        backImage.setVisibility(View.VISIBLE);
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: while a request is running it is ignored entirely, and
        // otherwise it takes the same path as the close icon outside the prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isRequesting) {
                handleBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        // A logged-in user is logged out and sent to the login screen, while anyone else just
        // closes this screen.
        if (UserPrefs.getInstance().isLogined()) {
            DataUtils.logoutAndGoToLogin(activity);
        } else {
            finish();
        }
    }

    /**
     * Replacing the intent lets initExtras read the new deep link, but the login state is not
     * re-evaluated, so the new values are first used on the next login tap.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initExtras();
    }
}
