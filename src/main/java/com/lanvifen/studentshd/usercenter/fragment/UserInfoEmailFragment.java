/*
 * Binds and unbinds the email of the logged-in user. Cached user info decides the layout: with no
 * address it shows the bind form, and with an address it shows the address and offers unbind in
 * the title bar. Binding validates the trimmed input and sends a PUT tagged 24019. Unbinding asks
 * for confirmation and sends a PUT tagged 24020. onSuccess branches on the tag, clears the stored
 * email after an unbind, and in both cases navigates back. Views are looked up in initData and
 * used by initListener, so that order must hold.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.EvaluationDialog;
import com.lanvifen.studentshd.global.utils.InputViewUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能:个人中心 邮箱绑定  Fragment
 */
public class UserInfoEmailFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {
    /**
     * Serves as the unbind button. showTip and initListener keep it visible only while an email is
     * bound.
     */
    private TextView rightTitleView;
    private RelativeLayout backLayout;
    private TextView titleView;
    private ImageView clearIcon;
    private EditText emailInput;
    private UserInfoEntity userInfo;
    private EvaluationDialog unbindDialog;
    private RelativeLayout bindLayout;
    private RelativeLayout boundLayout;
    private TextView emailView;
    private TextView descView;
    private TextView commitView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_email;
    }

    @Override
    protected void initData() {
        super.initData();
        backLayout = (RelativeLayout) findView(R.id.rl_back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findView(R.id.tv_title);
        titleView.setText("绑定邮箱");

        boundLayout = (RelativeLayout) findView(R.id.layout_emai_has_binded);
        bindLayout = (RelativeLayout) findView(R.id.layout_goto_bindemail);
        emailView = (TextView) findView(R.id.tv_email);
        descView = (TextView) findView(R.id.tv_desc_bindemail);

        clearIcon = (ImageView) findView(R.id.iv_del_error);
        clearIcon.setOnClickListener(this);
        emailInput = (EditText) findView(R.id.edt_input_email);
        // The same clear icon is handled in onViewClick, where it empties the field.
        emailInput.addTextChangedListener(InputViewUtils.addClearWatcher(emailInput, clearIcon));
        commitView = (TextView) findView(R.id.tv_commit);
        commitView.setOnClickListener(this);
        rightTitleView = (TextView) findView(R.id.tv_title_right);
        rightTitleView.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // A new dialog is made each time initListener runs. showUnbindDialog replaces its custom
        // view on every opening.
        unbindDialog = new EvaluationDialog(activity);
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        // A null user, a null email and an empty email are all treated as unbound.
        if (userInfo == null || userInfo.getUserEmail() == null || "".equals(userInfo.getUserEmail())) {
                rightTitleView.setVisibility(View.GONE);
                boundLayout.setVisibility(View.GONE);
                bindLayout.setVisibility(View.VISIBLE);
        } else {
            // Puts the unbind label on the right title and makes it visible. The address is then
            // shown in the bound layout.
            showTip(true, R.string.user_unbind);
            emailView.setText(userInfo.getUserEmail());
            rightTitleView.setVisibility(View.VISIBLE);
            boundLayout.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                Navigation.findNavController(v).navigateUp();
                break;
            case R.id.iv_del_error:
                emailInput.setText("");
                break;
            case R.id.tv_title_right:
                showUnbindDialog();
                break;
            case R.id.tv_commit:
                // The event is tracked on every tap, before validation, so it counts attempts that
                // fail validation too.
                ZhugeUtils.track("student_configEmail_startValidate", null);
                isFastClick();
                break;
        }
    }

    @Override
    public void onSuccess(String json, int flag) {
        if (flag == 24019) {
            descView.setText(R.string.user_email_to_validation);
            // The commit button is made unclickable and relabelled so the bind request is not sent
            // again while the screen is still showing.
            commitView.setClickable(false);
            commitView.setText(R.string.user_emailed);
            ToastUtil.getInstance().showToastRes(activity, R.string.user_email_to_validation);
            ZhugeUtils.track("student_configEmail_successConfig", null);
            Navigation.findNavController(commitView).navigateUp();
        } else if (flag == 24020) {
            showTip(false, R.string.user_unbind);
            // The email is cleared in both the in-memory entity and the user info manager. The
            // manager takes parallel arrays of field names and values, so both must stay the same
            // length.
            userInfo.setUserEmail("");
            EkwStudentApp.getInstance().getUserInfoManager().updateUserInfo(new String[]{"userEmail"}, new String[]{""});
            descView.setText(R.string.user_bind_email_able);
            boundLayout.setVisibility(View.GONE);
            bindLayout.setVisibility(View.VISIBLE);
            ToastUtil.getInstance().showToast(activity, "邮箱解绑成功");
            Navigation.findNavController(commitView).navigateUp();
        }

    }

    @Override
    public void onError(int errorCode, String msg, int flag) {
        NetWorkUtil.handleRequestError(errorCode, activity, msg);
    }

    /**
     * With unbind true the right title shows resid and becomes visible. With false it is hidden
     * and resid is ignored.
     */
    protected void showTip(boolean unbind, int resid) {
        if (unbind) {
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText(resid);
        } else {
            rightTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * 功能：判断邮箱是否合法
     */
    private boolean isValidEmail(String email) {
        String check = "^[A-Za-z0-9][\\w\\._]*[a-zA-Z0-9]+@[A-Za-z0-9-_]+\\.([A-Za-z]{2,4})";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        return matcher.matches();
    }

    /**
     * 功能：检测邮箱输入情况
     */
    public void isFastClick() {
        // Trimming first makes input of only spaces count as empty and show the empty-field
        // message instead of the format message.
        String emailString = emailInput.getText().toString().trim();
        if ("".equals(emailString)) {
            ToastUtil.getInstance().showToastRes(activity, R.string.user_email_not_empty);
            return;
        } else if (!isValidEmail(emailString)) {
            ToastUtil.getInstance().showToastRes(activity, R.string.user_email_not_right);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The address is sent under the key "context" with type "3". Tag 24019 links the reply to
        // the first branch in onSuccess.
        params.put("context", emailString);
        params.put("type", "3");
        requestPut("https://api.example/stuhd/user/binding", params, 24019, this, true);
    }

    private void showUnbindDialog() {
        // A fresh layout is inflated on each opening, so the texts and listeners set below apply
        // to new views every time.
        View inflate = View.inflate(activity, R.layout.submit_dialog_layout, null);
        // bindActions uses the views stored by initViews, so the dialog has to call initViews
        // before bindActions.
        unbindDialog.setCustomView(inflate, new EvaluationDialog.DialogViewCallback() {
            private TextView openView;
            private TextView closeView;
            private TextView messageView;
            private TextView nameView;

            @Override
            public void bindActions() {
                openView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unbindDialog.dismiss();
                        // The dialog is closed before the request is sent. The unbind request
                        // sends no parameters and is tagged 24020 for onSuccess.
                        requestPut("https://api.example/stuhd/user/unbind", null, 24020, UserInfoEmailFragment.this, true);
                    }
                });
                // Cancel only closes the dialog. No request is sent and the bound state stays as
                // it is.
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unbindDialog.dismiss();
                    }
                });
            }

            @Override
            public void initViews(View contentView) {
                openView = (TextView) contentView.findViewById(R.id.submit_open_tv);
                closeView = (TextView) contentView.findViewById(R.id.submit_close_tv);
                messageView = (TextView) contentView.findViewById(R.id.submit_message_tv);
                nameView = (TextView) contentView.findViewById(R.id.name_tv);
                closeView.setText("关闭");
                messageView.setText("确定要解绑邮箱吗？");
                nameView.setText("解除邮箱绑定");
                openView.setText("解除绑定");
            }
        });
        unbindDialog.show();
    }
}
