/*
 * Shows which third-party app is asking for authorization and which user is signed in, then
 * requests an authorization code when the user confirms. On creation it reads the scheme query
 * parameter from the URI held by the application object. It posts that value as client_id to fetch
 * app info (action 135), which fills the name, description, logo and the scope field. Confirming
 * posts client_id, an empty state and that scope to get a code (action 134). Both replies come
 * back through onReqSuccess or onReqFailure keyed by action number, and the outcome is written to
 * shared preferences for OAuthMainAct to read once this screen finishes.
 */
package com.lanvifen.studentshd.login.activity.oauth;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.usercenter.entity.OAuthAppInfo;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权确认页
 */
public class OAuthConfirmAct extends NetWorkAct implements NetWorkAct.RequestCallback {

    private TextView backText;
    private ImageView logoView;
    private TextView appNameText;
    private TextView permissionHintText;
    private TextView confirmText;

    private DisplayImageOptions logoOptions;

    /**
     * Sent as client_id in both requests; stays null when the application holds no auth URI.
     */
    private String scheme; // 应用 key
    /**
     * Set only by a successful app info reply, so tapping confirm before that reply arrives sends
     * a null scope.
     */
    private String scope; // 应用授权项

    private ImageView iconView;
    private TextView userNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_oauth_confirm);

        initViews();
        bindListeners();
        // Must run after initViews, since loadUserInfo writes straight into the found views.
        initData();
    }

    private void initViews() {
        backText = findViewById(R.id.tv_back);
        logoView = findViewById(R.id.iv_logo);
        iconView = findViewById(R.id.iv_icon);
        appNameText = findViewById(R.id.tv_app_name);
        userNameText = findViewById(R.id.tv_user_name);
        permissionHintText = findViewById(R.id.tv_permission_hint);
        confirmText = findViewById(R.id.tv_oauth_confirm);
    }

    private void bindListeners() {
        TouchScaleUtils.addTouchScale(confirmText);
        backText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    private void initData() {
        logoOptions = BitmapUtils.buildRoundedOptions(R.drawable.oauth_logo_default);

        Uri uri = EkwStudentApp.getInstance().getAuthUri();
        if (uri != null) {
            scheme = uri.getQueryParameter("scheme");
        }

        requestAppInfo();
        loadUserInfo();
    }

    @Override
    public void refresh(UserInfoManager mgr) {
        super.refresh(mgr);
        // Re-reads the user so the name and avatar follow updates pushed by the user info manager.
        loadUserInfo();
    }

    private void loadUserInfo() {
        UserInfoEntity info = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        // With no user info the name and avatar keep their layout defaults.
        if (info != null) {
            userNameText.setText(info.getNicename());
            BitmapUtils.displayCircleImage(getApplicationContext(), iconView, info.getAvatar(), R.drawable.center_normal_head);
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                // Leaves the stored code as the empty string OAuthMainAct wrote before opening
                // this screen, which it then reports as status 10003.
                finish();
                break;
            case R.id.tv_oauth_confirm:
                requestAuthorize();
                break;
            default:
                break;
        }
    }

    private void requestAppInfo() {
        // Action 135 routes the reply to the app info branch of the callbacks.
        reqPostParams("https://mapi.example/stuhd/oauthapi/thirdInfo",
                new String[]{"client_id"},
                new String[]{scheme}, 135, this, true);
    }

    private void requestAuthorize() {
        // Action 134 routes the reply to the code branch; state is always sent empty.
        reqPostParams("https://mapi.example/stuhd/oauthapi/authorize",
                new String[]{"client_id", "state", "scope"},
                new String[]{scheme, "", scope}, 134, this, true);
    }

    @Override
    public void onReqSuccess(String jsonStr, int action) {
        switch (action) {
            case 134: // 获取授权码
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // optString yields an empty string when "code" is absent, which OAuthMainAct
                    // treats the same as no code.
                    String code = jsonObject.optString("code");
                    // 保存code
                    SharedPrefsUtils.setOauthCode(activity, code);
                    // Finishing resumes OAuthMainAct, whose onResume turns the stored code into
                    // the result.
                    finish();
                } catch (JSONException e) {
                    // On a parse error nothing is stored and the screen stays open.
                    LogUtils.error(className, "dev——>OAUTH_GET_CODE——>e=" + e.toString());
                }
                break;
            case 135: // 获取应用信息
                OAuthAppInfo info = JsonParser.parseObject(jsonStr, OAuthAppInfo.class);
                // A null parse result leaves the default texts and scope unset.
                if (info != null) {
                    appNameText.setText(info.getName());
                    permissionHintText.setText(info.getDescribe());
                    scope = info.getScope();

                    // Uses the options built in initData with the default logo drawable.
                    ImageLoader.getInstance().displayImage(info.getIcon(), logoView, logoOptions);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqFailure(int code, String msg, int action) {
        LogUtils.info(className, "onReqFailure===> errorCode=" + code + " result=" + msg);
        switch (action) {
            case 134: // 获取授权码
                // For example, code 500 shows "授权失败，请重试（500）"; the screen stays open, so the user
                // can confirm again.
                String tips = String.format("授权失败，请重试（%d）", code);
                ToastUtil.getInstance().showToast(activity, tips);

                // 保存授权失败码
                SharedPrefsUtils.setOauthCode(activity, "10002");
                break;
            case 135: // 获取应用信息
                NetWorkUtil.handleRequestError(code, getApplicationContext(), msg);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled like the back text: finish without storing a code.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
