/*
 * Collects a phone number to bind, either the user's own (bind_type "1") or a parent's (bind_type
 * "2"), asks the server to send it a code, then opens UserBandingPhoneValidationAct. initData
 * picks between showing an already bound number and the input form. requestValidateCode paces
 * sends through the shared GlobalConfig.lastUpdateTime. On a 24018 success it refreshes that time
 * and passes the phone, bind type and resend flag to the next screen. A 23006 failure instead
 * offers a dialog that retries with the flag set.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.global.constants.GlobalConfig;
import com.lanvifen.studentshd.global.utils.PasswordFieldUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.TextViewStyleUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;

import java.util.HashMap;

/**
 * 用户绑定第一个页面
 */
public class UserBandingPhoneAct extends NetWorkAct implements NetWorkAct.ReqResultListener {

    private LinearLayout firstViewLl;
    private TextView nextTv;
    private TextView topTv;
    private EditText phoneEt;
    private ImageView deletePhoneIv;
    private LinearLayout secondViewLl;
    private TextView finishTv;
    private TextView sendValCodeTv;
    private TextView valTv;
    private EditText valCodeEt;
    private LinearLayout thirdViewLl;
    private TextView phoneTv;
    private TextView changePhoneTv;

    //手机号.
    private String phone;
    private ImageView backIv;

    private TextView parentTopTv;
    private TextView stuPhoneTv;
    /**
     * Read from the bind_type extra in initData. "1" drives the own-phone path and "2" the
     * parent-phone path, and no other value selects a branch anywhere in this class.
     */
    private String bindType;
    private UserInfoEntity userInfo;
    /**
     * True only when the send comes from the 23006 confirm dialog. It adds the flag parameter and
     * is forwarded to the next screen as the "tag" extra.
     */
    private boolean sendFlag;
    /**
     * Minimum gap since the last successful send: 60000 ms for own phone, 7000 ms for parent, and
     * 60000 ms for the dialog retry.
     */
    private long sendIntervalMillis;

