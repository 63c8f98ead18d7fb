/*
 * First step of binding a phone. Either shows the student phone already bound, with a change
 * button, or an input page for a new number, then asks the server to send a verification SMS to
 * that number. The bind type argument defaults to "1". Type "1" picks the bound page or the input
 * page depending on the stored phone, while "2" always shows the parent-phone input page.
 * sendBindCode throttles sends against a timestamp shared through AppConfig, 60 s for the student
 * phone and 7 s for a parent. A successful send (24018) opens the code-entry screen with the
 * number and type, and failure code 23006 offers a forced rebind through a dialog.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.AppConfig;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.InputViewUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

import java.util.HashMap;

public class UserInfoPhoneFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {
    private RelativeLayout rlBack;
    private TextView tvDescInputPhone;
    private TextView tvInputNext;
    private EditText edtInputPhone;
    private ImageView ivDelInput;
    private RelativeLayout pagePhoneInput;

    private RelativeLayout pagePhoneHasBinded;

    private TextView tvStuPhone;
    private TextView tvTitle;
    private TextView tvDescInputParentPhone;
    private TextView tvReplacePhone;
    /**
     * Loaded in initListener; when it is null, no title is set and neither page is switched
     * explicitly.
     */
    private UserInfoEntity userInfo;
    /**
     * Input with its spaces removed; set on Next and reused by the forced-rebind dialog and by the
     * navigation bundle.
     */
    private String phoneNum;
    private String bindType;
    /**
     * Minimum gap between sends passed to sendBindCode; set by bind type on each Next tap, and set
     * to 60 s before a forced rebind.
     */
    private long sendIntervalMs;

    @Override
    protected void initView() {
        super.initView();
        String b = getArguments().getString("bind_type");
        this.bindType = b;
        // A missing or blank type falls back to "1", so the later bindType.equals calls never see
        // null.
        if (bindType == null || bindType.trim().equals("")) {
            this.bindType = "1";
        }
    }

    @Override
    protected void initData() {
        rlBack = (RelativeLayout) findView(R.id.rl_back);
        rlBack.setOnClickListener(this);
        tvTitle = (TextView) findView(R.id.tv_title);

        //输入合法手机号的界面和手机号
        pagePhoneInput = (RelativeLayout) findView(R.id.page_phone_input);
        tvInputNext = (TextView) findView(R.id.tv_input_next);
        tvInputNext.setOnClickListener(this);
        tvDescInputPhone = (TextView) findView(R.id.tv_desc_input_phone);
        edtInputPhone = (EditText) findView(R.id.edt_input_phone);
        ivDelInput = (ImageView) findView(R.id.iv_del_input);
        ivDelInput.setOnClickListener(this);

        pagePhoneHasBinded = ((RelativeLayout) findView(R.id.page_phone_hasbinded));
        tvReplacePhone = (TextView) findView(R.id.tv_replace_phone);
        tvReplacePhone.setOnClickListener(this);
        tvDescInputParentPhone = (TextView) findView(R.id.tv_desc_input_parent_phone);
        tvStuPhone = (TextView) findView(R.id.tv_stu_phone);
    }

    @Override
    protected void initListener() {
        super.initListener();
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        if (userInfo == null) {
            return;
        }
        //控制标题的文字
        if (bindType.equals("1")) {
            //绑定手机
            tvTitle.setText(activity.getString(R.string.title_bind_phone));
            // For the student phone, chooses between the bound-number page and the input page.
            isFastClick();
        } else if (bindType.equals("2")) {
            //绑定家长
            tvTitle.setText(activity.getString(R.string.user_bind_parent));
            showPhoneInput();
        }

    }

    //已绑定手机时展示已绑定页面, 否则展示输入页面
    private void isFastClick() {
        // A non-empty stored phone counts as bound; null and "" both lead to the input page.
        if (userInfo.getUserPhone() != null && !"".equals(userInfo.getUserPhone())) { //已经绑定
            pagePhoneInput.setVisibility(View.GONE);  //用户输入布局
            pagePhoneHasBinded.setVisibility(View.VISIBLE);
            tvReplacePhone.setText(R.string.user_update_phone);  // 切换按钮
            StringUtils2.setFormattedText(userInfo.getUserPhone(), tvStuPhone);  //展示已绑定的手机号
        } else {
            showPhoneInput();
        }

    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.rl_back:
                Navigation.findNavController(view).navigateUp();
                break;
            case R.id.tv_input_next:   //手机号校验
                // The field holds display spaces inserted while typing; they are removed before
                // validation and sending.
                phoneNum = edtInputPhone.getText().toString().replaceAll(" ", "");
                //判断是否为空
                if (phoneNum.isEmpty()) {
                    ToastUtil.getInstance().showToastRes(activity, R.string.phone_non_empty);
                } else {
                    //判断手机号是否合法
                    if (DeviceInfoUtil.isPhoneNumber(phoneNum)) {
                        if (bindType.equals("1")) {
                            //埋点 点击绑定手机
                            ZhugeUtils.trackEventWithMap("student_configPhone_configPhoneClick", null);
                            // Throttle windows: 60 000 ms for the student phone and 7 000 ms for a
                            // parent phone; any other type keeps the previous value.
                            sendIntervalMs = 1000 * 60;
                        } else if (bindType.equals("2")) {
                            sendIntervalMs = 1000 * 7;
                        }
                        hideKeyboard(activity, tvInputNext);
                        // Non-forced send; whether it actually goes out depends on the time since
                        // the last successful send.
                        sendBindCode(sendIntervalMs, bindType, phoneNum, false);
                    } else {
                        ToastUtil.getInstance().showToastRes(activity, R.string.phone_non_right);

                    }
                }
                break;
            case R.id.iv_del_input:
                edtInputPhone.setText("");
                break;
            case R.id.tv_replace_phone:
                //埋点 更换手机号
                ZhugeUtils.trackEventWithMap("student_configPhone_changePhoneClick", null);
                // Switches from the bound page to an empty input page; the stored phone is not
                // changed here.
                showPhoneInput();
                break;
        }

    }

    @Override
    public void onSuccess(String result, int requesCode) {
        switch (requesCode) {
            case 24018:
                LogUtils.error(tag, "result------------------->" + result);
                // Records the send time in the shared AppConfig field that sendBindCode checks, so
                // the throttle counts from this successful send and not from the tap.
                AppConfig.startTimeMillis = System.currentTimeMillis();
                ToastUtil.getInstance().showToastRes(activity, R.string.user_force_bind_valication);
                //跳转到验证码页面, 传递手机号和绑定类型
                Bundle bundle = new Bundle();
                bundle.putString("phone_num", phoneNum);
                bundle.putString("bind_type", bindType);
                // Pops back to this fragment, keeping it (not inclusive), before pushing the code
                // screen, so Back from there returns here.
                NavOptions navOptions = new NavOptions.Builder().setPopUpTo(R.id.userinfo_phone_fragment, false).build();
                Navigation.findNavController(tvInputNext).navigate(R.id.action_to_phone_authcode, bundle, navOptions);
                break;
        }
    }

    @Override
    public void onError(int failureCode, String result, int requesCode) {
        // Only failure code 23006 opens the rebind dialog; every other failure goes to the shared
        // error handler.
        LogUtils.error(tag, "onReqFailure——>result=" + result);
        //23006: 手机号已被绑定过
        if (failureCode != 23006) {
            NetWorkUtil.handleRequestError(failureCode, activity, result);
        } else {
            LogUtils.error("23006-->", "解绑逻辑");
            final Dialog noCredentialDialog = new Dialog(activity, R.style.VipDialog);
            noCredentialDialog.setContentView(R.layout.dialog_unbunding_phone);
            TextView btnCancleView = (TextView) noCredentialDialog.findViewById(R.id.bt_cancel);
            TextView btnConfirmView = (TextView) noCredentialDialog.findViewById(R.id.bt_confirm);
            //取消按钮
            btnCancleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noCredentialDialog.cancel();
                }
            });
            //确定按钮
            btnConfirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //已被绑定时强制绑定
                    //flag=[0-非强制绑定; 1-强制绑定]
                    sendIntervalMs = 1000 * 60;
                    // Confirming uses the 60 s window whatever the bind type, and flag "1" asks
                    // for a forced binding of the already bound number.
                    sendBindCode(sendIntervalMs, bindType, phoneNum, true);
                    noCredentialDialog.cancel();
                }
            });
            noCredentialDialog.show();
        }
    }

    private void showPhoneInput() {
        // Resets the input page each time it is shown. The field is cleared, limited to 13
        // characters counting the display spaces, and gets the clear-button watcher and the
        // formatting watcher.
        pagePhoneInput.setVisibility(View.VISIBLE);   //消失和展示
        pagePhoneHasBinded.setVisibility(View.GONE);
        //提示文字
        if (bindType.equals("1")) {
            tvDescInputPhone.setVisibility(View.VISIBLE);  //文字提示的内容显示
            tvDescInputParentPhone.setVisibility(View.GONE);//文字提示不再显示
        } else if (bindType.equals("2")) {
            tvDescInputPhone.setVisibility(View.GONE);  //文字提示不再显示
            tvDescInputParentPhone.setVisibility(View.VISIBLE);//文字提示的内容显示
        }
        //输入框
        edtInputPhone.setText("");
        //限制长度(含分隔空格)
        edtInputPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        //提供输入框的清除按钮
        edtInputPhone.addTextChangedListener(InputViewUtils.addClearWatcher(edtInputPhone, ivDelInput));
        // Formats the text with spaces as the user types and remembers the text before each
        // change.
        edtInputPhone.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;

            @Override
            public void afterTextChanged(Editable editable) {
                // previousText is the text before this change; when it had reached the
                // 13-character limit, the Next button gets the press effect.
                if (previousText.length() == 13) {
                    TouchScaleUtils.addTouchScale(tvInputNext);
                }
            }

            //输入之后, 按格式加入空格
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reformats the field with spaces through StringUtils2 on every change.
                StringUtils2.spaceEditText(charSequence.toString(), edtInputPhone);
            }

            //记录改变前的文字
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                previousText = charSequence;
            }
        });
    }

    /**
     * 发送绑定验证码, 距上次发送超过 ms 毫秒才会发送; isForcible 为 true 时强制绑定
     */
    private void sendBindCode(long ms, String type, String content, boolean isForcible) {
        // Example: for type "1" with the last successful send 30 s ago, 30 000 > 60 000 is false
        // and only the hint toast shows. For type "2" after 8 s, 8 000 > 7 000 and the request is
        // sent.
        if (System.currentTimeMillis() - AppConfig.startTimeMillis > ms) {
            HashMap<String, String> bindingParams = new HashMap<>();
            bindingParams.put("type", type);
            bindingParams.put("context", content);
            // "0" is a normal binding and "1" a forced one.
            bindingParams.put("flag", isForcible ? "1" : "0");
            // Success arrives in onSuccess as 24018; failures, including 23006, arrive in onError.
            requestPut("https://mapi.study-app.example/stuhd/user/binding", bindingParams, 24018, this, true);
        } else {
            ToastUtil.getInstance().showToastRes(activity, R.string.nums_send_hint);
        }
    }

    //隐藏键盘
    public void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token; with HIDE_NOT_ALWAYS, a keyboard that was shown with
        // SHOW_FORCED stays visible.
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bindphone;
    }

}
