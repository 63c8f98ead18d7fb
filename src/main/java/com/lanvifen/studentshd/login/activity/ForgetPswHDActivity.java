/*
 * Runs the first half of password recovery: it sends an SMS code to a phone number, then checks
 * the code the user types. requestCaptcha checks the phone, locks the send button behind a
 * 60-second countdown and posts request 107. Its success stores the returned sid both in a field
 * and in AppConfig.pendingPath. submitVerifyCode posts the phone, the 6-character code and that
 * sid as request 110. Success opens ResetPswHDActivity with those values. onReqSuccess and
 * onReqFailure branch on the request code, and only a failed 107 restores the send button.
 */
package com.lanvifen.studentshd.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.InputHelper;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ChatHelper;
import com.lanvifen.studentshd.global.utils.StatusBarUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ThemeUtils2;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码页面
 */
public class ForgetPswHDActivity extends UserBaseNoLoginAct implements NetWorkAct.RequestCallback {

    private ImageView backButton;
    private EditText accountInput;
    private ImageView clearAccountButton;
    private EditText captchaInput;
    private TextView captchaButton;
    private TextView hintView;
    private RelativeLayout nextButton;
    private TextView callServiceView;
    private TextView callPhoneView;

    private String sid, phone, captchaCode;
    private String type;
    private CodeCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN shifts the window so the focused field stays visible instead of resizing the
        // layout, and the keyboard is kept hidden on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_forget_psw_hd);
        // Intent data is read before views are bound, and listeners are attached only after
        // initViews has found every view they use.
        initIntentData();
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.content_bg_color));
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stores the passed location into the inherited bdLocation field.
            bdLocation = intent.getParcelableExtra("bdLocation");
            type = intent.getStringExtra("type");
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.image_top_left);
        accountInput = findViewById(R.id.et_login_account);
        clearAccountButton = findViewById(R.id.image_del_account);
        captchaInput = findViewById(R.id.et_login_captcha);
        captchaButton = findViewById(R.id.tv_capture);
        hintView = findViewById(R.id.tv_hint);
        nextButton = findViewById(R.id.rl_next);
        callServiceView = findViewById(R.id.tv_call_service);
        callPhoneView = findViewById(R.id.tv_call_phone);
        onLockTypeChange(Color.rgb(0xa2, 0xe6, 0xfc));
    }

    private void initListeners() {
        // Each listener is the activity itself, and the per-id handling for these views is in
        // onViewClick.
        backButton.setOnClickListener(this);
        captchaButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        callServiceView.setOnClickListener(this);
        callPhoneView.setOnClickListener(this);
        TouchScaleUtils.addTouchScale(nextButton);
        // Passes null where the reset screen passes its show-password check box.
        InputHelper.setupClearButton(accountInput, clearAccountButton, null);
    }

    private void initData() {
        // Seeds sid from AppConfig.pendingPath, so a code can be verified with the last sid
        // received even when this instance never requested one; a successful 107 response
        // overwrites it.
        sid = AppConfig.pendingPath;
        // 60000 ms total with 1000 ms ticks; the same timer object is restarted on every send.
        countDownTimer = new CodeCountDownTimer(60000, 1000);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.image_top_left: //返回
                finish();
                break;
            case R.id.tv_capture: //验证码
                requestCaptcha();
                break;
            case R.id.rl_next: //提交
                submitVerifyCode();
                break;
            case R.id.tv_call_phone:
                callPhone(activity);
                break;
            case R.id.tv_call_service:
                // Under a white or custom theme the service entry does nothing.
                if (!ThemeUtils2.isWhiteOrCustomTheme(this)) {
                    ChatHelper.startChat(activity);
                }
                break;
        }
    }

    /**
     * Checks run in order and the first failure shows its toast and stops, so at most one message
     * appears per tap.
     */
    private void submitVerifyCode() {
        phone = String.valueOf(accountInput.getText());
        captchaCode = String.valueOf(captchaInput.getText());
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.phone_non_empty, true);
            return;
        }
        if (!DeviceInfoUtil.isPhoneNumber(phone)) {
            ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.phone_non_right, true);
            return;
        }
        if (StringUtils.isEmpty(captchaCode)) {
            ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.user_validation_non_empty, true);
            return;
        }
        // The code must be exactly 6 characters, so "12345" and "1234567" are both rejected; its
        // characters themselves are not checked here.
        if (captchaCode.length() < 6 || captchaCode.length() > 6) {
            ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.user_valication_non_nums, true);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("code", captchaCode);
        params.put("sid", sid);
        params.put("phone", phone);
        // Request code 110 is what routes the response to the submit branches in onReqSuccess and
        // onReqFailure.
        reqPost("https://mapi.example/stuhd/user/forgetcode", params, 110, this, true);
    }

    private void requestCaptcha() {
        phone = String.valueOf(accountInput.getText());
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.phone_non_empty, true);
            return;
        }
        if (!DeviceInfoUtil.isPhoneNumber(phone)) {
            ToastUtil.getInstance().showCustomToastRes(getApplicationContext(), R.string.phone_non_right, true);
            return;
        }
        // The button is disabled and the countdown started before the request goes out, so
        // repeated taps cannot resend; a 107 failure undoes both.
        captchaButton.setEnabled(false);
        countDownTimer.start();
        // The old hint is cleared until a new code is confirmed sent.
        hintView.setText("");
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        reqPost("https://mapi.example/stuhd/user/forgetpwd", params, 107, this, true);
    }

    private void callPhone(Context context) {
        DeviceInfoUtil.callPhone(context, context.getResources().getString(R.string.call_phone));
    }

    @Override
    public void onReqSuccess(String res, int requestCode) {
        LogUtils.error(className, "===>" + res);
        switch (requestCode) {
            case 107: //填写验证码
                // phone is the number captured when the code was requested, so the hint names the
                // number the code went to.
                hintView.setText(String.format("请输入%s收到的验证码", phone));
                ToastUtil.getInstance().showCustomToast(getApplicationContext(), "验证码发送成功", true);
                try {
                    // A response that is not JSON only logs the stack trace and leaves the
                    // previous sid in place.
                    JSONObject object = new JSONObject(res);
                    // Writing AppConfig.pendingPath lets a later instance of this screen reuse the
                    // sid through initData.
                    AppConfig.pendingPath = sid = object.optString("sid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 110: //提交验证码
                // The sid travels under the key "passid", which ResetPswHDActivity reads; this
                // screen stays on the back stack.
                Intent intent = new Intent(activity, ResetPswHDActivity.class);
                intent.putExtra("code", captchaCode);
                intent.putExtra("phone", phone);
                intent.putExtra("passid", sid);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
        }

    }

    /**
     * 异常处理
     */
    @Override
    public void onReqFailure(int errorNo, String strMsg, int requestCode) {
        // Only a failed send resets the button and hint; a failed verification leaves the inputs
        // as they are for another try.
        switch (requestCode) {
            case 107:
                hintView.setText("");
                if (countDownTimer != null) countDownTimer.cancel();
                captchaButton.setEnabled(true);
                captchaButton.setText("发送验证码");
                captchaButton.setTextColor(getResources().getColor(R.color.text_blue_color));
                NetWorkUtil.handleRequestError(errorNo, getApplicationContext(), strMsg, true);
                break;
            case 110:
                NetWorkUtil.handleRequestError(errorNo, getApplicationContext(), strMsg, true);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelled here so no further ticks touch the views after the activity is destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A press outside both inputs hands nextButton to StringUtils.clearFocus; the event is
        // always passed on afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!InputHelper.isTouchInViews(event.getRawX(), event.getRawY(), accountInput, captchaInput)) {
                StringUtils.clearFocus(nextButton);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Inner non-static class so its callbacks can change captchaButton directly.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            captchaButton.setEnabled(true);
            captchaButton.setText("重新发送");
            captchaButton.setTextColor(getResources().getColor(R.color.text_blue_color));
        }

        @Override
        public void onTick(long arg0) {
            // arg0 is the remaining milliseconds, and integer division drops the fraction, so
            // 45999 shows as 45.
            captchaButton.setText(String.format("%d秒后重新发送", arg0 / 1000));
            captchaButton.setTextColor(getResources().getColor(R.color.text_gray_color));
        }
    }
}
