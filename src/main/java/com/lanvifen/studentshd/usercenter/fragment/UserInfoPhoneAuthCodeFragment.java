/*
 * Second step of binding a phone number: shows the number masked, takes a six-digit SMS code and
 * submits it for verification. The phone number and bind type arrive as navigation arguments. Type
 * "1" is the student's own phone and "2" a parent phone. A 60-second CodeCountDownTimer keeps the
 * resend link disabled, and a resend repeats the binding request with flag "0". Results come back
 * through onSuccess keyed by request code: 24021 for a resend, 24022 for verification. After a
 * successful verification the cached user record is updated and saved, and the user is sent to the
 * user-info home screen.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoPhoneAuthCodeFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {
    private TextView tvDescInputAuthcode;
    private TextView tvTitle;
    private TextView tvAuthcodeNext;
    private TextView tvAuthcodeAgain;
    private EditText edtInputAuthcode;
    private TextView tvNoAuthcode;
    /**
     * Created once in initListener and restarted by every resend; cancelled in onDestroy.
     */
    private CodeCountDownTimer countDownTimer;
    private String phoneNum;
    private RelativeLayout rlBack;
    /**
     * Cached user record from the user-info manager; the verify success path edits and saves it,
     * so it must be loaded before a 24022 result arrives.
     */
    private UserInfoEntity userInfo;
    /**
     * "1" binds the student's phone, "2" a parent phone; any other value leaves the title unset
     * and changes no phone field on success.
     */
    private String bindType;

    @Override
    protected void initView() {
        super.initView();
        // Both arguments are required later: phoneNum is sliced for the masked description and
        // sent in every request, and bindType selects the title and the success handling.
        phoneNum = getArguments().getString("phone_num");
        bindType = getArguments().getString("bind_type");
    }

    @Override
    protected void initData() {
        rlBack = (RelativeLayout) findView(R.id.rl_back);
        rlBack.setOnClickListener(this);

        tvTitle = (TextView) findView(R.id.tv_title);
        //下一步按钮
        tvAuthcodeNext = ((TextView) findView(R.id.tv_authcode_next));
        tvAuthcodeNext.setClickable(false);
        tvAuthcodeNext.setOnClickListener(this);
        //再次发送文本
        tvAuthcodeAgain = ((TextView) findView(R.id.tv_authcode_again));
        tvAuthcodeAgain.setOnClickListener(this);
        //无验证码按钮
        tvNoAuthcode = ((TextView) findView(R.id.tv_no_authcode));
        tvNoAuthcode.setOnClickListener(this);
        //描述
        tvDescInputAuthcode = (TextView) findView(R.id.tv_desc_input_authcode);
        //输入验证码
        edtInputAuthcode = (EditText) findView(R.id.edt_input_authcode);
    }

    /**
     * Needs phoneNum and bindType from initView and the views bound in initData. The description
     * masks all but the first three and last four characters, e.g. 13800001234 becomes
     * 138****1234, so phoneNum needs at least four characters or substring throws.
     */
    @Override
    protected void initListener() {
        //倒计时开启
        if (countDownTimer == null) {
            // 60 000 ms in total with 1 000 ms ticks, so the resend label counts down from about
            // 59 and is re-enabled in onFinish; the null check keeps a second timer from being
            // created while one already exists.
            countDownTimer = new CodeCountDownTimer(1000 * 60, 1000);
            countDownTimer.start();
        }
        //用户信息
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        //描述+手机号
        tvDescInputAuthcode.setText("请输入" + phoneNum.substring(0, 3) + "****" + phoneNum.substring(phoneNum.length() - 4, phoneNum.length()) + "收到的短信验证码");
        //控制标题的文字
        if (bindType.equals("1")) {
            //绑定手机
            tvTitle.setText(R.string.title_bind_phone);
        } else if (bindType.equals("2")) {
            //绑定家长
            tvTitle.setText(R.string.user_bind_parent);
        }
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.rl_back:
                Navigation.findNavController(view).navigateUp();
                break;
            //点击重新发送验证码
            case R.id.tv_authcode_again:
                sendAuthCode();
                break;
            case R.id.tv_authcode_next:  //点击立即绑定
                // Validates the entered code and, only if it passes, sends the verify request.
                isFastClick();
                break;
            //无验证码
            case R.id.tv_no_authcode:
                // Null-safe comparison: any type other than "1" is logged as the parent-phone
                // event.
                if ("1".equals(bindType)) {
                    //埋点 绑定手机无法收到短信验证码
                    ZhugeUtils.trackEventWithMap("student_configPhone_cannotReciveCode", null);
                } else {
                    //埋点 绑定家长无法收到短信验证码
                    ZhugeUtils.trackEventWithMap("student_configParentPhone_cannotReciveCode", null);
                }
                DialogUtil.showNoCodeDialog((Context) activity);
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requesCode) {
        switch (requesCode) {
            // Resend accepted: only a toast, because the timer was already restarted before the
            // request went out.
            case 24021:
                ToastUtil.getInstance().showToastRes(activity, R.string.user_again_send_valication);
                break;
            case 24022:
                // The student phone is overwritten with the verified number.
                if (bindType.equals("1")) {
                    ZhugeUtils.trackEventWithMap("student_configPhone_success", null);
                    ToastUtil.getInstance().showToastRes(activity, R.string.user_bind_phone_success);
                    userInfo.setUserPhone(phoneNum);
                } else if (bindType.equals("2")) {
                    ZhugeUtils.trackEventWithMap("student_configParentPhone_successConfig", null);
                    ToastUtil.getInstance().showToastRes(activity, R.string.user_bind_parent_phone_success);
                    // The parent phone is stored only when none is recorded yet, so an existing
                    // parent number is kept locally.
                    if (userInfo.getParentPhone() == null || "".equals(userInfo.getParentPhone())) {
                        userInfo.setParentPhone(phoneNum);
                    }

                }
                // Saved for every bind type, so later screens read the updated record from the
                // manager.
                EkwStudentApp.getInstance().getUserInfoManager().saveUserInfo(userInfo);
                // tvAuthcodeNext only serves as the anchor view for finding the NavController.
                Navigation.findNavController(tvAuthcodeNext).navigate(R.id.userinfo_home_fragment);
                break;
        }
    }

    @Override
    public void onError(int failureCode, String result, int requesCode) {
        // Both request codes share this handler; the countdown keeps running after a failed
        // resend.
        NetWorkUtil.handleRequestError(failureCode, activity, result);
    }

    //短信发送
    private void sendAuthCode() {
        // Restarting before the request disables the resend link again, even if the request then
        // fails.
        countDownTimer.start();
        HashMap<String, String> bindingParams = new HashMap<>();
        bindingParams.put("type", bindType);
        bindingParams.put("context", phoneNum);
        // flag "0" asks for a normal, non-forced binding.
        bindingParams.put("flag", "0");
        requestPut("https://mapi.study-app.example/stuhd/user/binding", bindingParams, 24021, this, true);
    }

    /**
     * 校验验证码并提交绑定
     */
    public void isFastClick() {
        // Trimmed, so surrounding spaces do not count toward the length check.
        String code = edtInputAuthcode.getText().toString().trim();

        //判断验证码是否为空
        if ("".equals(code)) {
            ToastUtil.getInstance().showToastRes(activity, R.string.user_validation_non_empty);
            return;
        }

        //判断验证码的格式是否正确
        if (!(code.length() < 6 || code.length() > 6)) {
            // Reached only for exactly six characters: the negated condition sends shorter or
            // longer input, e.g. "12345" or "1234567", to the error toast. [0-9]* with matches()
            // then requires every character to be a digit, so "12a456" is rejected as well.
            Pattern p = Pattern.compile("[0-9]*");
            Matcher m = p.matcher(code);
            if (code.length() > 0 && m.matches()) {
                if ("1".equals(bindType)) {
                    //埋点 绑定手机页 下一步按钮
                    ZhugeUtils.trackEventWithMap("student_configPhone_doneBtn", null);
                } else {
                    //埋点 绑定家长页 下一步按钮
                    ZhugeUtils.trackEventWithMap("student_configParentPhone_doneBtn", null);
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("type", bindType);
                params.put("context", phoneNum);
                params.put("code", code);
                // A successful response arrives in onSuccess as 24022.
                requestPut("https://mapi.study-app.example/stuhd/user/verify", params, 24022, this, true);
            } else {
                ToastUtil.getInstance().showToastRes(activity, R.string.user_validation_error);
            }
        } else {
            ToastUtil.getInstance().showToastRes(activity, R.string.user_validation_error);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bindphone_authcode;
    }


    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            // Stops pending ticks so that onTick and onFinish do not touch the views or the
            // activity after the fragment is gone.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Declared as an inner class so its callbacks can reach the enclosing fragment's resend label
     * and activity.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //倒计时结束
        @Override
        public void onFinish() {
            // When the countdown ends, the resend link gets back its press effect, blue color and
            // resend text, and accepts clicks again.
            TouchScaleUtils.addTouchScale(tvAuthcodeAgain);
            tvAuthcodeAgain.setTextColor(activity.getResources().getColor(R.color.text_blue_color));
            tvAuthcodeAgain.setText(R.string.user_validation_again);
            tvAuthcodeAgain.setClickable(true);

        }

        //倒计时进行中
        @Override
        public void onTick(long millisUntilFinished) {
            tvAuthcodeAgain.setTextColor(activity.getResources().getColor(R.color.text_gray_color));
            tvAuthcodeAgain.setClickable(false);
            // Shows whole seconds with the remainder truncated, e.g. 42 900 ms displays 42.
            tvAuthcodeAgain.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }
}
