/*
 * Lets a user set a new password by typing it twice. onFinish checks both entries and, if they
 * pass, posts the stored old password with the encrypted new one. The typed password is kept in
 * currentPsw so onReqSuccess can save it. On success the returned uid and token and the encrypted
 * new password go into the saved login record, the user is marked as logged in and the screen
 * closes.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.entity.UserLoginEntity;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.EncryptUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.PasswordFieldUtil;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新设置密码页面
 */
public class UserAgainSettingPasswordAct extends UserBaseNoLoginAct implements NetWorkAct.RequestListener {

    private EditText passwordEt1, passwordEt2;
    private ImageView deletePsw1, deletePsw2, titleIvLeft;
    private CheckBox cbPsw1Visible, cbPsw2Visible;
    private TextView finishBtn;
    /**
     * The trimmed first entry from the last onFinish call. onReqSuccess encrypts it for storage,
     * so it is set before the request is sent.
     */
    private String currentPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_psw);
        // initViews must run first because it assigns the fields that initListeners uses.
        initViews();
        initListeners();
        wrapContentForScaling();
    }

    protected void initListeners() {
        setupTitleBar();
        // Each field gets a watcher built from its own delete icon and visibility checkbox, so the
        // two fields are handled separately.
        passwordEt1.addTextChangedListener(PasswordFieldUtil.createPasswordWatcher(passwordEt1, deletePsw1, cbPsw1Visible));
        passwordEt2.addTextChangedListener(PasswordFieldUtil.createPasswordWatcher(passwordEt2, deletePsw2, cbPsw2Visible));
    }

    private void setupTitleBar() {
        setTitleBarColor(Color.rgb(255, 255, 255));
        setLeftIcon(true, R.drawable.back_selector);
        setTitleTextRes(true, R.string.agagin_seeting_psw);
    }

    public void onFinish(View view) {
        // Both entries are trimmed, so spaces at either end are removed before every check and
        // before encryption.
        String password1 = passwordEt1.getText().toString().trim();
        String password2 = passwordEt2.getText().toString().trim();
        currentPsw = password1;
        // The old password comes from the saved login; if there is none, oldPsw stays null and is
        // sent as null.
        UserLoginEntity storedLogin = AppPrefs.getUserLogin(getApplicationContext());
        String oldPsw = storedLogin == null ? null : storedLogin.getPmm();
        if (!TextUtils.isEmpty(oldPsw)) {
            // A stored value with an underscore keeps only the part before the first one, so
            // "abc_8" gives "abc". "abc_" splits into one part and is kept whole, and a value
            // without an underscore is sent unchanged.
            String[] split = oldPsw.split("_");
            if (split != null && split.length > 1) {
                oldPsw = split[0];
            }
        }
        // Checks run in order and stop at the first failure, each with its own message: first
        // entry empty, second entry empty, either length outside 6 to 20, a mismatch, then the
        // letters-and-digits check. For example, "abc12" typed twice fails on length before the
        // entries are compared.
        if ("".equals(password1)) {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.psw_empty);

        } else if ("".equals(password2)) {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.psw_empty);
        } else if (password1.length() < 6 || password1.length() > 20) {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.psw_failure);
        } else if (password2.length() < 6 || password2.length() > 20) {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.psw_failure);
        } else if (!password1.equals(password2)) {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.psw_not_same);
        } else if (!TextHelper.isAlphanumeric(password2)) {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.psw_combination_letters_number);
        } else {
            // oldPass is sent in its stored form and newPass encrypted; 30094 is the code that
            // onReqSuccess matches.
            reqPostParams("https://mapi.studyapp.example/stuhd/user/uppwd", new String[]{"oldPass", "newPass"}, new String[]{oldPsw, EncryptUtils.encrypt(password1)}, 30094, this, true);
        }
    }

    public void onBack(View view) {
        finish();
    }

    protected void initViews() {
        passwordEt1 = (EditText) findViewById(R.id.user_forget_et_psw1);
        passwordEt2 = (EditText) findViewById(R.id.user_forget_et_psw2);
        deletePsw1 = (ImageView) findViewById(R.id.delete_psw1);
        cbPsw1Visible = (CheckBox) findViewById(R.id.cb_psw1_visible);
        deletePsw2 = (ImageView) findViewById(R.id.delete_psw2);
        cbPsw2Visible = (CheckBox) findViewById(R.id.cb_psw2_visible);
        finishBtn = (TextView) findViewById(R.id.setting_psw_finish);
        titleIvLeft = (ImageView) findViewById(R.id.title_iv_left);

        // One listener handles all six views and dispatches by id.
        ViewClickListener clickListener = new ViewClickListener();
        titleIvLeft.setOnClickListener(clickListener);
        deletePsw1.setOnClickListener(clickListener);
        deletePsw2.setOnClickListener(clickListener);
        cbPsw1Visible.setOnClickListener(clickListener);
        cbPsw2Visible.setOnClickListener(clickListener);
        finishBtn.setOnClickListener(clickListener);
        ScaleTouchUtils.applyScaleTouch(finishBtn);
    }

    private class ViewClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.setting_psw_finish:
                    onFinish(view);
                    break;
                case R.id.title_iv_left:
                    onBack(view);
                    break;
                case R.id.delete_psw1:
                    PasswordFieldUtil.clearPasswordField(passwordEt1, cbPsw1Visible);
                    break;
                case R.id.cb_psw1_visible:
                    PasswordFieldUtil.togglePasswordVisibility(cbPsw1Visible, passwordEt1);
                    break;
                case R.id.delete_psw2:
                    PasswordFieldUtil.clearPasswordField(passwordEt2, cbPsw2Visible);
                    break;
                case R.id.cb_psw2_visible:
                    PasswordFieldUtil.togglePasswordVisibility(cbPsw2Visible, passwordEt2);
                    break;
            }
        }
    }

    @Override
    public void onReqSuccess(String response, int reqCode) {
        if(reqCode == 30094){//重新设置账号密码
            LogUtils.e("onSuccess","AGAIN_SETTING_PSW================>");
            // The success toast shows before parsing, so it appears even if the reply has no uid
            // or token.
            ToastManager.getInstance().showMessage(getApplicationContext(), "重新设置密码成功~");
            //把获得的数据保存
            try {
                // A missing uid or token throws JSONException, which skips the whole save; finish
                // still runs after the catch.
                JSONObject jsonObject = new JSONObject(response);
                UserLoginEntity userinfo = AppPrefs.getUserLogin(activity);
                // If there is no saved login, a new record is built from the reply.
                if(userinfo == null){
                    userinfo = new UserLoginEntity();
                }
                userinfo.setUid(jsonObject.getString("uid"));
                userinfo.setToken(jsonObject.getString("token"));
                //密码有变化
                userinfo.setPmm(EncryptUtils.encrypt(currentPsw));
                LogUtils.e(tag, "jtdb—AGAIN_SETTING_PSW———>currentPsw saved");
                userinfo.setIdentity("1");
                if(userinfo.isLoginType()){
                    // The login type decides which account record gets the password. Its stored
                    // form is appendIndex of the encrypted password and its length, for example 8
                    // for an eight-character password.
                    userinfo.getFastLoginAccount().setLoingPsw(AppPrefs.appendIndex(EncryptUtils.encrypt(currentPsw), currentPsw.length()));
                }else{
                    userinfo.getRealLoginAccount().setLoingPsw(AppPrefs.appendIndex(EncryptUtils.encrypt(currentPsw), currentPsw.length()));
                }
                AppPrefs.saveUserLogin(getApplicationContext(),userinfo,true);
                AppPrefs.setLoggedIn(getApplicationContext(), true);//保存登录状态
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Closes whether or not the reply was saved.
            finish();
        }
    }

    @Override
    public void onReqFailure(int state, String messge, int reqCode) {
        // On failure the screen stays open and both entries are kept.
        NetWorkUtil.showRequestError(state,getApplicationContext(),messge);
    }
}
