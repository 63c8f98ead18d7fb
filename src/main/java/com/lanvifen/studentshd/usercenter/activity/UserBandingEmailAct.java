/*
 * Lets the user bind an email address to the account or remove the one already bound.
 * showEmailBindState reads the current user from the app's user info manager. It then shows either
 * the bound address with the unbind title action, or the input, divider and send button. It runs
 * after initViews in onCreate and again on each refresh. Sending checks the trimmed input against
 * a pattern and posts it with request tag 24019, and confirming the unbind dialog posts with tag
 * 24020; onReqSuccess switches on that tag to update the views. emailSent records that a
 * validation mail went out, and onBack hands it to the caller.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.CenteredDialog;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.PasswordFieldUtil;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 绑定邮箱中间
 */
public class UserBandingEmailAct extends NetWorkAct implements NetWorkAct.ReqResultListener {
    private UserInfoEntity userInfo;
    private TextView rightTitle;
    private ImageView leftIcon, deleteErrorIcon;
    private EditText emailInput;
    private TextView sendButton;
    private TextView tipsText;
    private TextView emailLine;
    /**
     * Created again on every showEmailBindState call, so showUnbindDialog needs that method to
     * have run first and uses the instance from the latest redraw.
     */
    private CenteredDialog dialog;

    /**
     * 是否发送邮件
     */

    private boolean emailSent=false ;



