/*
 * Entry point for an external authorization request. It reads startType, scheme and event from the
 * launching URI and stores the URI on the app object for OAuthConfirmAct. It then clears any
 * earlier auth code and opens either the login screen or the confirm screen. It learns the outcome
 * through the auth code in AppPrefs: after the opened screen has paused it, its next onResume maps
 * that code to a status and finishes. The result goes back through setResult when startType is
 * "forResult", and otherwise by opening a URI built from scheme and event.
 */
package com.lanvifen.studentshd.global.oauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.UrlOpener;
import com.lanvifen.studentshd.login.activity.LoginMainHDActivity;
import com.lanvifen.studentshd.main.activity.base.BaseActivity;

/**
 * 描述：oauth总管理中心
 */

public class OAuthMainAct extends BaseActivity {

    /**
     * Cleared by the first onPause, so the onResume that follows onCreate does nothing and only a
     * return from the opened screen delivers a result.
     */
    private boolean resumeEnabled = true;

    /**
     * 在调授权协议时的标识
     */
    private String startType;
    private String scheme;

    /**
     * 跳转tag业务类型
     */
    private String event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "onCreate: ");
        readAuthUri();
    }

    private void readAuthUri() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            startType = uri.getQueryParameter("startType");
            scheme = uri.getQueryParameter("scheme");
            event = uri.getQueryParameter("event");
        }
        // Stored even when null, in which case OAuthConfirmAct finds no client id.
        EkwStudentApp.getInstance().setAuthUri(uri);

        checkLoginState();
    }

    /**
     * 检查登录状态
     */
    private void checkLoginState() {
        FlagConfig.forceRefresh = true;

        // Emptied before any screen opens, so a code left from an earlier request is not taken as
        // this request's result.
        AppPrefs.setOauthCode(activity, "");
        if (AppPrefs.isLoggedIn(getApplicationContext())) {
            String identity = AppPrefs.getUserLogin(activity).getIdentity();
            if ("0".equals(identity)) {
                //游客身份，类似退出登录，清除用户信息
                DataUtils.logoutAndRestart(activity);
            } else {
                //已登录，打开确认页面
                openConfirm();
            }
        } else {
            //未登录，打开切换身份页面
            openLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(tag, "onResume: ");
        if (!resumeEnabled) {
            // Empty gives status 10003 with no auth code, the failure marker "10002" gives status
            // 10002, and any other value is returned as the auth code with status 10001.
            String authCode = AppPrefs.getOauthCode(activity, "");
            if (StringUtils.isEmpty(authCode)) {
                finishWithResult("", "10003");
            } else if ("10002".equals(authCode)) {
                finishWithResult("", "10002");
            } else {
                finishWithResult(authCode, "10001");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(tag, "onPause: ");
        resumeEnabled = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(tag, "onStop: ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(tag, "onRestart: ");
    }

    /**
     * 打开授权确认页面
     */
    private void openConfirm() {
        Intent intent = new Intent(activity, OAuthConfirmAct.class);
        startActivity(intent);
    }

    /**
     * 打开切换身份登录界面
     */
    private void openLogin() {
        Intent intent = new Intent(activity, LoginMainHDActivity.class);
        startActivity(intent);
    }

    private void finishWithResult(String authCode, String code) {
        // Reads the uid from the stored user login and sends it with every status, failures
        // included.
        String uid = AppPrefs.getUserLogin(activity).getUid();

        if ("forResult".equals(startType)) {
            Intent intent = new Intent();
            intent.putExtra("uid", uid);
            intent.putExtra("code", code);
            intent.putExtra("authCode", authCode);
            setResult(Activity.RESULT_OK, intent);
        } else {
            String url = new Uri.Builder().scheme(scheme).authority(event).appendQueryParameter("code", code)
                    .appendQueryParameter("authCode", authCode).appendQueryParameter("uid", uid).build().toString();
            UrlOpener.openUrl(activity, url);
        }
        // Both branches finish, which triggers onDestroy and resets the shared flag and the stored
        // URI.
        finish();
    }

    /**
     * 物理返回键按下回调
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes only when the stored code is empty or the failure marker; with a real
            // code the key is consumed and this screen stays open.
            String authCode = AppPrefs.getOauthCode(activity, "");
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
        Log.e(tag, "onDestroy: ");
        // Undoes the flag set in checkLoginState and drops the URI, so a later OAuthConfirmAct
        // does not reuse it.
        FlagConfig.forceRefresh = false;
        EkwStudentApp.getInstance().setAuthUri(null);
    }
}
