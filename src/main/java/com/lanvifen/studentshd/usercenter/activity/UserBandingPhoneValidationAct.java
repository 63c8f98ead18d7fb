/*
 * Second step of phone binding: verifies the SMS code sent to the phone passed in by
 * UserBandingPhoneAct, then stores the bound number locally. initData reads the phone, bind_type
 * and tag extras and shows only the code section of the shared layout. It also masks the number in
 * the prompt and starts a 60-second ResendTimer that keeps the resend button disabled. Typing
 * digits enables the finish button, and onFinish posts the code with request code 24022; on
 * success the number is written into the cached user info and saved. Resending posts with 24021
 * and restarts the timer.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.TextViewStyleUtils;
import com.lanvifen.studentshd.global.utils.DialogUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户绑定第二个页面
 */
public class UserBandingPhoneValidationAct extends NetWorkAct implements NetWorkAct.ReqResultListener {

    private LinearLayout firstViewLl;
    private TextView nextTv;
    private TextView topTv;
    private EditText phoneEt;
    private ImageView deletePhoneIv;
    private LinearLayout secondViewLl;
    private TextView finishTv;
    private TextView sendCodeTv;
    private TextView valTv;
    private EditText valCodeEt;
    private LinearLayout thirdViewLl;
    private TextView phoneTv;
    private TextView changePhoneTv;
    /**
     * Cached user info that receives the new phone when verification succeeds and is then saved
     * back through the user info manager.
     */
    private UserInfoEntity loginUserInfo;
    private String phoneNumber;
    private ImageView backIv;
    private TextView noCodeTv;
    private TextView parentValidateTv;
    private String bindType;
    /**
     * The "tag" extra from the first screen. When true, resends include flag "1", as the first
     * screen's dialog retry did.
     */
    private boolean flag;
    private UserInfoEntity userInfo;

    /**
     * Created and started in initData and cancelled in onDestroy, so no tick touches the views
     * after the activity is destroyed.
     */
    private ResendTimer countDownTimer;

