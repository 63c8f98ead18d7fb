/*
 * Changes the logged-in user's password and then logs in again with the new one, so that the
 * stored session stays valid. onModify checks the three inputs and posts the encrypted old and new
 * passwords as request 24009. Its success calls reloginAfterModify, which posts a login (30096)
 * with the account and the new password. The login answer goes to saveReloginResult, which stores
 * the new uid, token and password data before the screen closes. The new password sits in the
 * newPsw field between these request callbacks.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.UserLoginEntity;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.utils.PasswordFieldUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.EncryptUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 修改密码界面
 */

public class UserModifyPasswordAct extends NetWorkAct implements View.OnClickListener,
        NetWorkAct.ReqResultListener {

    private EditText oldPswEt, newPsw1Et, newPsw2Et;
    private ImageView deleteOldPswIv, deleteNewPsw1Iv, deleteNewPsw2Iv;
    private CheckBox oldPswVisibleCb, newPsw1VisibleCb, newPsw2VisibleCb;
    private TextView finishTv;
    private ImageView titleLeftIv;
    /**
     * Kept in a field because reloginAfterModify and saveReloginResult run in later request
     * callbacks and both need it.
     */
    private String newPsw;
    /**
     * Set in reloginAfterModify and sent as the login password.
     */
    private String encryptedPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_psw);
        initViews();
        initData();
        wrapContentForScaling();
    }

    protected void initViews() {
        oldPswEt = (EditText) findViewById(R.id.user_et_old_psw);
        newPsw1Et = (EditText) findViewById(R.id.user_et_new_psw1);
        newPsw2Et = (EditText) findViewById(R.id.user_et_new_psw2);
        deleteOldPswIv = (ImageView) findViewById(R.id.delete_old_psw_iv);
        deleteNewPsw1Iv = (ImageView) findViewById(R.id.delete_new_psw1_iv);
        deleteNewPsw2Iv = (ImageView) findViewById(R.id.delete_new_psw2_iv);
        oldPswVisibleCb = (CheckBox) findViewById(R.id.cb_old_psw_visible);
        newPsw1VisibleCb = (CheckBox) findViewById(R.id.cb_new_psw1_visible);
        newPsw2VisibleCb = (CheckBox) findViewById(R.id.cb_new_psw2_visible);
        finishTv = (TextView) findViewById(R.id.tv_finish);
        titleLeftIv = (ImageView) findViewById(R.id.title_iv_left);
        finishTv.setOnClickListener(this);
        deleteOldPswIv.setOnClickListener(this);
        deleteNewPsw1Iv.setOnClickListener(this);
        deleteNewPsw2Iv.setOnClickListener(this);
        oldPswVisibleCb.setOnClickListener(this);
        newPsw1VisibleCb.setOnClickListener(this);
        newPsw2VisibleCb.setOnClickListener(this);
        titleLeftIv.setOnClickListener(this);
    }

    protected void initData() {
        initTitleBar();
        // Each password field gets a watcher tied to its own clear icon and visibility checkbox.
        oldPswEt.addTextChangedListener(PasswordFieldUtil.createTextWatcher(oldPswEt, deleteOldPswIv, oldPswVisibleCb));
        newPsw1Et.addTextChangedListener(PasswordFieldUtil.createTextWatcher(newPsw1Et, deleteNewPsw1Iv, newPsw1VisibleCb));
        newPsw2Et.addTextChangedListener(PasswordFieldUtil.createTextWatcher(newPsw2Et, deleteNewPsw2Iv, newPsw2VisibleCb));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_old_psw_iv:
                // Clearing a field also passes its visibility checkbox to the helper.
                PasswordFieldUtil.clearInput(oldPswEt, oldPswVisibleCb);
                break;
            case R.id.delete_new_psw1_iv:
                PasswordFieldUtil.clearInput(newPsw1Et, newPsw1VisibleCb);
                break;
            case R.id.delete_new_psw2_iv:
                PasswordFieldUtil.clearInput(newPsw2Et, newPsw2VisibleCb);
                break;
            case R.id.title_iv_left:
                onBack();
                break;
            case R.id.cb_old_psw_visible:
                PasswordFieldUtil.togglePasswordVisible(oldPswVisibleCb, oldPswEt);
                break;
            case R.id.cb_new_psw1_visible:
                PasswordFieldUtil.togglePasswordVisible(newPsw1VisibleCb, newPsw1Et);
                break;
            case R.id.cb_new_psw2_visible:
                PasswordFieldUtil.togglePasswordVisible(newPsw2VisibleCb, newPsw2Et);
                break;
            case R.id.tv_finish:
                onModify();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: empty
     * fields (new, confirm, old), then each length, then a match, then the character rule, then
     * the network.
     */
    public void onModify() {
        String oldPsw = oldPswEt.getText().toString().trim();
        newPsw = newPsw1Et.getText().toString().trim();
        String newPsw2 = newPsw2Et.getText().toString().trim();
        if ("".equals(newPsw)) {
            ToastManager.getInstance().showResourceMessage(activity,
                    R.string.psw_empty);
            return;
        }
        if ("".equals(newPsw2)) {
            ToastManager.getInstance().showResourceMessage(activity,
                    R.string.psw_empty);
            return;
        }
        if ("".equals(oldPsw)) {
            ToastManager.getInstance().showResourceMessage(activity,
                    R.string.psw_empty);
            return;
        }
        // All three values must be 6 to 20 characters after trimming, e.g. "abc12" (5 characters)
        // gives psw_failure.
        if (oldPsw.length() < 6 || oldPsw.length() > 20) {
            ToastManager.getInstance().showResourceMessage(activity,
                    R.string.psw_failure);
            return;
        }
        if (newPsw.length() < 6 || newPsw.length() > 20) {
            ToastManager.getInstance().showResourceMessage(activity,
                    R.string.psw_failure);
            return;
        }
        if (newPsw2.length() < 6 || newPsw2.length() > 20) {
            ToastManager.getInstance().showResourceMessage(activity,
                    R.string.psw_failure);
            return;
        }
        // Compared only after the length checks, so two short but equal values are still rejected
        // for length.
        if (!newPsw.equals(newPsw2)) {
            ToastManager.getInstance().showResourceMessage(activity,
                    R.string.psw_not_same);
            return;
        }
        // Only the confirm copy is checked, which is enough because it has just been shown to
        // equal newPsw.
        if (!TextHelper.isAlphanumeric(newPsw2)) {
            ToastManager.getInstance().showResourceMessage(activity,
                    R.string.psw_combination_letters_number);
            return;
        }
        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            HashMap<String, String> postParams = new HashMap<>();
            // Both passwords are sent encrypted; the answer comes back as 24009.
            postParams.put("oldPass", EncryptUtils.encrypt(oldPsw));
            postParams.put("newPass", EncryptUtils.encrypt(newPsw));
            reqPostParams("https://mapi.school-app.example/stuhd/user/uppwd", postParams,
                    24009, this, true);
        } else {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(),
                    R.string.no_net_hint);
        }
    }

    public void onBack() {
        finish();
    }

    private void initTitleBar() {
        setTitleTextRes(true, R.string.again_set_psw);
        setTitleBarColor(Color.rgb(255, 255, 255));
        setLeftIcon(true, R.drawable.back_selector);
    }

    /**
     * Takes the uid and token from the login response and stores them with the new password in the
     * saved login record; a JSON error skips all of the saving.
     */
    private void saveReloginResult(String response) {
        try {
            JSONObject tokenObject = new JSONObject(response);
            //实例化数据集Bean存放现有登录获取的数据
            UserLoginEntity userBeanLogin = AppPrefs.getUserLogin(activity);
            // Starts a fresh record when no login was saved.
            if (userBeanLogin == null) {
                userBeanLogin = new UserLoginEntity();
            }
            //保存最新获取的用户登陆信息
            userBeanLogin.setUid(tokenObject.getString("uid"));
            userBeanLogin.setToken(tokenObject.getString("token"));
            //重新设置登录身份
            userBeanLogin.setIdentity("1");
            //记录当前密码加密后的值
            userBeanLogin.setPmm(EncryptUtils.encrypt(newPsw));
            // Updates the password of whichever account type the record marks as used, built from
            // the encrypted password and the plain length.
            if (userBeanLogin.isLoginType()) {
                userBeanLogin.getFastLoginAccount().setLoingPsw(AppPrefs.buildStoredPassword(EncryptUtils
                        .encrypt(newPsw), newPsw.length()));
            } else {
                userBeanLogin.getRealLoginAccount().setLoingPsw(AppPrefs.buildStoredPassword(EncryptUtils
                        .encrypt(newPsw), newPsw.length()));
            }
            AppPrefs.saveUserLogin(getApplicationContext(), userBeanLogin, true);
            AppPrefs.setLoggedIn(getApplicationContext(), true);
            // The app-wide token is updated so later requests use the new session.
            EkwStudentApp.getInstance().setToken(userBeanLogin.getToken());
            LogUtils.e(tag, "jtdb—loginParcelData——1—>currentPsw updated");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reloginAfterModify() {
        String osVersion = Build.VERSION.RELEASE;
        String driverType = Build.MODEL;
        String deviceToken = DeviceUtils.getDeviceToken(getApplicationContext());
        String driverCode = DeviceUtils.getDriverCode(getApplicationContext());
        // A null or empty device token falls back to the fixed text "Android Ipad".
        if (deviceToken == null || "".equals(deviceToken)) {
            deviceToken = "Android Ipad";
        }
        encryptedPsw = EncryptUtils.encrypt(newPsw);
        UserInfoManager userInfoManager = new UserInfoManager(activity);
        // The account name comes from the stored user info, since this screen never asks for it.
        String account = userInfoManager.getUserInfo().getUsername();
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("username", account);
        postParams.put("password", encryptedPsw);
        postParams.put("deviceToken", deviceToken);
        postParams.put("driverType", driverType);
        postParams.put("osv", osVersion);
        postParams.put("driverCode", driverCode);
        postParams.put("v", "1.0");
        // The answer comes back as 30096 and is handled in onReqSuccess.
        reqPostParams("https://mapi.school-app.example/stuhd/User/login", postParams,
                30096, this, false);
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        // the login response carries the session token, so it is not logged
        if (requestCode != 30096) {
            LogUtils.e("modify", "=======result==========>" + result);
        }
        switch (requestCode) {
            case 24009:
                // The change has succeeded, so log in again with the new password before anything
                // is saved.
                reloginAfterModify();
                break;
            case 30096:
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode186);
                // Reports an analytics event, then saves the new session before telling the user
                // and closing.
                saveReloginResult(result);
                ToastManager.getInstance().showMessage(getApplicationContext(), "修改密码成功！");
                // The screen closes after the toast even if saveReloginResult failed to parse the
                // response.
                finish();
                break;
        }
    }

    @Override
    public void onReqFailure(int errorNo, String msg, int requestCode) {
        // A failed re-login (30096) also shows the error, since the password change itself has
        // already succeeded by then.
        if (requestCode == 24009 || requestCode == 30096) {
            NetWorkUtil.showRequestError(errorNo, activity, msg);
        }
    }
}