    @Override
    public void onReqSuccess(String result, int type) {
        // type is the tag passed to reqPostParams, so it tells which request the reply belongs to;
        // any other tag is ignored.
        switch (type) {
            case 24019:
                //验证邮件已发送至邮箱
                MobclickAgent.onEvent(activity, UmengEventReporter.eventCode183);
                tipsText.setText(R.string.user_email_to_validation);
                // No code in this class makes the button clickable again, so one activity instance
                // can request only one validation mail.
                sendButton.setClickable(false);
                sendButton.setText(R.string.user_emailed);
                sendButton.setBackgroundResource(R.drawable.custom_round40_press);
                emailSent=true;
                ToastManager.getInstance().showResourceMessage(this, R.string.user_email_to_validation);
                LogUtils.debug("UserInformationAct","--------------email------------->"+emailSent);
                break;
            case 24020:
                //解除绑定成功
                setRightTextRes(false, R.string.user_unbind);
                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.user_email_bind_success);
                // Both the entity and the stored user fields are cleared, so a later showEmailBindState
                // sees no bound email.
                userInfo.setUserEmail("");
                //更新本地用户信息
                EkwStudentApp.getInstance().getUserInfoManager().updateUserInfo(new String[]{"userEmail"}, new String[]{""});
                // Puts the unbound layout back directly, the same way the else branch of
                // showEmailBindState does, without reading the user again.
                tipsText.setText(R.string.user_bind_email_able);
                emailInput.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                emailLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onReqFailure(int errorCode, String error, int type) {
        // Both request tags share this handler, and it changes no views, so the screen keeps its
        // state from before the request.
        NetWorkUtil.showRequestError(errorCode, getApplicationContext(), error);
    }

    /**
     * initViews looks up the views, so it must run before showEmailBindState, which writes to
     * tipsText, emailInput, sendButton and emailLine.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_banding_email);
        initViews();
        showEmailBindState();
        wrapContentForScaling();
    }

    @Override
    public void refresh(UserInfoManager userInfoManager) {
        super.refresh(userInfoManager);
        // Redraws from the manager's current user after the base class handles the refresh.
        showEmailBindState();
    }

    protected void showEmailBindState() {
        dialog = new CenteredDialog(activity);
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        //判断是否绑定邮箱
        if (userInfo != null && userInfo.getUserEmail() != null && !"".equals(userInfo.getUserEmail())) {
            setRightTextRes(true, R.string.user_unbind);
            tipsText.setText(getString(R.string.user_binded_email_able) + userInfo.getUserEmail());
            //不能输入或者点击发送验证邮件
            emailInput.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            emailLine.setVisibility(View.GONE);
        } else {
            tipsText.setText(R.string.user_bind_email_able);
            emailInput.setVisibility(View.VISIBLE);
            emailLine.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@[A-Za-z0-9-_]+(\\.[A-Za-z0-9-_]+)*\\.([A-Za-z]{2,})");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public void onsend() {
        // Trimming makes an input of only spaces count as empty and keeps edge spaces out of the
        // request.
        String str = emailInput.getText().toString().trim();
        if ("".equals(str)) {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.user_email_not_empty);
            return;
        }
        //判断邮件的正则表达式。
        if (isValidEmail(str)) {
            //请求的字段，发送验证邮件
            if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
                HashMap<String, String> paramsMap = new HashMap<>();
                // The address goes under the "context" key, and tag 24019 sends the reply to the
                // first case of onReqSuccess.
                paramsMap.put("context",str);
                paramsMap.put("type","3");
                reqPostParams("https://mapi.app.example/stuhd/user/binding", paramsMap, 24019, this, true);
            } else {
                ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
            }
        } else {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.user_email_not_right);
        }
    }

    private void showUnbindDialog() {
        // Inflated with the application context instead of the activity.
        View dialogView = View.inflate(getApplicationContext(), R.layout.submit_dialog_layout, null);
        dialog.showContent(dialogView, new CenteredDialog.LayoutCallback() {
            // onShow uses these fields, so they are only set if onViewAttached has run before it.
            private TextView openTv, closeTv;

            @Override
            public void onShow() {
                openTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes before the request, and the result arrives in
                        // onReqSuccess under tag 24020.
                        dialog.dismiss();
                        reqPostParams("https://mapi.app.example/stuhd/user/unbind", null, 24020, UserBandingEmailAct.this, true);
                    }
                });
                closeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onViewAttached(View layout) {
                openTv = layout.findViewById(R.id.submit_open_tv);
                closeTv = layout.findViewById(R.id.submit_close_tv);
                TextView messageTv = layout.findViewById(R.id.submit_message_tv);
                TextView nameTv = layout.findViewById(R.id.name_tv);
                closeTv.setText("关闭");
                messageTv.setText("你确定解除该账号的邮箱绑定？");
                nameTv.setText("解除邮箱绑定");
                openTv.setText("解除绑定");
            }
        });
        dialog.show();
    }

    //解除绑定点击事件
    public void onUnbanding() {
        showUnbindDialog();
    }


    public void onBack() {
        Intent intent = new Intent(UserBandingEmailAct.this, UserInformationAct.class);
        // Tells the caller whether a validation mail was sent during this visit, under result code
        // 24010.
        intent.putExtra("user_center_banding", emailSent);
        setResult(24010, intent);
        LogUtils.debug("UserInformationAct","--------------email------------->"+emailSent);
        emailSent=false;
        finish();
    }

    private void initTitleBar() {
        setTitleTextRes(true, R.string.user_bind_email);
        setTitleBarColor(Color.rgb(255, 255, 255));
        setLeftIcon(true, R.drawable.back_selector);
    }

    protected void initViews() {
        tipsText = findViewById(R.id.email_banding_ts);
        emailInput = findViewById(R.id.email_input_et);
        deleteErrorIcon = findViewById(R.id.banding_delete_error_email);
        // Empties the input; the text watcher added at the end of initViews receives both this
        // icon and the input.
        deleteErrorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailInput.setText("");
            }
        });
        emailLine = findViewById(R.id.email_line);
        sendButton = findViewById(R.id.email_send_tv);
        leftIcon = findViewById(R.id.title_iv_left);
        rightTitle = findViewById(R.id.title_tv_rigth);
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        leftIcon.setOnClickListener(buttonClickListener);
        rightTitle.setOnClickListener(buttonClickListener);
        sendButton.setOnClickListener(buttonClickListener);

        emailInput.addTextChangedListener(PasswordFieldUtil.createTextWatcher(emailInput, deleteErrorIcon));

        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A single listener shared by back, unbind and send, which chooses the action by the clicked
     * view's id.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_iv_left:
                    onBack();
                    break;
                case R.id.title_tv_rigth:
                    onUnbanding();
                    break;
                case R.id.email_send_tv:
                    onsend();
                    break;
                default:
                    break;
            }
        }
    }

}