    @Override
    public void onReqSuccess(String result, int reqCode) {
        switch (reqCode) {
            case 24021://获取验证码成功
                LogUtils.e(tag, "result------------------->" + result);
                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.user_again_send_valication);
                break;
            case 24022://绑定手机号码验证成功
                LogUtils.e(tag, "result------------------->" + result + "成功");
                // Type "1" always overwrites the user's phone. Type "2" fills the parent phone
                // only when none is stored, so an existing parent phone is kept.
                if (bindType.equals("1")) {
                    MobclickAgent.onEvent(activity, UmengEventReporter.bindPhoneSuccess);
                    ToastManager.getInstance().showResourceMessage(activity, R.string.user_bind_phone_success);
                    //设置手机号码
                    loginUserInfo.setUserPhone(phoneNumber);
                } else if (bindType.equals("2")) {
                    MobclickAgent.onEvent(activity, UmengEventReporter.bindParentPhoneSuccess);
                    ToastManager.getInstance().showResourceMessage(activity, R.string.user_bind_parent_phone_success);
                    if (loginUserInfo.getParentPhone() == null || "".equals(loginUserInfo.getParentPhone())) {
                        loginUserInfo.setParentPhone(phoneNumber);
                    }
                }

                // Saving after the update persists the change beyond this in-memory object;
                // finishPhone is then called on the app instance.
                EkwStudentApp.getInstance().getUserInfoManager().saveUserInfo(loginUserInfo);
                EkwStudentApp.getInstance().finishPhone();

                break;
            case 24038://在线客服.
                LogUtils.e(tag, "在线客服--------》" + result);
                try {
                    // Opens the service page only when the JSON has a url field and user info was
                    // loaded; a parse error is only printed.
                    JSONObject obj = new JSONObject(result);
                    if (obj.has("url") && userInfo != null) {
                        String url = obj.getString("url");
                        Intent intent = new Intent(this, UserServiceH5Act.class);
                        intent.putExtra("url", url);
                        intent.putExtra("userid", userInfo.getUsername());
                        intent.putExtra("username", userInfo.getNicename() + "_" + userInfo.getSchool());
                        intent.putExtra("newJsType", false);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int failureCode, String result, int reqCode) {
        LogUtils.e(tag, "result------------------->" + result);
        NetWorkUtil.showRequestError(failureCode, getApplicationContext(), result);
    }


    /**
     * Reuses the first screen's layout; initData shows only its second section.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_banding_phone);
        initViews();
        initData();
        afterInit();
    }

    protected void initViews() {
        firstViewLl = (LinearLayout) this.findViewById(R.id.banding_first_view_ll);
        nextTv = (TextView) this.findViewById(R.id.banding_next_tv);
        topTv = (TextView) this.findViewById(R.id.banding_top_tv);

        phoneEt = (EditText) this.findViewById(R.id.banding_input_phone_et);
        deletePhoneIv = (ImageView) this.findViewById(R.id.banding_delete_error_phone);

        secondViewLl = (LinearLayout) this.findViewById(R.id.banding_sec_view_ll);
        finishTv = (TextView) this.findViewById(R.id.banding_finish_tv);
        TextViewStyleUtils.applyStyle(activity, finishTv, R.color.white, R.color.white, R.color.bt_state_color, R
                .color.bt_state_color, 120);
        sendCodeTv = (TextView) this.findViewById(R.id.banding_send_val_code_tv);
        valTv = (TextView) this.findViewById(R.id.banding_val_tv);
        valCodeEt = (EditText) this.findViewById(R.id.banding_val_code_et);

        thirdViewLl = (LinearLayout) this.findViewById(R.id.banding_third_view_ll);

        phoneTv = (TextView) this.findViewById(R.id.banding_phone_tv);
        changePhoneTv = (TextView) this.findViewById(R.id.banding_chage_phone_tv);
        backIv = (ImageView) this.findViewById(R.id.title_iv_left);
        noCodeTv = (TextView) this.findViewById(R.id.no_code_tv);
        parentValidateTv = (TextView) this.findViewById(R.id.tv_parent_validate_code);
    }

    protected void initData() {
        this.bindListeners();
        firstViewLl.setVisibility(View.GONE);
        thirdViewLl.setVisibility(View.GONE);
        secondViewLl.setVisibility(View.VISIBLE);
        phoneNumber = getIntent().getStringExtra("phone");
        bindType = getIntent().getStringExtra("bind_type");
        flag = getIntent().getBooleanExtra("tag", false);
        // 60000 ms in total with 1000 ms ticks, e.g. 59000 ms remaining shows 59 seconds on the
        // resend button.
        countDownTimer = new ResendTimer(60000, 1000);
        countDownTimer.start();
        loginUserInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        // Masks the middle digits, e.g. "12345678901" becomes "123****8901". phoneNumber needs at
        // least four characters for these substrings.
        parentValidateTv.setText("请输入" + phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length()) + "\n收到的短信验证码");
        if (bindType.equals("1")) {
            setupTitleBar(getString(R.string.title_bind_phone));
        } else if (bindType.equals("2")) {
            setupTitleBar(getString(R.string.user_bind_parent));
        }
        // Read from the same manager as loginUserInfo; it is only used to fill the service page
        // extras in onReqSuccess.
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
    }

    private void setupTitleBar(String tile) {
        setTitleText(true, tile);
        setTitleBarColor(Color.rgb(255, 255, 255));
        setLeftIcon(true, R.drawable.back_selector);
    }


    private void bindListeners() {
        sendCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
            }
        });
        finishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }

        });
        // setOnClickListener makes a view clickable, so disabling must come after it. The code
        // watcher re-enables the button once valid input appears.
        finishTv.setClickable(false);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        noCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showNoCodeDialog(UserBandingPhoneValidationAct.this);
            }
        });
        valCodeEt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty all-digit text, e.g. "123", enables the button. onFinish still
                // rejects anything that is not exactly six characters.
                Pattern pattern = Pattern.compile("[0-9]*");
                Matcher matcher = pattern.matcher(temp);
                if (temp.length() > 0 && matcher.matches()) {
                    TextViewStyleUtils.applyStyle(activity, finishTv, R.color.white, R.color.white, R.color
                            .colorPrimary, R.color.colorPrimary, 120);
                    ScaleTouchUtils.applyScaleTouch(finishTv);
                    finishTv.setClickable(true);
                } else {
                    TextViewStyleUtils.applyStyle(activity, finishTv, R.color.white, R.color.white, R.color
                            .bt_state_color, R.color.bt_state_color, 120);
                    finishTv.setClickable(false);
                }
            }
        });
    }

    private void resendCode() {
        // The timer restarts before the request, so the button is disabled again even if the send
        // fails. No GlobalConfig.lastUpdateTime check is made here; pacing comes from the timer
        // keeping the button unclickable.
        countDownTimer.start();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", bindType);
        params.put("context", phoneNumber);
        if (flag) {
            params.put("flag", "1");
        }
        reqPostParams("https://api.app.example/stuhd/user/binding", params, 24021, this, true);
    }


    public void onBack() {
        finish();
    }

    public void onFinish() {
        String valCode = valCodeEt.getText().toString().trim();
        if ("".equals(valCode)) {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.user_validation_error);
            return;
        }
        // Only exactly six characters pass, e.g. "12345" or "1234567" gets the same toast as empty
        // input.
        if (valCode.length() < 6 || valCode.length() > 6) {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.user_validation_error);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", bindType);
        params.put("context", phoneNumber);
        params.put("code", valCode);
        reqPostParams("https://api.app.example/stuhd/user/verify", params, 24022, this, true);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 重发短信验证码间隔
     */
    class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //重发短信验证码点击
            ScaleTouchUtils.applyScaleTouch(sendCodeTv);
            // When the countdown ends, the button switches to the active background and colour and
            // becomes clickable again.
            sendCodeTv.setBackgroundResource(R.drawable.bg_again_validate);
            sendCodeTv.setTextColor(UserBandingPhoneValidationAct.this.getResources().getColor(R.color.colorForcePhone));
            sendCodeTv.setText(R.string.user_validation_again);
            sendCodeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //重发短信验证码间隔
            sendCodeTv.setBackgroundResource(R.drawable.custom_circle_grey_normal);
            sendCodeTv.setTextColor(UserBandingPhoneValidationAct.this.getResources().getColor(R.color.white));
            // Each tick disables the button again, which covers a restart from resendCode while it
            // was clickable.
            sendCodeTv.setClickable(false);
            // Whole seconds are shown by integer division, e.g. 58999 ms shows 58.
            sendCodeTv.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }

}
