/*
 * Runs the launch screen: it fetches the current privacy policy version, records any push deep
 * link, and holds everything else back until privacy consent. On a first start the base
 * privacyDialog is shown and the flow waits for it. Otherwise confirmPrivacyDialog runs at once,
 * calls the application's initialisation while isInitMob is false, requests a flash banner and
 * starts a 3-second timer animation. When the timer ends, navigateNext picks the next screen from
 * firstStart, the banner, the login state and the device maker. The asynchronous privacy response
 * can instead show an update dialog and cancel the timer, and navigation then waits for that
 * dialog.
 */
package com.lanvifen.studentshd.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.DisclaimerDialog;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.datamanager.VipDataManager;
import com.lanvifen.studentshd.global.utils.BitmapUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.TextButtonStyler;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;
import com.lanvifen.studentshd.global.utils.ZhugeUtils;
import com.lanvifen.studentshd.login.dialog.PrivacyDialog;
import com.lanvifen.studentshd.login.entity.PrivacyBean;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.main.activity.base.BaseAndroidWebViewAct;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.lanvifen.studentshd.studycenter.entity.BannersEntity;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

public class WelAct extends UserBaseNoLoginAct implements NetWorkAct.RequestCallback {
    /**
     * Created lazily by showDisclaimer, reused after that, and dismissed and cleared in onDestroy.
     */
    DisclaimerDialog disclaimerDialog;
    private RelativeLayout welcomeLayout, privacyLayout;
    private PrivacyDialog privacyUpdateDialog;
    private TextView startUseText, privacyLinkText;
    private CheckBox privacyCheckBox;
    private AlphaAnimation welcomeAnimation;
    private ImageView flashImage;
    /**
     * First entry of the banner response; it stays null if the request fails or returns nothing,
     * and navigateNext then goes straight to the main or login screen.
     */
    private BannersEntity banner;
    /**
     * Version from the privacy request; it holds "0" until that response arrives, and
     * confirmPrivacyDialog does not save it while it is still "0".
     */
    private String policyVersion = "0";
    private boolean firstStart; // the start flag as the screen found it: consent clears it before navigateNext reads it
    /**
     * The end of the animation is the timer-driven trigger for navigateNext; fetchPrivacyPolicy
     * removes this listener before cancelling, so the cancel does not navigate.
     */
    private AlphaAnimation.AnimationListener animationListener = new Animation.AnimationListener() {///动画监听
        @Override
        public void onAnimationStart(Animation arg0) {

        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            navigateNext();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Started before super.onCreate, so the request is already in flight; its result can come
        // later, while either dialog or the timer is running.
        fetchPrivacyPolicy();
        // Assigned before super.onCreate, so the base class's onCreate already sees false.
        privacyEnabled = false;
        super.onCreate(savedInstanceState);
        // Handles a push link on a cold start; onNewIntent handles one delivered to a running
        // instance.
        handlePushIntent(getIntent());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The full display size in pixels is kept in static DeviceInfoUtil fields.
        DeviceInfoUtil.screenWidth = dm.widthPixels;
        DeviceInfoUtil.screenHeight = dm.heightPixels;
        setContentView(R.layout.act_wel);
        // Must follow setContentView, because isFastClick looks up views from that layout and then
        // calls checkPrivacy.
        isFastClick();
    }

    /**
     * Left empty, so no status bar colour is set here; the window is made fullscreen in onCreate
     * instead.
     */
    @Override
    protected void initStatusBar() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.error("Push", "onNewIntent = ");
        // Replaces the stored intent, so later getIntent calls return the push intent.
        this.setIntent(intent);
        handlePushIntent(intent);
    }

