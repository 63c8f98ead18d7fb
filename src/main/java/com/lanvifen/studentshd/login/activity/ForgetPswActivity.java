/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * types the six-digit code, and on server acceptance moves on to ResetPswHDActivity. Both network
 * calls go through reqPost with a flag (107 sends the code, 110 verifies it), and onReqSuccess and
 * onReqFailure branch on that flag. The sid sent with the verify call starts as
 * GlobalConfig.extraInfo and is replaced by the sid in the send-code reply, which is also written
 * back to GlobalConfig.extraInfo. A 60-second countdown locks the send button while a code is
 * pending. The screen also logs the device into ChatManager for the service chat and collapses the
 * bottom bar while the soft keyboard is up.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lanvifen.chat.ChatManager;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.constants.GlobalConfig;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.InputFieldUtils;
import com.lanvifen.studentshd.global.utils.KeyboardHeightDetector;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.activity.UserBaseNoLoginAct;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class ForgetPswActivity extends UserBaseNoLoginAct implements View.OnClickListener, NetWorkAct.ReqResultListener {

    /**
     * Created in initData with a 60 s total and 1 s ticks; started when a code request goes out,
     * and cancelled on a send failure and in onDestroy.
     */
    private ForgetPswActivity.CodeCountDownTimer countDownTimer;
    /**
     * Re-read from the input on each send and each submit, so the success hint and the extras
     * passed on use the number from the latest attempt.
     */
    private String phone;
    private TextView hintView;
    private LinearLayout bottomLayout;
    private String code;
    /**
     * Sent with the verify request and forwarded as "passid"; seeded from GlobalConfig.extraInfo
     * and overwritten by the send-code reply.
     */
    private String sid;
    private BDLocation location2;
    private String type;
    private String unloginName = "未登录eduapp学生";
    private String serviceName = "eduapp客服";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard is hidden on entry and the window pans instead of resizing, so the layout
        // keeps its height and the bottom bar is handled by the KeyboardHeightDetector listener.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_forget_psw);
        readIntentExtras();

        // initViews must run before setListeners and initData, because both dereference the view
        // fields it assigns.
        initViews();
        setListeners();
        initData();
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            location2 = intent.getParcelableExtra("bdLocation");
            type = intent.getStringExtra("type");
        }
    }

    private ImageView backButton;
    private EditText phoneInput;
    private ImageView clearAccountButton;
    private EditText captchaInput;
    private TextView captureButton;
    private TextView nextButton;
    private TextView callServiceView;
    private TextView callPhoneView;
    private TextView titleView;

    private void initViews() {
        backButton = findViewById(R.id.image_top_left);
        phoneInput = findViewById(R.id.et_login_account);
        clearAccountButton = findViewById(R.id.image_del_account);
        captchaInput = findViewById(R.id.et_login_captcha);
        captureButton = findViewById(R.id.tv_capture);
        hintView = findViewById(R.id.tv_hint);
        nextButton = findViewById(R.id.tv_next);
        callServiceView = findViewById(R.id.tv_call_service);
        callPhoneView = findViewById(R.id.tv_call_phone);
        titleView = findViewById(R.id.tv_top_title);
        setStatusBarColor(Color.rgb(162, 230, 252));
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        callServiceView.setOnClickListener(this);
        callPhoneView.setOnClickListener(this);
        ScaleTouchUtils.applyScaleTouch(nextButton);
        InputFieldUtils.bindClearButton(phoneInput, clearAccountButton, null);

        bottomLayout = findViewById(R.id.ll_bottom_psw);
        // Measured once, before layout, so this is the bar's natural content height;
        // onKeyboardHidden restores exactly this value after the shown callback set it to 0.
        final int bottomHeight = measureViewHeight(bottomLayout);
        KeyboardHeightDetector keyboardHeightDetector = new KeyboardHeightDetector(
                findViewById(R.id.layout_forget_psw));
        keyboardHeightDetector.addListener(new KeyboardHeightDetector.KeyboardStateListener() {
            @Override
            public void onKeyboardShown(int height) {
                // 显示键盘时
                LogUtils.e("onLayoutChange", "=onSoftKeyboardOpened===00====:" + height);
                // Height 0 collapses the bottom bar while the keyboard is up.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                // Keeps the bar pinned to the bottom of the RelativeLayout, because the new
                // LayoutParams replace the old ones along with any rules they held.
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp);
            }

            @Override
            public void onKeyboardHidden() {
                LogUtils.e("onLayoutChange", "=onSoftKeyboardClosed===00====:");
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(lp);
            }

        });
    }

    //测量视图的高
    protected int measureViewHeight(View view) {
        // Both specs are UNSPECIFIED, so the view reports the size its content wants, whatever the
        // parent allows; if measure throws, the method returns 0.
        int h = 0;
        try {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            h = view.getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return h;
    }

    private void initData() {
        titleView.setText("找回密码");
        // A sid stored by an earlier send-code reply is reused if the user submits without asking
        // for a new code.
        sid = GlobalConfig.extraInfo;
        // 60000 ms with 1000 ms ticks gives about one label update per second for a minute.
        countDownTimer = new ForgetPswActivity.CodeCountDownTimer(60000, 1000);
        // Logs in to ChatManager with the device id and the not-logged-in display name; onClick
        // later opens a chat through the same singleton.
        ChatManager.getInstance().login(this, DeviceUtils.getDeviceId2(getApplicationContext()), unloginName, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_top_left:
                finish();
                break;
            case R.id.tv_capture:
                requestSmsCode();
                break;
            case R.id.tv_next:
                submitReset();
                break;
            case R.id.tv_call_service:
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode210);
                String chatNum;
                // Debug and release builds open the chat with different service ids.
                if (EkwStudentApp.getInstance().isDebugMode()) {
                    chatNum = "YOUR_DEBUG_SERVICE_ID";
                } else {
                    chatNum = "YOUR_SERVICE_ID";
                }
                ChatManager.getInstance().startChat(chatNum, serviceName, "");
                break;
            case R.id.tv_call_phone:
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode211);
                dialPhone(activity);
                break;
            default:
                break;
        }
    }

    /**
     * 提交重新设置密码
     */
    private void submitReset() {
        phone = String.valueOf(phoneInput.getText());
        code = String.valueOf(captchaInput.getText());
        // The checks run in order (empty phone, bad format, empty code, length), and the first
        // failure shows its toast and returns, so only one message appears.
        if (StringUtils.isEmpty(phone)) {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.phone_non_empty, true);
            return;
        } else if (!DeviceUtils.isValidPhone(phone)) {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.phone_non_right, true);
            return;
        } else if (StringUtils.isEmpty(code)) {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.user_validation_non_empty, true);
            return;
        } else if (code.length() < 6 || code.length() > 6) {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.user_valication_non_nums, true);
            return;
        }
        // Flag 110 tags this request, so its reply is routed to the verify branches of
        // onReqSuccess and onReqFailure.
        reqPost("https://api.eduapp.example/stuhd/user/forgetcode", new String[]{"code", "sid", "phone"}, new String[]{code, sid, phone},
                110, ForgetPswActivity.this, true);
    }

    /**
     * 发送验证码
     */
    private void requestSmsCode() {
        phone = String.valueOf(phoneInput.getText());
        if (StringUtils.isEmpty(phone)) {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.phone_non_empty, true);
        } else if (!DeviceUtils.isValidPhone(phone)) {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.phone_non_right, true);
        } else if (!NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastManager.getInstance().showResourceToast(getApplicationContext(), R.string.no_net_hint, true);
        } else {
            //发送验证码相关参数
            captureButton.setEnabled(false);
            // The button is disabled and the countdown started before the request, so repeated
            // taps cannot send again while waiting; onReqFailure undoes both.
            countDownTimer.start();
            // Clears the previous hint; the success branch writes a new one that names the phone
            // number.
            hintView.setText("");

            // Flag 107 tags this request as the send-code call for the result callbacks.
            reqPost("https://api.eduapp.example/stuhd/user/forgetpwd", new String[]{"phone"}, new String[]{phone},
                    107, ForgetPswActivity.this, true);
        }
    }

    private void dialPhone(Context context) {
        MobclickAgent.onEvent(context, UmengEventReporter.eventCode178);
        // The number to dial comes from the call_phone string resource.
        String phoneNumber = context.getResources().getString(R.string.call_phone);
        DeviceUtils.dialPhone(context, phoneNumber);
    }

    @Override
    public void onReqSuccess(String result, int flag) {
        LogUtils.e(tag, "===>" + result);
        switch (flag) {
            case 107:
                hintView.setText(String.format("请输入%s收到的验证码", phone));
                ToastManager.getInstance().showToast(getApplicationContext(), "验证码发送成功", true);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns "" when the reply has no sid key, so sid becomes empty
                    // rather than null; the value is also kept globally for later visits.
                    sid = jsonObject.optString("sid");
                    GlobalConfig.extraInfo = sid;
                } catch (JSONException e) {
                    // If the reply is not valid JSON, sid and the global value keep their previous
                    // contents.
                    e.printStackTrace();
                }
                break;
            case 110:
                // Passes the verified code and phone, the sid as "passid", and the launch type to
                // the next screen.
                Intent intent = new Intent(activity, ResetPswHDActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("phone", phone);
                intent.putExtra("passid", sid);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqFailure(int error, String msg, int flag) {
        switch (flag) {
            case 107:
                // Restores the send button to its idle state at once instead of waiting for the
                // countdown to finish.
                hintView.setText("");
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                captureButton.setEnabled(true);
                captureButton.setText("发送验证码");
                NetWorkUtil.showRequestError(error, getApplicationContext(), msg, true);
                break;
            case 110:
                NetWorkUtil.showRequestError(error, getApplicationContext(), msg, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating captureButton after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * An inner (non-static) class, so its callbacks can reach captureButton on the enclosing
     * activity.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            captureButton.setEnabled(true);
            // After the countdown ends, the button is enabled again and its label changes to a
            // resend prompt instead of the original send text.
            captureButton.setText("重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds; for example, 59600 ms remaining shows 59.
            captureButton.setText(String.format("%ds后重新发送", (millisUntilFinished / 1000)));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down outside both text fields the keyboard is hidden; the event is still
        // passed on, so the tapped view still gets its click.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!InputFieldUtils.isTouchInViews(ev.getRawX(), ev.getRawY(), phoneInput, captchaInput)) {
                StringUtils.hideSoftInput(nextButton);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