    @Override
    public void onReqSuccess(String result, int reqCode) {
        // Only request code 24018, which requestValidateCode uses, is handled here; any other code
        // is ignored.
        if (reqCode == 24018) {
            LogUtils.e(tag, "result------------------->" + result);
            //更新时间-------------->

            GlobalConfig.lastUpdateTime = System.currentTimeMillis();
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.user_force_bind_valication);
            Intent intent = new Intent(UserBandingPhoneAct.this, UserBandingPhoneValidationAct.class);
            intent.putExtra("phone", phone);
            //添加标示 校验是否为60秒验证码
            intent.putExtra("tag", sendFlag);
            intent.putExtra("bind_type", bindType);
            startActivity(intent);

        }
    }

    @Override
    public void onReqFailure(int failureCode, String result, int reqCode) {
        LogUtils.e(tag, "result------------------->" + result);
        //失败提示为其他错误时候
        if (failureCode != 23006) {
            NetWorkUtil.showRequestError(failureCode, getApplicationContext(), result);
            return;
        } else {
            //兼容解绑逻辑..
            LogUtils.e("23006-->", "解绑逻辑");
            // For failure 23006 the user is asked to confirm. Confirming resends with flag "1" and
            // the 60-second interval, while cancelling only closes the dialog.
            final Dialog dialog = new Dialog(UserBandingPhoneAct.this, R.style.VipDialog);
            dialog.setContentView(R.layout.dialog_unbunding_phone);
            TextView bt_cancel = (TextView) dialog.findViewById(R.id.bt_cancel);
            TextView bt_confirm = (TextView) dialog.findViewById(R.id.bt_confirm);
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //走60秒发送验证码逻辑
                    sendIntervalMillis = 60000;
                    // Stored in the field as well as passed, so the following 24018 success
                    // forwards true as the "tag" extra.
                    sendFlag = true;
                    requestValidateCode(sendIntervalMillis, bindType, phone, "1", sendFlag);
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }


    /**
     * Order matters: views must be looked up before initData binds listeners to them and
     * fills them.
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
        TextViewStyleUtils.applyStyle(activity, nextTv, R.color.white, R.color.white, R.color.bt_state_color, R.color.bt_state_color, 120);
        topTv = (TextView) this.findViewById(R.id.banding_top_tv);

        phoneEt = (EditText) this.findViewById(R.id.banding_input_phone_et);
        deletePhoneIv = (ImageView) this.findViewById(R.id.banding_delete_error_phone);

        secondViewLl = (LinearLayout) this.findViewById(R.id.banding_sec_view_ll);
        finishTv = (TextView) this.findViewById(R.id.banding_finish_tv);

        sendValCodeTv = (TextView) this.findViewById(R.id.banding_send_val_code_tv);
        valTv = (TextView) this.findViewById(R.id.banding_val_tv);
        valCodeEt = (EditText) this.findViewById(R.id.banding_val_code_et);

        thirdViewLl = (LinearLayout) this.findViewById(R.id.banding_third_view_ll);

        phoneTv = (TextView) this.findViewById(R.id.banding_phone_tv);
        changePhoneTv = (TextView) this.findViewById(R.id.banding_chage_phone_tv);
        backIv = (ImageView) this.findViewById(R.id.title_iv_left);
        parentTopTv = (TextView) this.findViewById(R.id.banding_top_parent_tv);
        stuPhoneTv = (TextView) this.findViewById(R.id.tv_stu_phone);

    }

    protected void initData() {
        this.bindListeners();
        bindType = getIntent().getStringExtra("bind_type");
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        // bindType must be non-null because equals is called on it. A value other than "1" or "2"
        // sets neither the title nor any section.
        if (bindType.equals("1")) {
            initTitle(getString(R.string.title_bind_phone));
            showPhoneInfo(userInfo);
        } else if (bindType.equals("2")) {
            initTitle(getString(R.string.user_bind_parent));
            showParentInfo(userInfo);
        }
    }


    private void bindListeners() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        deletePhoneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPhoneInput();
            }
        });
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces are stripped before validation, e.g. "123 4567 8901" becomes
                // "12345678901".
                phone = phoneEt.getText().toString().replaceAll(" ", "");
                LogUtils.e(tag, "电话-->" + phone);

                // Reset so that a plain send never carries the flag parameter left over from an
                // earlier dialog retry.
                sendFlag = false;
                if (phone.isEmpty()) {
                    ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.phone_non_empty);
                } else if (!DeviceUtils.isValidPhone(phone)) {
                    ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.phone_non_right);
                } else {
                    //走发送验证码逻辑
                    if (bindType.equals("1")) {
                        // Own-phone sends need 60 s since the last success and parent sends need 7
                        // s. For example, 30 s after a success a type "1" send is refused with the
                        // nums_send_hint toast, while a type "2" send goes out.
                        sendIntervalMillis = 60000;
                    } else if (bindType.equals("2")) {
                        sendIntervalMillis = 7000;
                    }
                    requestValidateCode(sendIntervalMillis, bindType, phone, "1", sendFlag);
                }
            }
        });
        changePhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePhone();
            }
        });
    }

    private void showPhoneInfo(UserInfoEntity userInfoEntity) {
        if (userInfoEntity == null) {
            return;
        }
        // A missing or empty stored phone shows the input form. Otherwise the third section shows
        // the bound number, and its change option reopens the form through changePhone.
        if (userInfoEntity.getUserPhone() == null || "".equals(userInfoEntity.getUserPhone())) {
            showPhoneInput();
        } else {
            firstViewLl.setVisibility(View.GONE);
            secondViewLl.setVisibility(View.GONE);
            thirdViewLl.setVisibility(View.VISIBLE);
            changePhoneTv.setText(R.string.user_update_phone);
            phoneTv.setText("已绑定手机\n" + "可以用它快捷登录及找回密码");
            TextHelper.formatPhoneNumber(userInfoEntity.getUserPhone(), stuPhoneTv);
        }
    }

    private void showParentInfo(UserInfoEntity userInfoEntity) {
        // Parent binding always starts at the input form, whatever is stored, provided user info
        // exists.
        if (userInfoEntity == null) return;
        showPhoneInput();
    }

    private void showPhoneInput() {
        firstViewLl.setVisibility(View.VISIBLE);
        secondViewLl.setVisibility(View.GONE);
        thirdViewLl.setVisibility(View.GONE);
        if (bindType.equals("1")) {
            topTv.setVisibility(View.VISIBLE);
            parentTopTv.setVisibility(View.GONE);
        } else if (bindType.equals("2")) {
            topTv.setVisibility(View.GONE);
            parentTopTv.setVisibility(View.VISIBLE);

        }
        phoneEt.setText("");
        // Input is capped at 13 characters; the watcher below lights the next button only at
        // exactly 13.
        phoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        phoneEt.addTextChangedListener(PasswordFieldUtil.createDeleteWatcher(phoneEt, deletePhoneIv));
        phoneEt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change hands the current text and the field to
                // TextHelper.formatGroupedInput.
                TextHelper.formatGroupedInput(s.toString(), phoneEt);

            }

            @Override
            public void afterTextChanged(Editable s) {
                // temp is captured in beforeTextChanged. At length 13 the button gets the primary
                // colour and a scale-touch effect; otherwise it gets the inactive grey. The colour
                // does not block clicks, and the click handler validates the number again itself.
                if (temp.length() == 13) {
                    TextViewStyleUtils.applyStyle(activity, nextTv, R.color.white, R.color.white, R.color
                            .colorPrimary, R.color.colorPrimary, 120);
                    ScaleTouchUtils.applyScaleTouch(nextTv);
                } else {
                    TextViewStyleUtils.applyStyle(activity, nextTv, R.color.white, R.color.white, R.color
                            .bt_state_color, R.color.bt_state_color, 120);
                }
            }
        });
    }

    private void initTitle(String tile) {
        setTitleText(true, tile);
        setTitleBarColor(Color.rgb(255, 255, 255));
        setLeftIcon(true, R.drawable.back_selector);

    }


    private void goBack() {
        finish();
    }

    private void clearPhoneInput() {
        phoneEt.setText("");
        // Clearing the field also restores the next button's inactive colour.
        TextViewStyleUtils.applyStyle(activity, nextTv, R.color.white, R.color.white, R.color.bt_state_color, R.color.bt_state_color, 120);
    }

    /**
     * Sends only when the network is available and more than sendIntervalMillis have passed since
     * GlobalConfig.lastUpdateTime; otherwise it shows a toast and sends nothing. The flag
     * parameter carries checkcode only when sendFlag is true. The reply comes back to onReqSuccess
     * or onReqFailure with request code 24018.
     */
    private void requestValidateCode(long sendIntervalMillis, String type, String phone, String checkcode, boolean sendFlag) {
        //校验网络是否可用
        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - GlobalConfig.lastUpdateTime > sendIntervalMillis) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", type);
                params.put("context", phone);
                if (sendFlag) {
                    params.put("flag", checkcode);
                }
                reqPostParams("https://api.app.example/stuhd/user/binding", params, 24018, this, true);
            } else {
                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.nums_send_hint);
            }
        } else {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
        }
    }


    private void changePhone() {
        // Reuses showPhoneInput so an already bound number can be replaced through the same send
        // flow.
        showPhoneInput();
    }

}
