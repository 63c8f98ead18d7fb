/*
 * Shared base for the app's screens: on create it registers the activity with the application's
 * list, sets up the handler, window animation, status bar and cached period, and may show a
 * privacy dialog whose confirm restarts the screen and whose cancel closes every registered
 * activity. Clicks arrive through onClick, pass a 200 ms repeat filter, then reach the onViewClick
 * hook that subclasses override. Title-bar helpers look up fixed view ids in the subclass layout,
 * and several aliases delegate to setTitleBarColor or wrapContentForScaling. Runtime permissions
 * go through AndPermission, with a settings-screen round trip that shows the explanation dialog
 * again while the denied permissions are still missing.
 */
package com.lanvifen.studentshd.main.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.PermissionSettingDialog;
import com.lanvifen.studentshd.global.datamanager.UserInfoManager;
import com.lanvifen.studentshd.global.plugin.xg.LanvifenPushHanderAct;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StatusBarUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.login.dialog.PrivacyDialog;
import com.lanvifen.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseOnClickListener {
    /**
     * getClass() is evaluated on the constructed instance, so this holds the concrete subclass's
     * simple name; the four tag fields below start from the same value.
     */
    protected final String className = this.getClass().getSimpleName();//类名
    /**
     * activity, context and mContext all point to this once onCreate runs and are null before it.
     */
    protected Activity activity;//当前实例
    protected Context context;
    protected Context mContext;
    protected String tag = className;
    protected String mTag = className;
    protected String logTag = className;
    protected String TAG = className;
    /**
     * handler and mHandler refer to one Handler created in onCreate, so onPause's
     * removeCallbacksAndMessages clears work posted through either name.
     */
    protected Handler handler;
    protected Handler mHandler;  // handler under the name the screens post to
    /**
     * True from onCreate until onDestroy sets it false.
     */
    protected boolean isAlive;//是否存活

    /**
     * Read in onCreate after the privacy flag check, so a subclass must change it before
     * BaseActivity.onCreate runs for it to suppress the dialog; it also decides whether onConfirm
     * clears the stored flag.
     */
    protected boolean privacyEnabled = true;  //隐私协议弹框开关
    public PrivacyDialog privacyDialog;
    /**
     * Copied from the application once in onCreate and not refreshed afterwards.
     */
    protected String period;

    /**
     * Time of the last accepted click in milliseconds; starting at 0 makes the first click always
     * pass.
     */
    private long lastClickTime = 0;//上次点击时间
    /**
     * Null by default, so showLoadingDialog does nothing until a subclass assigns it.
     */
    protected ImmersionBar immersionBar = null;
    /**
     * Filled by requestPermission's deny callback and read again after returning from the settings
     * screen, together with deniedPermissions.
     */
    public List<String> permissionNames;
    private String[] deniedPermissions;
    /**
     * Created only when some requested permission is permanently denied.
     */
    public PermissionSettingDialog permissionSettingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.error(className, "dev——>onCreate——>" + className);
        // Paired with removeActivity in onDestroy; finishAll in the privacy cancel path closes the
        // activities registered here.
        EkwStudentApp.getInstance().addActivity(this);
        handler = new Handler();
        mHandler = handler;
        activity = this;
        context = this;
        mContext = this;
        isAlive = true;
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.ActivityAnimation);
        period = EkwStudentApp.getInstance().getPeriod();
        DeviceInfoUtil.initScreenSize(this);
        initStatusBar();
        // The privacy flow runs only while isStartViewShown is true; confirming sets it false, so
        // later screens return here without a dialog.
        if (!SharedPrefsUtils.isStartViewShown(getApplicationContext())) {
            return;
        }
        // Both dialog actions dismiss the dialog before doing anything else.
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog(this, new PrivacyDialog.OnPrivacyActionListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    if (privacyEnabled) {
                        SharedPrefsUtils.setStartViewShown(BaseActivity.this, false);
                    }
                    // Clears the flag itself and restarts this screen, so work after confirmation
                    // runs in a fresh instance.
                    confirmPrivacyDialog();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    // Declining closes every activity registered through addActivity, not only
                    // this one.
                    EkwStudentApp.getInstance().finishAll();
                }
            });
        }
        if (privacyEnabled) {
            privacyDialog.show();
        }
    }

    /**
     * 确定隐私
     */
    public void confirmPrivacyDialog() {
        SharedPrefsUtils.setStartViewShown(activity, false);
        // afterPri and initMOB run only while the application's isInitMob is false.
        if (!EkwStudentApp.getInstance().isInitMob) {
            EkwStudentApp.getInstance().afterPri();
            EkwStudentApp.getInstance().initMOB();
        }
        // Relaunching with the same Intent and then finishing rebuilds the screen; the flag is
        // already false, so the new instance's onCreate returns before reaching the dialog.
        startActivity(getIntent());
        finish();
    }

    //对快速点击阻止
    private boolean isFastClick() {
        // lastClickTime moves only on accepted clicks. Example: clicks at 1000, 1150 and 1250 ms
        // give 1000 accepted, 1150 dropped (150 < 200), and 1250 accepted, since it is compared
        // with 1000, not 1150.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 200L) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public void onClick(View v) {
        // Rejected clicks are dropped silently and never reach onViewClick.
        if (!isFastClick()) {
            onViewClick(v);
        }
    }

    /**
     * Empty hook for subclasses, called only for clicks that pass isFastClick.
     */
    public void onViewClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, passing the concrete screen's simple name to the
        // push check.
        LanvifenPushHanderAct.checkPush(getClass().getSimpleName(), this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending callbacks and messages are discarded, not deferred: work posted to handler or
        // mHandler does not run after a pause and is not replayed on resume.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 状态栏风格
     *
     * @param code 主题
     * @return 更换主题
     */
    public int setStatusBarTheme(int code) {
        // -1 maps to AppThemeBaseFit and any other value is returned unchanged; for example
        // setStatusBarTheme(-1) returns R.style.AppThemeBaseFit.
        if (code == -1) {
            code = R.style.AppThemeBaseFit;
        }
        return code;
    }

    @Override
    protected void onDestroy() {
        // Leaves the app's list before super.onDestroy, so a later finishAll no longer reaches
        // this activity.
        EkwStudentApp.getInstance().removeActivity(this);
        isAlive = false;
        super.onDestroy();
        // Requests tagged with this activity are cancelled only when the proxy already has a
        // client.
        if (HttpProxy.getInstance().getHttpClient() != null) {
            HttpProxy.getInstance().cancelTag(this);
        }
        ToastUtil.getInstance().reset();
    }

    /**
     * 初始化状态栏
     */
    protected void initStatusBar() {
        StatusBarUtils.setupStatusBar(this);
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor(int color) {
        StatusBarUtils.applyStatusBarColor(this, color);
    }

    /**
     * 设置头部左图
     *
     * @param visible 是否可见
     * @param resId   图片资源
     */
    protected void setLeftIcon(boolean visible, int resId) {
        // Needs title_iv_left in the current layout, since findViewById returns null without it
        // and the next call would throw; hiding leaves the old image resource in place.
        ImageView image = (ImageView) findViewById(R.id.title_iv_left);
        if (visible) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(resId);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头部右图
     *
     * @param visible 是否可见
     * @param resId   图片资源
     */
    protected void setRightIcon(boolean visible, int resId) {
        // Same as setLeftIcon, but for the title_iv_rigth view.
        ImageView image = (ImageView) findViewById(R.id.title_iv_rigth);
        if (visible) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(resId);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    /**
     * 中间图片 1.visible 2.resId
     */
    protected void setCenterIcon(boolean visible, int resId, Animation animation) {
        // The animation and resource are applied even when visible is false, so a hidden icon
        // keeps them for a later show.
        ImageView image = (ImageView) findViewById(R.id.title_iv_center);
        image.setAnimation(animation);
        image.setVisibility(visible ? View.VISIBLE : View.GONE);
        image.setImageResource(resId);
    }

    /**
     * 隐藏动画
     */
    protected void hideCenterIcon(boolean visible) {
        ImageView image = (ImageView) findViewById(R.id.title_iv_center);
        // Clears any animation from setCenterIcon and hides the icon in every case.
        image.setAnimation(null);
        image.setVisibility(View.GONE);
    }

    /**
     * 设置头部左侧标题
     *
     * @param visible 是否可见
     * @param text    文本
     */
    protected void setLeftTitle(boolean visible, String text, int resId) {
        TextView textView = (TextView) findViewById(R.id.title_tv_left);
        // The third argument goes straight to setTextColor(int), so it is read as a color value,
        // not a resource id, and it is applied even when the text is hidden.
        textView.setTextColor(resId);
        if (visible) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    /**
     * 设置右侧标文
     */
    protected void setRightText(boolean visible, String text) {
        TextView textView = (TextView) findViewById(R.id.title_tv_rigth);
        if (visible) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧标文
     */
    protected void setRightTextRes(boolean visible, int text) {
        TextView textView = (TextView) findViewById(R.id.title_tv_rigth);
        if (visible) {
            textView.setVisibility(View.VISIBLE);
            // setText(int) treats the argument as a string resource id.
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧标文
     */
    protected void setRightTextColorList(boolean visible, String text, int resColorId) {
        TextView textView = (TextView) findViewById(R.id.title_tv_rigth);
        if (visible) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            // The color list comes from the base context's resources and is applied only in the
            // visible branch.
            android.content.res.ColorStateList iColor = getBaseContext().getResources().getColorStateList(resColorId);
            if (iColor != null) {
                textView.setTextColor(iColor);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    /**
     * 设置右侧标文
     */
    protected void setRightTextColor(boolean visible, String text, int color) {
        TextView textView = (TextView) findViewById(R.id.title_tv_rigth);
        // The color is applied before the visibility check, so it also changes while the text is
        // hidden.
        textView.setTextColor(color);
        if (visible) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头部文字
     */
    protected void setTitleText(boolean visible, String text) {
        TextView textView = (TextView) findViewById(R.id.title_tv_title);
        if (visible) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头部文字颜色
     */
    protected void setTitleTextColor(boolean visible, String text, int color) {
        TextView textView = (TextView) findViewById(R.id.title_tv_title);
        textView.setTextColor(color);
        if (visible) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头部文字
     */
    protected void setTitleTextRes(boolean visible, int text) {
        TextView textView = (TextView) findViewById(R.id.title_tv_title);
        if (visible) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题背景
     */
    protected void setTitleBarBackground(int res) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.title_bg);
        // setBackgroundColor reads the argument as a color value, not a drawable or color resource
        // id.
        layout.setBackgroundColor(res);
    }

    /**
     * 设置标题背景色
     */
    protected void setTitleBarColor(int textColor, int backColor) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.title_bg);
        layout.setBackgroundColor(backColor);
    }

    /**
     * 标题栏背景色：标题栏（布局中有 title_bg 时）与状态栏同色
     */
    protected void setTitleBarColor(int color) {
        // Unlike the other title helpers, this tolerates a layout without title_bg, and the status
        // bar gets the same color either way.
        View titleBar = findViewById(R.id.title_bg);
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
        setStatusBarColor(color);
    }

    // The title bar colour under the other names the screens call it by.
    protected void setTitleBgColor(int color) {
        setTitleBarColor(color);
    }

    protected void setTitleBackground(int color) {
        setTitleBarColor(color);
    }

    protected void setThemeColor(int color) {
        setTitleBarColor(color);
    }

    protected void setTopBarColor(int color) {
        setTitleBarColor(color);
    }

    protected void setContentBgColor(int color) {
        setTitleBarColor(color);
    }

    protected void setBackgroundColor(int color) {
        setTitleBarColor(color);
    }

    protected void setCenterTitle(boolean visible, String text) {
        setTitleText(visible, text);
    }

    protected void setLeftButton(boolean visible, int resId) {
        setLeftIcon(visible, resId);
    }

    /**
     * 页面初始化完成后调用：内容视图留出状态栏的位置（沉浸式状态栏下内容不被遮挡）
     */
    protected void wrapContentForScaling() {
        // Targets the first child of android.R.id.content, the root of the layout given to
        // setContentView, so it must run after that call; with no child it does nothing.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }

    // The end-of-setup hook under the other names the screens call it by.
    protected void afterInit() {
        wrapContentForScaling();
    }

    protected void finishInit() {
        wrapContentForScaling();
    }

    protected void onInitFinished() {
        wrapContentForScaling();
    }

    protected void onInitComplete() {
        wrapContentForScaling();
    }

    protected void onViewsInitialized() {
        wrapContentForScaling();
    }

    protected void initAfterCreate() {
        wrapContentForScaling();
    }

    protected void onCreateFinished() {
        wrapContentForScaling();
    }

    /**
     * 按给定值配置 immersionBar 并应用，未设置时不做处理
     **/
    protected void showLoadingDialog(int rstId) {
        // Does nothing while immersionBar is null; for rstId above -700000 it also turns on dark
        // status-bar text at 0.3 before statusBarColor(rstId).init() applies the settings.
        // Example: 0 gets dark text, while -16777216 does not.
        if (immersionBar != null) {
            if (rstId > -700000) {
                immersionBar.statusBarDarkFont(true, 0.3f);
            }
            immersionBar.statusBarColor(rstId).init();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public boolean checkHasPermission(String permission) {
        // Checks only the current grant state and never asks the user.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(String... permissions) {
        boolean[] granted = {false};
        AndPermission.with(activity).runtime().permission(permissions).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                granted[0] = true;
                // Folder setup runs only from this granted callback.
                EkwStudentApp.getInstance().initFolders();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // Turns the denied names into readable labels for the message, and keeps the raw
                // names for the check after returning from settings.
                permissionNames = Permission.transformText(activity, permissions);
                deniedPermissions = permissions.toArray(new String[0]);
                // A permanently denied permission can no longer be requested through the system
                // prompt, so that case builds the settings dialog; otherwise a toast explains and
                // the screen closes.
                if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                    permissionSettingDialog = PermissionUtils.createPermissionSettingDialog(activity, permissions, new PermissionSettingDialog.ButtonCallback() {
                        @Override
                        public void onAction(PermissionSettingDialog dialog) {
                            dialog.dismiss();
                            ToastUtils.showToast(getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", permissionNames)));
                            // This choice ends the screen after the toast.
                            finish();
                        }
                    }, new PermissionSettingDialog.ButtonCallback() {
                        @Override
                        public void onAction(PermissionSettingDialog dialog) {
                            dialog.dismiss();
                            // Opens the app's system settings page; its result comes back to
                            // onActivityResult under REQUEST_SETTING_CODE.
                            AndPermission.with(BaseActivity.this).runtime().setting().start(REQUEST_SETTING_CODE);
                        }
                    });
                } else {
                    ToastUtils.showToast(getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", permissionNames)));
                    finish();
                }
            }
        }).start();
    }

    /**
     * 设置页面返回
     */
    private static final int REQUEST_SETTING_CODE = 112;

    private void showPermissionSettingDialog() {
        // The permissions denied last are checked. Nothing is shown once they are all granted
        // or if no dialog was ever created.
        if (permissionSettingDialog == null || deniedPermissions == null || AndPermission.hasPermissions(activity, deniedPermissions)) {
            return;
        }
        // The message lists the labels from the latest denial, joined with the Chinese enumeration
        // comma.
        String content = getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", permissionNames));
        permissionSettingDialog.setContent(content);
        permissionSettingDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings round trip is handled; while permissions are still missing the dialog
        // shows again, and its settings button can start another round trip.
        if (requestCode == REQUEST_SETTING_CODE) {
            showPermissionSettingDialog();
        }
    }


    /**
     * Empty hook that subclasses may override; the base class does nothing with the manager.
     */
    public void refresh(UserInfoManager userInfoManager) {

    }
}
