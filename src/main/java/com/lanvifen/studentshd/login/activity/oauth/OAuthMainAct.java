package com.lanvifen.studentshd.login.activity.oauth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.BrowserUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;

/**
 * 三方授权中转页<br/>
 * <p>
 * 主要用于跳转登录、授权确认页、跳转完毕之后的数据回传等
 * </p>
 */
public class OAuthMainAct extends BaseActivity {

    private String scheme; // 应用 key
    private String startType; // 启动类型
    private String event; // 跳转事件

    /**
     * True until the first onPause, so the resume that directly follows onCreate does not finish
     * the flow before the user has acted.
     */
    private boolean running = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.error(className, "onCreate: ");
        parseIntent();
        checkLoginAndRoute();
    }

    private void parseIntent() {
        // 用于解析启动类型
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (null != uri) {
            this.startType = uri.getQueryParameter("startType");
            this.scheme = uri.getQueryParameter("scheme");
            this.event = uri.getQueryParameter("event");
        }
        // Stored even when null; OAuthConfirmAct reads the scheme from this shared URI.
        EkwStudentApp.getInstance().setAuthUri(uri);
    }

    /**
     * 根据登录状态跳转登录页或授权确认页
     */
    private void checkLoginAndRoute() {
        // Raised for the lifetime of this flow and lowered again in onDestroy.
        LaunchFlags.forceRefresh = true;
        // Clears any code from an earlier flow so it cannot be returned; the empty value means no
        // code, status 10003.
        SharedPrefsUtils.setOauthCode(activity, "");

        if (UserPrefs.getInstance().isLogined()) {
            if (UserPrefs.getInstance().isNotVisitor()) {
                gotoConfirm();
            } else {
                // A logged-in visitor account is logged out and sent to login instead of being
                // allowed to authorize.
                DataUtils.logoutAndGoToLogin(activity);
            }
        } else {
            gotoLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.error(className, "onResume: ");
        // Example: the confirm screen stored "abc123" and finished, so this resume returns
        // authCode "abc123" with code "10001".
        if (!running) {
            String authCode = SharedPrefsUtils.getOauthCode(activity, "");
            if (StringUtils.isEmpty(authCode)) {
                // 未获取到授权码
                finishWithResult("", "10003");
            } else if ("10002".equals(authCode)) {
                // 返回授权请求失败状态
                finishWithResult("", "10002");
            } else {
                // 返回授权成功状态
                finishWithResult(authCode, "10001");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.error(className, "onPause: ");
        // Set on any pause, including the one caused by opening the login or confirm screen.
        running = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.error(className, "onStop: ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.error(className, "onRestart: ");
    }

    private void gotoConfirm() {
        Intent intent = new Intent(activity, OAuthConfirmAct.class);
        startActivity(intent);
    }

    private void gotoLogin() {
        Intent intent = new Intent(activity, LoginMainHDActivity.class);
        startActivity(intent);
    }

    /**
     * 携带参数返回到被调用的应用
     */
    private void finishWithResult(String authCode, String code) {
        String uid = UserPrefs.getInstance().getUid();

        if ("forResult".equals(startType)) {
            // The caller receives uid, status code and authCode as extras under RESULT_OK,
            // whatever the status.
            Intent data = new Intent();
            data.putExtra("uid", uid);
            data.putExtra("code", code);
            data.putExtra("authCode", authCode);
            setResult(RESULT_OK, data);
        } else {
            // scheme://event?code=xxx&authCode=yyy&uid=zzz
            String url = new Uri.Builder().scheme(scheme).authority(event).appendQueryParameter("code", code)
                    .appendQueryParameter("authCode", authCode).appendQueryParameter("uid", uid).build().toString();
            // The existing format comment shows the URL shape; the calling app is reached by
            // opening this URL through BrowserUtils.
            BrowserUtils.openUrl(activity, url);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // An empty code returns 10003 and the marker returns 10002; when a real code is stored
            // the key is consumed and the screen stays.
            String authCode = SharedPrefsUtils.getOauthCode(activity, "");
            if (StringUtils.isEmpty(authCode)) {
                finishWithResult("", "10003");
            } else if ("10002".equals(authCode)) {
                finishWithResult("", "10002");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.error(className, "onDestroy: ");
        // Undoes the global state set in parseIntent and checkLoginAndRoute.
        LaunchFlags.forceRefresh = false;
        EkwStudentApp.getInstance().setAuthUri(null);
    }
}