    /**
     * Stores the URL-decoded "data" query parameter of a link intent, together with a flag, in the
     * push preferences. As task root the activity stays and carries on with the normal launch;
     * otherwise it finishes right after storing.
     */
    private void handlePushIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            Log.e("XG", "url = " + data.toString());
            String msg = data.getQueryParameter("data");
            msg = Uri.decode(msg);
            Log.e("XG", "data = " + msg);
            if (msg != null) {
                SharedPrefsUtils.setPushFlag(this, "isClickPushMsg", true);
                SharedPrefsUtils.setPushString(this, "pushMsg", msg);
                if (isTaskRoot()) {


                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Binds the views and gives the start button touch scaling and the primary-colour text-button
     * style. Keeps the privacy layout hidden and ends with checkPrivacy, which starts the consent
     * flow.
     */
    protected void isFastClick() {
        privacyLayout = (RelativeLayout) findViewById(R.id.private_layout);
        startUseText = (TextView) findViewById(R.id.tv_start_use);
        TouchScaleUtils.addTouchScale(startUseText);
        TextButtonStyler.applyTextButtonStyle(activity, startUseText, R.color.white, R.color.white, R.color.colorPrimary, R.color.colorPrimary, getResources().getDimension(R.dimen.dp_24));

        privacyLinkText = (TextView) findViewById(R.id.tv_go_private);
        TouchScaleUtils.addTouchScale(startUseText);
        privacyCheckBox = (CheckBox) findViewById(R.id.checkbox_pri);
        TextButtonStyler.applyTextButtonStyle(activity, startUseText, R.color.white, R.color.white, R.color.colorPrimary, R.color.colorPrimary, getResources().getDimension(R.dimen.dp_24));

        welcomeLayout = (RelativeLayout) findViewById(R.id.layout_welcome);
        flashImage = findViewById(R.id.welcome_flash_iv);
        privacyLayout.setVisibility(View.GONE);
        checkPrivacy();
    }

    private void fetchPrivacyPolicy() {
        ((Observable) ((PostRequest) RxHttps.getInstance().post("https://api.app.example/stuhd/user/privacy")
                .converter(new JsonConvert<HttpResult<PrivacyBean>>() {
                }))
                .adapt(new com.lzy.okrx2.adapter.ObservableBody()))
                .subscribe(new RxObserver<HttpResult<PrivacyBean>>() {
                    @Override
                    public void onNext(HttpResult<PrivacyBean> result) {
                        super.onNext(result);
                        // The version is kept for confirmPrivacyDialog and for the update dialog's
                        // confirm.
                        policyVersion = result.getData().getVersion();
                        // Before first consent the start flag is still set, so the version is
                        // saved at once and this first launch never counts as a policy update.
                        if (firstStart && !SharedPrefsUtils.isStartViewShown(getApplicationContext())) {
                            SharedPrefsUtils.setPrivacyVersion(WelAct.this, policyVersion);
                        }
                        // After consent has cleared the flag, a server version that differs from
                        // the saved one shows the update dialog. Example: saved "3" and server "4"
                        // gives the dialog. The timer's listener is removed before cancel, so the
                        // cancel cannot call navigateNext and the dialog alone decides what comes
                        // next.
                        if (!SharedPrefsUtils.isStartViewShown(getApplicationContext())
                                && !policyVersion.equals(SharedPrefsUtils.getPrivacyVersion(WelAct.this))) {
                            showPrivacyUpdateDialog();
                            welcomeAnimation.setAnimationListener(null);
                            welcomeAnimation.cancel();
                        }
                    }
                });
    }

    /**
     * Creates the dialog once and reuses it. Cancel closes every activity through finishAll;
     * confirm keeps the start flag cleared, saves the new version and continues with navigateNext.
     */
    private void showPrivacyUpdateDialog() {
        if (privacyUpdateDialog == null) {
            privacyUpdateDialog = new PrivacyDialog(this, new PrivacyDialog.OnPrivacyActionListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    EkwStudentApp.getInstance().finishAll();
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    SharedPrefsUtils.setStartViewShown(WelAct.this, false);
                    SharedPrefsUtils.setPrivacyVersion(WelAct.this, policyVersion);
                    navigateNext();
                }
            });
        }
        privacyUpdateDialog.setTitleText("隐私政策更新提示");
        privacyUpdateDialog.setContentText(buildPrivacyLinkText());
        // Shown only while the activity is neither finishing nor destroyed and the dialog is not
        // already up, since the network response can arrive late.
        if (!isFinishing() && !isDestroyed() && !privacyUpdateDialog.isShowing()) privacyUpdateDialog.show();
    }

