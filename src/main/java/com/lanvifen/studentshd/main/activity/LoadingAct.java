/*
 * Shows a waiting screen while the application loads what LauncherMainActivity found missing, and
 * finishes once the needed data has arrived. The "status" extra decides which notices count. For
 * 3, both user info and config must arrive and pass. For 1 or 2, one passing notice of the missing
 * kind is enough. The activity registers itself through setUid and starts a 20-second timeout that
 * logs out and goes to login. onDestroy cancels that timeout and removes the callback.
 */
package com.lanvifen.studentshd.main.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.login.activity.UserBaseNoLoginAct;

public class LoadingAct extends UserBaseNoLoginAct implements EkwStudentApp.DataChangeCallback {

    private ImageView periodImage;
    private String uid;
    private int loadStatus;
    private View retryView;
    /**
     * The ready flags hold 0 or 1, and the passed flags keep the latest result. judeShowTabs needs
     * both ready flags set and both passed flags true.
     */
    private int userInfoReady = 0;
    private int configReady = 0;
    private boolean userInfoPassed = false;
    private boolean configPassed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_loading);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        initLoading();
    }

    protected void initViews() {
        periodImage = (ImageView) findViewById(R.id.load_period_iv);
        retryView = findViewById(R.id.again_loading_view);
        retryView.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.again_loading_view:
                retryView.setVisibility(View.GONE);
                // Hides the retry view and asks the application to load its data again.
                EkwStudentApp.getInstance().loadAppManager();
                break;
        }
    }

    protected void initLoading() {
        // handler is inherited. It is created here to carry the timeout, which onDestroy removes.
        handler = new Handler();
        final AnimationDrawable frameAnimation = (AnimationDrawable) periodImage.getBackground();
        frameAnimation.start();
        uid = UserPrefs.getInstance().getUid();
        loadStatus = getIntent().getIntExtra("status", 0);
        // Status 0 needs nothing loaded, so the screen finishes at once. Otherwise setUid is given
        // this activity as the DataChangeCallback that receives noticeUserInfo and noticeConfig.
        if (loadStatus != 0) {
            EkwStudentApp.getInstance().setUid(uid, this);
        } else {
            goBack();
        }

        // Posted even when status is 0 and the activity is already finishing. onDestroy removes
        // it.
        handler.postDelayed(timeoutTask, 20000);

    }

    @Override
    public void noticeUserInfo(boolean ispass) {
        switch (loadStatus) {
            case LauncherMainActivity.APP_CONFIG:
                break;
            case LauncherMainActivity.APP_CONFIG_USERINFO:
                userInfoReady = 1;
                // A failed user-info result is recorded, but the screen stays open until the
                // timeout or a later passing notice, because judeShowTabs needs both results to
                // pass.
                userInfoPassed = ispass;
                judeShowTabs(userInfoReady, configReady);
                break;
            default:
                if (ispass) {
                    goBack();
                }
                break;
        }
    }

    @Override
    public void noticeConfig(boolean ispass) {
        LogUtils.error("jtt", "application\u2014\u2014>noticeConfig\u2014\u2014>ispass=" + ispass + "\u2014\u2014mStatus=" + loadStatus);
        switch (loadStatus) {
            case LauncherMainActivity.APP_USERINFO:
                break;
            case LauncherMainActivity.APP_CONFIG_USERINFO:
                configReady = 1;
                configPassed = ispass;
                judeShowTabs(userInfoReady, configReady);
                break;
            default:
                if (ispass) {
                    goBack();
                }
                break;
        }
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            ToastUtil.getInstance().showToast(LoadingAct.this, "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
            DataUtils.logoutAndGoToLogin(LoadingAct.this);
        }
    };

    public void judeShowTabs(int user_ready, int config_ready) {
        // Example: user info passes, then config fails. The ready flags sum to 2 but configPassed
        // is false, so the screen stays. A later passing config notice sets it true and finishes
        // the screen.
        if (user_ready + config_ready == 2 && configPassed && userInfoPassed) {
            goBack();
        }
    }

    private void goBack() {
        LogUtils.error(className, "jtt\u2014=============================================================\u2014>goBack");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user cannot leave before loading finishes or times out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the timeout here stops it from logging the user out after the screen has
        // finished normally.
        handler.removeCallbacks(timeoutTask);
        configReady = 0;
        userInfoReady = 0;
        userInfoPassed = false;
        configPassed = false;
        EkwStudentApp.getInstance().removeCallBack();
    }
}
