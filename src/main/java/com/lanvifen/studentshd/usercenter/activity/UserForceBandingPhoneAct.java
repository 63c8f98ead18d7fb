/*
 * Screen that makes the user bind a phone number with an SMS code. onAgain checks the typed number
 * and posts a send-code request with code 30092. onFinish checks the number and a six-character
 * code, then posts a verify request with code 30093. Both replies come back through onReqSuccess.
 * A successful send stamps GlobalConfig.lastUpdateTime and starts ValCodeTimer, which greys out
 * and relabels the send button once a second for 60 seconds and then makes it clickable again. A
 * successful verify copies the number into the cached UserInfoEntity, saves it through
 * UserInfoManager and closes the screen.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.global.constants.GlobalConfig;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.PasswordFieldUtil;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.HashMap;

/**
 * @description: 绑定手机
 */
public class UserForceBandingPhoneAct extends NetWorkAct implements NetWorkAct.ReqResultListener {
    private UserInfoEntity userInfo;
    private UserInfoManager userInfoManager;
    /**
     * Number read from phoneInput by the latest onAgain or onFinish call; onReqSuccess stores this
     * value, not the field's current text.
     */
    private String phone;
    private EditText phoneInput;// 输入手机号的输入框
    private ImageView deleteErrorPhone;// 删除错误的输入手机号
    private EditText valCodeInput;// 输入验证码的输入狂
    private TextView finishTv;// 完成按钮
    private TextView sendValCodeTv;// 发送验证码的按钮
    private TextView serverTel;// 点击拨打的客服的电话号码
    /**
     * Created in initData, started only after a successful send, and cancelled in onDestroy.
     */
    private ValCodeTimer countDownTimer;

