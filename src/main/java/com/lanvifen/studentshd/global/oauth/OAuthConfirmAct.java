/*
 * Shows the authorization consent screen. It reads the client id from the auth URI held by the app
 * object, posts it to fetch the requesting app's name, description, scope and icon, and shows the
 * current user's nickname and avatar. Pressing confirm posts the client id and the fetched scope
 * to the authorize endpoint. The returned code, or the marker "10002" on failure, is written to
 * AppPrefs, where OAuthMainAct reads it once this screen finishes. Both requests share one success
 * and one failure callback, told apart by flag 135 (app info) and flag 134 (authorize).
 */
package com.lanvifen.studentshd.global.oauth;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.OAuthAppInfo;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.BitmapHelper;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：oauth确认授权界面
 */

public class OAuthConfirmAct extends NetWorkAct implements View.OnClickListener, NetWorkAct.ReqResultListener {

    /**
     * Taken from the "scheme" query parameter of the stored auth URI; stays null when no URI is
     * stored, and is then sent as null in both requests.
     */
    private String clientId;
    /**
     * Set only by a successful app-info response; if confirm is pressed before that arrives, the
     * authorize request carries null here.
     */
    private String scope;
    private TextView tvUserName;
    private ImageView ivIcon;
    private TextView tvAppName, tvBack;
    private TextView tvPermissionHint;
    private ImageView ivLogo;
    /**
     * Circle-cropped image options with the default logo, used when the app icon from the app-info
     * response is shown.
     */
    private DisplayImageOptions options;
    private TextView tvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_oauth_confirm);
        initViews();
        initListeners();
        initData();
        onInitComplete();
    }

    private void initViews() {
        tvBack = findViewById(R.id.tv_back);
        ivLogo = findViewById(R.id.iv_logo);
        ivIcon = findViewById(R.id.iv_icon);
        tvAppName = findViewById(R.id.tv_app_name);
        tvUserName = findViewById(R.id.tv_user_name);
        tvPermissionHint = findViewById(R.id.tv_permission_hint);
        tvConfirm = findViewById(R.id.tv_oauth_confirm);
    }

    private void initListeners() {
        ScaleTouchUtils.applyScaleTouch(tvConfirm);
        tvBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    private void initData() {
        options = BitmapHelper.circleDisplayOptions(R.drawable.oauth_logo_default);
        // OAuthMainAct stores this URI on the app object before it starts this screen.
        Uri mAuthUri = EkwStudentApp.getInstance().getAuthUri();
        if (mAuthUri != null)
            clientId = mAuthUri.getQueryParameter("scheme");
        // Both run at creation: the user info is read locally at once, while the app info arrives
        // later through onReqSuccess with flag 135.
        requestAppInfo();
        refreshUserInfo();
    }

    @Override
    public void refresh(UserInfoManager observable) {
        // Re-reads the user whenever the user info manager reports a change, so the name and
        // avatar stay current.
        super.refresh(observable);
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        UserInfoEntity userInfoEntity = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        // With no user info, the name and avatar keep their layout defaults.
        if (userInfoEntity != null) {
            tvUserName.setText(userInfoEntity.getNicename());
            BitmapHelper.displayImage(getApplicationContext(), ivIcon, userInfoEntity.getAvatar(), R.drawable.center_normal_head);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Finishing without storing a code leaves the empty value that OAuthMainAct set,
                // which it reports as status 10003.
                finish();
                break;
            case R.id.tv_oauth_confirm:
                requestAuthorize();
                break;
        }
    }

    /**
     * 请求数据
     */
    private void requestAppInfo() {
        // Without a network only a toast is shown; the app name, hint and scope stay empty and
        // nothing retries the request.
        if (!NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
            return;
        }
        reqPostParams("https://mapi.learning-service.example/stuhd/oauthapi/thirdInfo", new String[]{"client_id"}, new String[]{clientId}, 135, this, true);
    }

    /**
     * 请求数据
     */
    private void requestAuthorize() {
        if (!NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(), R.string.no_net_hint);
            return;
        }
        // The state parameter is always sent empty; flag 134 routes the reply to the authorize
        // branches of both callbacks.
        reqPostParams("https://mapi.learning-service.example/stuhd/oauthapi/authorize", new String[]{"client_id", "state", "scope"}, new String[]{clientId, "", scope}, 134, this, true);
    }

    /**
     * 请求成功
     */
    @Override
    public void onReqSuccess(String result, int flag) {
        switch (flag) {
            case 134: {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString yields an empty string when "code" is absent, and OAuthMainAct
                    // then reports that empty value as status 10003.
                    String code = jsonObject.optString("code");
                    AppPrefs.setOauthCode(activity, code);
                    // Finishing returns to OAuthMainAct, whose onResume reads the code just
                    // stored.
                    finish();
                } catch (JSONException e) {
                    // On a parse error nothing is stored and the screen stays open.
                    LogUtils.e(tag, "jt——>OAUTH_GET_CODE——>e=" + e.toString());
                }
                break;
            }
            case 135:
                // A null parse result leaves the screen and the scope unchanged.
                OAuthAppInfo appInfo = JsonBuilder.toObject(result, OAuthAppInfo.class);
                if (appInfo != null) {
                    tvAppName.setText(appInfo.getName());
                    tvPermissionHint.setText(appInfo.getDescribe());
                    scope = appInfo.getScope();
                    ImageLoader.getInstance().displayImage(appInfo.getIcon(), ivLogo, options);
                }
                break;
        }
    }

    /**
     * 请求失败
     */
    @Override
    public void onReqFailure(int errCode, String result, int flag) {
        LogUtils.log(tag, "onReqFailure===> errorCode=" + errCode + " result=" + result);
        switch (flag) {
            case 135: {
                // An app-info failure only shows the generic request error; the screen stays open
                // without app details.
                NetWorkUtil.showRequestError(errCode, getApplicationContext(), result);
                break;
            }
            case 134:
                // For example, errCode 500 gives a toast ending in "（500）".
                String hint = String.format("授权失败，请重试（%d）", errCode);
                ToastManager.getInstance().showMessage(activity, hint);
                // OAuthMainAct maps this marker to status 10002; this screen stays open, so a
                // later successful confirm overwrites it with a real code.
                AppPrefs.setOauthCode(activity, "10002");
                break;
        }
    }

    /**
     * 物理返回键按下回调
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same effect as the back text button: no code is stored before finishing.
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