    /**
     * Makes characters 44 to 49 of login_text_privacy_update clickable, drawn in colorPrimary with
     * no underline. A click opens BaseAndroidWebViewAct with the policy page, newJsGobackKey true
     * and isPortrait false. The string must be at least 50 characters long, or setSpan throws
     * IndexOutOfBoundsException.
     */
    private SpannableStringBuilder buildPrivacyLinkText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getResources().getText(R.string.login_text_privacy_update));
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WelAct.this, BaseAndroidWebViewAct.class);
                intent.putExtra("url", "https://api.app.example/stuhd/user/privacypolicy?back=0");
                intent.putExtra("newJsGobackKey", true);
                intent.putExtra("isPortrait", false);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                ds.setUnderlineText(false);
            }
        }, 44, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }


    /**
     * If the flag is set, the base privacyDialog is shown and the flow waits for consent;
     * otherwise confirmPrivacyDialog runs at once.
     */
    private void checkPrivacy() {
        firstStart = SharedPrefsUtils.isStartViewShown(getApplicationContext());
        if (firstStart) {
            privacyDialog.show();
        } else {
            confirmPrivacyDialog();
        }
    }


    /**
     * Records consent: saves policyVersion only if the privacy response has already replaced "0",
     * clears the start flag, then starts the banner request and the timer through
     * showPermissionSettingDialog.
     */
    @Override
    public void confirmPrivacyDialog() {
        if (!policyVersion.equals("0")) {
            SharedPrefsUtils.setPrivacyVersion(this, policyVersion);
        }
        SharedPrefsUtils.setStartViewShown(activity, false);
        showPermissionSettingDialog();
    }


    protected void showPermissionSettingDialog() {
        // afterPri and initMOB run only while isInitMob is false.
        if (!EkwStudentApp.getInstance().isInitMob) {//第一次初始化
            EkwStudentApp.getInstance().afterPri();
            EkwStudentApp.getInstance().initMOB();
        }
        requestBanners();
        startWelcomeAnimation();
    }

    private void startWelcomeAnimation() {
        // An alpha of 1 to 1 changes nothing on screen; the animation serves only as a 3000 ms
        // timer whose end calls navigateNext.
        welcomeAnimation = new AlphaAnimation(1f, 1f);
        welcomeAnimation.setDuration(3000);
        welcomeLayout.startAnimation(welcomeAnimation);
        welcomeAnimation.setAnimationListener(animationListener);
    }

    /**
     * 请求闪频页数据
     */
    private void requestBanners() {
        // The analytics event is sent before the banner request, and only when there is a user id.
        reportLauncherStart();

        HashMap<String, String> mapBanner = new HashMap<>();
        mapBanner.put("v", "1.0");
        mapBanner.put("biz", "STUHD_FLUSH_ANDROID");
        mapBanner.put("product", "comm");
        // Code 101 routes the response to onReqSuccess, which keeps the first banner for
        // navigateNext; a response that arrives after the timer has ended comes too late to change
        // the navigation.
        reqPostNoV("https://api.app.example/comm/index/getbanner", mapBanner, 101, this, false);
    }

    private void reportLauncherStart() {
        String curUid = UserPrefs.getInstance().getUid();
        HashMap<String, Object> map = new HashMap<>();
        if (EkwStudentApp.getInstance().isInstallSomeApp("com.lanvifen.launcher")) {
            map.put("isLauncher", true);
        } else {
            map.put("isLauncher", false);
        }
        // An empty uid or "-1" returns here, so no event is tracked even though isLauncher was
        // already put in the map.
        if (TextUtils.isEmpty(curUid) || "-1".equals(curUid)) {
            return;
        }
        ZhugeUtils.identifyUser();
        // VipDataManager is created on demand, so getVipPower always has an instance to read from.
        if (EkwStudentApp.getInstance().getVipDataManager() == null)
            EkwStudentApp.getInstance().setVipDataManager(new VipDataManager(getApplicationContext()));
        map.put("isVip", EkwStudentApp.getInstance().getVipDataManager().getVipPower().hw_spoken_error_correction);
        ZhugeUtils.trackEventWithMap("dev_launcher_start", map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the flash image and dismisses a disclaimer dialog that may still be showing, so
        // that it does not outlive the activity.
        BitmapUtils.recycleImageView(flashImage);
        if (disclaimerDialog != null) {
            disclaimerDialog.dismiss();
            disclaimerDialog = null;
        }
    }

    // 屏蔽返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so back cannot leave the launch screen; every other key goes to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void navigateNext() {
        // On a first launch, Huawei devices see the disclaimer first and other devices go straight
        // to NavigationActivity.
        if (firstStart) {
            if (isHuawei()) {
                showDisclaimer();
            } else {
                goToNavigation();
            }
        } else {
            // A banner with a non-empty image URL sends logged-in users to FlushActivity with the
            // banner, and everyone else to the login screen with type "3".
            if (banner != null && !banner.getImageUrl().equals("")) {
                if (UserPrefs.getInstance().isLogined()) {
                    Intent intent = new Intent(WelAct.this,
                            FlushActivity.class);
                    intent.putExtra("flush", banner);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(activity, LoginMainHDActivity.class);
                    intent.putExtra("type", "3");
                    startActivity(intent);
                    finish();
                }
                return;
            }
            // With no banner, only a logged-in non-visitor goes to MainHDActivity; anyone else
            // gets the login screen.
            if (UserPrefs.getInstance().isLogined() && UserPrefs.getInstance().isNotVisitor()) {
                Intent intent = new Intent(WelAct.this,
                        MainHDActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(activity, LoginMainHDActivity.class);
                intent.putExtra("type", "3");
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onReqSuccess(String result, int code) {
        if (code == 101) {
            LogUtils.error("闪频页", "result---------->" + result);
            // Only the first element is kept, and only if it is non-null; a null or empty list
            // leaves banner unchanged.
            ArrayList<BannersEntity> banners = (ArrayList) JsonParser.parseList(result, BannersEntity.class);
            if (banners != null && banners.size() > 0 && banners.get(0) != null)
                banner = banners.get(0);
        }
    }

    @Override
    public void onReqFailure(int lastError, String errorMsg, int requestCode) {
        // A failure is only logged, so banner stays null.
        LogUtils.error("闪频页", "result---------->" + errorMsg);
    }

    private void goToNavigation() {
        startActivity(new Intent(WelAct.this, NavigationActivity.class));
        finish();
    }

    private void showDisclaimer() {
        if (disclaimerDialog == null) {
            disclaimerDialog = new DisclaimerDialog(activity);
        }
        // Listeners are set again on every call: cancel finishes this screen and agree opens
        // NavigationActivity.
        disclaimerDialog.setCancelListener(v -> finish());
        disclaimerDialog.setAgreeListener(v -> goToNavigation());
        disclaimerDialog.show();
    }

    /**
     * Matches case-insensitively by lowercasing the manufacturer first: "HUAWEI" becomes "huawei",
     * which contains the search text.
     */
    public static boolean isHuawei() {
        return Build.MANUFACTURER.toLowerCase().contains("huawei");
    }
}