    /**
     * Binds views and click handlers. This must run after setContentView and before
     * initData, which reads phoneInput, deleteErrorPhone and sendValCodeTv.
     */
    protected void initViews() {
        phoneInput = (EditText) findViewById(R.id.banding_input_phone_et);
        deleteErrorPhone = (ImageView) findViewById(R.id.banding_delete_error_phone);
        serverTel = (TextView) findViewById(R.id.uc_server_tel);
        finishTv = (TextView) findViewById(R.id.banding_finish_tv);
        sendValCodeTv = (TextView) findViewById(R.id.banding_send_val_code_tv);
        valCodeInput = (EditText) findViewById(R.id.banding_val_code_et);

        deleteErrorPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });
        //缩放效果
        ScaleTouchUtils.applyScaleTouch(finishTv);

        // Looked up again by id rather than through sendValCodeTv, but it is the same view, and
        // ValCodeTimer toggles its clickability during the countdown.
        findViewById(R.id.banding_send_val_code_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onAgain();
            }
        });

        finishTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFinish();
            }
        });

        // 打电话 客服
        serverTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
            }
        });

        // The title bar's right text, set to the cancel string in initTitleBar, closes the screen
        // without binding anything.
        View rightTv = findViewById(R.id.title_tv_rigth);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_force_band);
        // The order matters: the view fields are filled here before initData uses them.
        initViews();
        initData();
        wrapContentForScaling();
    }

    protected void initData() {
        // activity is assigned here, and onReqFailure and callPhone rely on it.
        activity = this;
        initTitleBar();
        userInfoManager = new UserInfoManager(activity);
        userInfo = userInfoManager.getUserInfo();
        // 设置倒计时的时长
        countDownTimer = new ValCodeTimer(60 * 1000, 1000);
        phoneInput.addTextChangedListener(PasswordFieldUtil.createTextWatcher(phoneInput, deleteErrorPhone));

        sendValCodeTv.setText(R.string.user_obtain_validation);
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {
        switch (requestCode) {
            case 30092:
                // Stamped only when a send succeeds, so a failed request does not start the
                // 60-second lockout checked in onAgain. The field is reached through the
                // GlobalConfig class, not this activity, so the lockout outlasts closing and
                // reopening this screen.
                GlobalConfig.lastUpdateTime = System.currentTimeMillis();
                LogUtils.e(tag, "result------------------->" + result);
                ToastManager.getInstance().showMessage(getApplicationContext(), "发送验证码成功，请注意查收！");
                // Starting the timer gives an immediate first onTick, which disables the send
                // button for the countdown.
                countDownTimer.start();
                break;
            case 30093:
                LogUtils.e(tag, "result------------------->" + result);
                // With no cached user info the number is not stored locally, but the toast and
                // finish still run.
                if (userInfo != null) {
                    userInfo.setUserPhone(phone);
                    userInfoManager.setUserInfo(userInfo);
                }
                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.bind_success_str);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onReqFailure(int statusCode, String hint, int requestCode) {
        // Both request codes share this path, so a failed send or verify only shows the error and
        // leaves the timer and cached data untouched.
        NetWorkUtil.showRequestError(statusCode, activity, hint);
    }

    /**
     * 验证码发送的重置功能
     */
    public void onAgain() {
        // Trimmed, so a number typed with surrounding spaces is checked and sent without them.
        phone = phoneInput.getText().toString().trim();
        if ("".equals(phone)) {
            // 手机号码为空
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.phone_non_empty);
        } else if (!DeviceUtils.isValidPhone(phone)) {
            // 手机号码错误
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.phone_non_right);
        } else if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            // Example: if the last successful send was at time t, a tap at t+45 s shows
            // nums_send_hint and sends nothing, while a tap at t+61 s sends again. Exactly t+60 s
            // still counts as too soon because the test is strictly greater.
            if (System.currentTimeMillis() - GlobalConfig.lastUpdateTime > 60 * 1000) {
                HashMap<String, String> params = new HashMap<String, String>();
                // onFinish sends the same type and context keys and adds the code.
                params.put("type", "1");
                params.put("context", phone);
                // Request code 30092 routes the reply to the send branch of onReqSuccess, with
                // this activity passed as the result listener.
                reqPostParams("https://mapi.service.example/stuhd/user/binding", params, 30092,
                        UserForceBandingPhoneAct.this, true);
            } else {
                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.nums_send_hint);
            }

        } else {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
        }
    }

    /**
     * 验证码发送的完成功能，发送请求
     */
    public void onFinish() {
        phone = phoneInput.getText().toString().trim();
        String code = valCodeInput.getText().toString().trim();
        if ("".equals(phone)) {
            // 手机号码为空
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.phone_non_empty);
            return;
        } else if (!DeviceUtils.isValidPhone(phone)) {
            // 手机号码错误
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.phone_non_right);
            return;
        } else if ("".equals(code)) {
            // 验证码
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.user_validation_non_empty);
            return;
        } else if (code.length() < 6 || code.length() > 6) {
            // 验证码格式错误
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.user_valication_non_nums);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        params.put("context", phone);
        params.put("code", code);
        // Code 30093 routes the reply to the branch that saves the number and closes the screen.
        // This path checks neither network availability nor the 60-second lockout first.
        reqPostParams("https://mapi.service.example/stuhd/user/verify", params, 30093, UserForceBandingPhoneAct.this, true);
    }

    /**
     * 调用打电话的客服
     */
    public void callPhone() {
        try {
            // Any exception from dialing is caught and dropped, so a failed dial leaves the screen
            // as it is with no message.
            DeviceUtils.dialPhone(activity, getResources().getString(R.string.call_phone));
        } catch (Exception ex) {
        }
    }

    private void initTitleBar() {
        setTitleTextRes(true, R.string.title_bind_phone);
        setTitleBarColor(Color.rgb(255, 255, 255));
        setRightTextRes(true, R.string.cancel);
    }

    @Override
    protected void onDestroy() {
        // Cancelling removes pending ticks, so the timer's callbacks stop updating sendValCodeTv
        // once the activity is being destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Inner, non-static class, so its callbacks can reach sendValCodeTv and the activity's
     * resources. It refers to the activity until the countdown ends or is cancelled.
     */
    class ValCodeTimer extends CountDownTimer {

        public ValCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the send button's white look, relabels it with the retry text and makes it
            // clickable again.
            sendValCodeTv.setBackgroundColor(getResources().getColor(R.color.white));
            sendValCodeTv.setTextColor(getResources().getColor(R.color.custom_main_selector));
            sendValCodeTv.setText(R.string.user_validation_again);
            sendValCodeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendValCodeTv.setBackgroundResource(R.drawable.custom_circle_grey_normal);
            sendValCodeTv.setTextColor(getResources().getColor(R.color.white));
            sendValCodeTv.setClickable(false);
            // Integer division floors the remaining time; for example, 59400 ms left shows "(59)".
            // The label is rebuilt on every tick, about once a second.
            sendValCodeTv.setText(getString(R.string.user_validation_again) + "("
                    + millisUntilFinished / 1000 + ")");
        }
    }
}
