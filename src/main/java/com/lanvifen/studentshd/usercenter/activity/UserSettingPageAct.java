/*
 * Builds the settings screen for a logged-in student. It shows the bound phone and email, toggles
 * two stored preferences, measures and clears local caches, and sends requests for the help page,
 * the rules page and the update check. onCreate wires the views before loading stored state, and
 * onResume re-reads the cached user so the contact rows pick up changes made on the binding
 * screens. Clicks on rows, switches and buttons go through one onClick switch, and network replies
 * come back through onReqSuccess keyed by the request code each sender passed. After email binding
 * returns, a Timer polls the user-info request, sharing the static counter pollCount with the
 * reply handler and onDestroy.
 */
package com.lanvifen.studentshd.usercenter.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.lanvifen.studentshd.global.cache2.HwCacheDao;
import com.lanvifen.studentshd.global.cache2.HwCacheDao2;
import com.lanvifen.studentshd.global.cache2.HwDetailsListsDao;
import com.lanvifen.studentshd.global.constants.StoragePaths;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.customview.CenteredDialog;
import com.lanvifen.studentshd.global.datamanager.DataCache;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.AutoUpdateUtils;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.DialogUtils;
import com.lanvifen.studentshd.global.utils.FileCacheUtils;
import com.lanvifen.studentshd.global.utils.JsonResponseParser;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ScaleTouchUtils;
import com.lanvifen.studentshd.global.utils.TextHelper;
import com.lanvifen.studentshd.global.utils.TextViewStyleUtils;
import com.lanvifen.studentshd.global.utils.ToastManager;
import com.lanvifen.studentshd.main.activity.base.NetWorkAct;
import com.meituan.android.walle.WalleChannelReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc 设置页面
 */

public class UserSettingPageAct extends NetWorkAct implements OnClickListener,NetWorkAct.ReqResultListener{

    /**
     * Latest user record, replaced from the user-info manager in onResume and from each polling
     * reply; refreshUserInfoView does nothing while it is null.
     */
    private UserInfoEntity userInfo;
    private RelativeLayout myPhoneLayout;// 个人中心-- 我的电话
    private RelativeLayout myEmailLayout;// 个人中心-- 我的邮箱
    private RelativeLayout parentsPhoneLayout;// 个人中心-- 家长电话
    private RelativeLayout modifyPswLayout;// 个人中心-- 修改密码
    private RelativeLayout cleanCacheLayout;// 个人中心-- 缓存清理
    private RelativeLayout rulesLayout;// 个人中心-- 使用规则
    private RelativeLayout checkVersionLayout;// 个人中心-- 最新版本
    private TextView myPhoneText;
    private TextView myEmailText;
    private TextView parentsPhoneText;
    private TextView cacheSizeText;
    private TextView exitButton;// 退出登录
    private TextView newVersionText;// 最新版本
    private ImageView netStatusSwitch;// 网络状态设置开关
    private ImageView wifiUpdateSwitch;// WIFI自动更新设置开关
    private ImageView backIcon;
    private ImageView newRulesIcon;// 新规则提示
    private ImageView newVersionIcon;// 新版本提示
    private CenteredDialog dialog;
    private String cacheSizeLabel;

    /**
     * Static, so the count outlives a single instance of this screen. It starts at 1, rises with
     * each poll tick that sends a request, and is set back to 1 when the email changes or the
     * activity is destroyed.
     */
    private static int pollCount = 1;
    /**
     * Sent as the "bind_type" extra when opening the phone binding screen for the student's own
     * number.
     */
    public static final String MY_TYPE = "1";
    public static final String PARENTS_TYPE = "2";

    // 个人中心邮箱界面请求码
    private final int emailRequestCode = 101;

    /**
     * User id read from the stored login in initData and sent as "uid" in each polling request.
     */
    private String uid8;
    /**
     * Drives the email polling. It is replaced with a fresh Timer after each cancel because a
     * cancelled java.util.Timer rejects new tasks, and it is nulled in onDestroy so that
     * startPollingUserInfo returns early afterwards.
     */
    private Timer pollTimer;
    /**
     * Milliseconds between poll ticks.
     */
    private int pollPeriod = 8 * 1000;// 轮询间隔
    /**
     * Sum of the measured cache folders from the last refreshCacheSize; it keeps its old value, 0
     * at first, if measuring throws.
     */
    private long cacheSize;
    /**
     * Email as it stood in onResume; a polling reply with a different email is taken to mean the
     * binding took effect.
     */
    private String lastEmail = "";// 之前信息里保存的
    // 轮询次数上限
    private final int maxPollCount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e(tag, "onCreate");
        setContentView(R.layout.act_setting);
        // Must run before initData, which sets backgrounds on the switches and labels
        // found here.
        initViews();
        initData();
        afterInit();
    }

    /**
     * Looks up every row, label and switch in act_setting and points their clicks at this
     * activity's onClick; the exit button also gets its normal and pressed colors from
     * TextViewStyleUtils.
     */
    protected void initViews() {
        myPhoneLayout = (RelativeLayout) findViewById(R.id.rl_user_my_phone);
        myEmailLayout = (RelativeLayout) findViewById(R.id.rl_user_tv_my_email);
        parentsPhoneLayout = (RelativeLayout) findViewById(R.id.rl_user_myparents_phone);
        modifyPswLayout = (RelativeLayout) findViewById(R.id.rl_user_modify_psw);
        cleanCacheLayout = (RelativeLayout) findViewById(R.id.rl_clean_cache);
        rulesLayout = (RelativeLayout) findViewById(R.id.rl_user_rules);
        checkVersionLayout = (RelativeLayout) findViewById(R.id.rl_check_version);

        myPhoneText = (TextView) findViewById(R.id.tv_user_my_phone);
        myEmailText = (TextView) findViewById(R.id.tv_user_tv_my_email);
        parentsPhoneText = (TextView) findViewById(R.id.tv_user_myparents_phone);
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        netStatusSwitch = (ImageView) findViewById(R.id.switch_net_status);
        netStatusSwitch.setOnClickListener(this);
        wifiUpdateSwitch = (ImageView) findViewById(R.id.switch_wifi_update_status);
        wifiUpdateSwitch.setOnClickListener(this);

        newRulesIcon = (ImageView) findViewById(R.id.iv_new_rules);
        newVersionIcon = (ImageView) findViewById(R.id.iv_new_check_version);
        newVersionText = (TextView) findViewById(R.id.tv_new_check_version);

        backIcon = (ImageView) findViewById(R.id.title_iv_left);
        exitButton = (TextView) findViewById(R.id.btn_exit);
        TextViewStyleUtils.applyStyle(activity,exitButton,R.color.exit_submit_normal,R.color.exit_submit_press,R.color.color_item_normal,R.color.color_item_press,0.0F);
        myPhoneLayout.setOnClickListener(this);
        myEmailLayout.setOnClickListener(this);
        parentsPhoneLayout.setOnClickListener(this);
        modifyPswLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        rulesLayout.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    /**
     * Loads what the views show: the login uid, a polling Timer, the shared dialog and handler,
     * the title bar, both switch images from AppPrefs, the cache size and the version row.
     */
    protected void initData() {
        uid8 = AppPrefs.getUserLogin(getApplicationContext()).getUid();
        pollTimer = new Timer();
        dialog = new CenteredDialog(activity);
        handler = new Handler();
        initTitleBar();

        // Switch images follow the stored flags, so the toggle handlers must keep each image and
        // its preference in step.
        if (AppPrefs.isNetRemind(getApplicationContext())) {
            netStatusSwitch.setBackgroundResource(R.drawable.switch_open);
        } else {
            netStatusSwitch.setBackgroundResource(R.drawable.switch_close);
        }
        if (AppPrefs.isSilentStatus(getApplicationContext())) {
            wifiUpdateSwitch.setBackgroundResource(R.drawable.switch_open);
        } else {
            wifiUpdateSwitch.setBackgroundResource(R.drawable.switch_close);
        }

        refreshCacheSize();
        // The server version code comes from a stored preference and falls back to 0 when it is
        // missing or not a number. Example: installed code 12 with stored 15 shows the new-version
        // icon, while a stored 0 never exceeds 12, so the version name is shown instead.
        int nServerVerCode = DataUtils.toInt(AppPrefs.getUidPrefValue(activity,"UPDATE_MODE","UPDATE_MODE_KEY"),0);
        int nVerCode = DeviceUtils.getVersionCode(getApplicationContext());
        // The nVerCode > 0 test stops a failed version lookup, which gives 0 or below, from ever
        // showing the icon.
        if (nVerCode > 0 && nVerCode < nServerVerCode) {// 有新版本
            newVersionIcon.setVisibility(View.VISIBLE);
            newVersionText.setVisibility(View.GONE);
        } else {
            String nVerName = DeviceUtils.getVersionName(getApplicationContext());
            newVersionIcon.setVisibility(View.GONE);
            newVersionText.setVisibility(View.VISIBLE);
            newVersionText.setText(nVerName);
        }
    }

    /**
     * Adds up the size of eight cache folders and shows the total in the cache row. If any
     * measurement throws, the sum is skipped and the previous cacheSize is formatted instead.
     */
    private void refreshCacheSize() {
        try {
            cacheSize = FileCacheUtils.getFolderSize(new File(StoragePaths.packageDir))
                    + FileCacheUtils.getFolderSize(new File(StoragePaths.soundDir))
                    + FileCacheUtils.getFolderSize(new File(StoragePaths.recordDir))
                    + FileCacheUtils.getFolderSize(new File(StoragePaths.imagesDir))
                    + FileCacheUtils.getFolderSize(new File(StoragePaths.pptImagesDir))
                    + FileCacheUtils.getFolderSize(new File(StoragePaths.tempDir))
                    + FileCacheUtils.getFolderSize(new File(StoragePaths.dbDir))
                    + FileCacheUtils.getFolderSize(new File(StoragePaths.webViewDir));
            LogUtils.e(tag, "缓存大小" + cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(tag, "无法获取缓存大小");
        }
        cacheSizeLabel = FileCacheUtils.formatFileSize(cacheSize);
        // A formatted size of exactly "0.0B" is swapped for the no-cache string resource.
        // onCleanCache later compares the row text with the literal "无缓存", so the two texts must
        // match for the empty case to be caught.
        if (cacheSizeLabel.equals("0.0B")) {
            cacheSizeLabel = getResources().getString(R.string.user_setting_nocache);
        }
        LogUtils.e(tag, "缓存大小(单位)" + cacheSizeLabel);
        cacheSizeText.setText(cacheSizeLabel);
    }

    /**
     * Sets the title text, a light grey bar (245, 245, 245) and the back arrow.
     */
    private void initTitleBar() {
        setTitleTextRes(true, R.string.setting);
        setTitleBarColor(Color.rgb(245, 245, 245));
        setLeftIcon(true, R.drawable.back_selector);
    }

    // 退出登录
    public void onExit() {
        // Any exception while building the dialog is swallowed, so a failure leaves the page as it
        // was with no dialog.
        try {
            showExitDialog();
        } catch (Exception e) {
        }
    }

    /**
     * Inflates the shared confirm layout and fills it for logout. The callback's onShow uses the
     * two buttons that onViewAttached stores in its fields, so onViewAttached has to run first, or
     * the listeners would be set on null.
     */
    private void showExitDialog() {
        View view = View.inflate(getApplicationContext(), R.layout.submit_dialog_layout, null);
        dialog.showContent(view, new CenteredDialog.LayoutCallback() {
            private TextView confirmTv;
            private TextView cancelTv;
            @Override
            public void onShow() {
                confirmTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm dismisses the dialog, calls Ntalker's logout, then hands off to
                        // DataUtils.logoutAndRestart before recording the analytics event.
                        dialog.dismiss();
                        Ntalker.getInstance().logout();
                        LogUtils.e(tag,"小能——>logout");
                        DataUtils.logoutAndRestart(activity);
                        MobclickAgent.onEvent(getApplicationContext(),UmengEventReporter.eventCode190);
                    }
                });
                cancelTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onViewAttached(View view) {
                confirmTv = (TextView) view.findViewById(R.id.submit_open_tv);
                ScaleTouchUtils.applyScaleTouch(confirmTv);
                cancelTv = (TextView) view.findViewById(R.id.submit_close_tv);
                ScaleTouchUtils.applyScaleTouch(cancelTv);
                TextView message = (TextView) view.findViewById(R.id.submit_message_tv);
                TextView title = (TextView) view.findViewById(R.id.name_tv);
                cancelTv.setText("取消");
                message.setText("你确定要退出此账号吗？");
                title.setText("退出登录");
                confirmTv.setText("确定");
            }
        });
        dialog.show();
    }

    public void onSettingModifyPsw() { // 登录进入修改密码
        // Tourist accounts get the login prompt from DialogUtils instead; the password screen
        // opens only when showTouristLoginDialog returns false.
        if (!DialogUtils.showTouristLoginDialog(this)) {
            Intent it = new Intent(this, UserModifyPasswordAct.class);
            startActivity(it);
        }
    }

    public void onNetRemind() {
        // Flips the stored network-reminder flag, shows a toast and swaps the switch image to the
        // new state; the analytics event fires on every tap either way.
        MobclickAgent.onEvent(getApplicationContext(), UmengEventReporter.eventCode187);
        if (AppPrefs.isNetRemind(getApplicationContext())) {
            ToastManager.getInstance().showMessage(activity,"网络提示开关关闭");
            AppPrefs.setNetRemind(getApplicationContext(),false);
            netStatusSwitch.setBackgroundResource(R.drawable.switch_close);
        } else {
            ToastManager.getInstance().showMessage(activity,"网络提示开关开启");
            AppPrefs.setNetRemind(getApplicationContext(),true);
            netStatusSwitch.setBackgroundResource(R.drawable.switch_open);
        }
    }

    public void onWifiUpdate() {
        // Same toggle pattern for the silent Wi-Fi auto-update flag kept in AppPrefs.
        MobclickAgent.onEvent(getApplicationContext(), UmengEventReporter.eventCode188);
        if (AppPrefs.isSilentStatus(getApplicationContext())) {
            ToastManager.getInstance().showMessage(activity,"wifi下自动更新关闭");
            AppPrefs.setSilentStatus(getApplicationContext(),false);
            wifiUpdateSwitch.setBackgroundResource(R.drawable.switch_close);
        } else {
            ToastManager.getInstance().showMessage(activity,"wifi下自动更新开启");
            AppPrefs.setSilentStatus(getApplicationContext(),true);
            wifiUpdateSwitch.setBackgroundResource(R.drawable.switch_open);
        }
    }

    // 清除缓存
    public void onCleanCache() {
        // Checked before the analytics event, so a refused attempt is not counted.
        if (isVersionUpdating()) {// 版本正在更新
            ToastManager.getInstance().showMessage(getApplicationContext(), "版本更新中，无法清除缓存");
            return;
        }
        MobclickAgent.onEvent(getApplicationContext(), UmengEventReporter.eventCode189);
        // Compares text, not cacheSize. The row reads "无缓存" after a successful clear in this
        // visit, or when the no-cache resource string holds that same text.
        if (cacheSizeText.getText().equals("无缓存")) {
            ToastManager.getInstance().showMessage(getApplicationContext(), "已无缓存可清!");
        } else {
            showCleanCacheDialog();
        }
    }

    /**
     * Scans the platform's running-service list, asking for up to Integer.MAX_VALUE entries, for
     * the download service's fully qualified class name and stops at the first hit. It returns
     * false when nothing matches, including for an empty list.
     */
    private boolean isVersionUpdating() {
        ActivityManager am = (ActivityManager) activity.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(Integer.MAX_VALUE);
        boolean isRunning = false;
        for (ActivityManager.RunningServiceInfo info : rs) {
            if ("com.lanvifen.studentshd.global.utils.DownService".equals(info.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Uses the same shared dialog as logout, with a warning that deleted data can't be recovered.
     */
    private void showCleanCacheDialog() {
        View view = View.inflate(getApplicationContext(), R.layout.submit_dialog_layout, null);
        dialog.showContent(view, new CenteredDialog.LayoutCallback() {
            private TextView confirmTv;
            private TextView cancelTv;
            @Override
            public void onShow() {
                confirmTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // 清除所有缓存，清除内存和磁盘的缓存
                            FileCacheUtils.clearDirectory(StoragePaths.packageDir);
                            FileCacheUtils.clearDirectory(StoragePaths.soundDir);
                            FileCacheUtils.deletePath(StoragePaths.recordDir);
                            FileCacheUtils.clearDirectory(StoragePaths.tempDir);
                            FileCacheUtils.clearDirectory(StoragePaths.imagesDir);
                            FileCacheUtils.clearDirectory(StoragePaths.pptImagesDir);
                            FileCacheUtils.clearDirectory(StoragePaths.dbDir);
                            FileCacheUtils.deletePath(StoragePaths.webViewDir);
                            FileCacheUtils.deletePath(StoragePaths.xwalkCoreDir);
                            FileCacheUtils.deleteSharedPrefs(activity, "SP_CNT_FILE");
                            FileCacheUtils.deleteSharedPrefs(activity, "SP_EK_COLLEGE_FILE");
                            ImageLoader.getInstance().clearMemoryCache();
                            ImageLoader.getInstance().clearDiskCache();
                            new HwCacheDao2(activity).clearAll();
                            new HwDetailsListsDao(activity).deleteAllHwDetailsLists();
                            new HwCacheDao(activity).clearHwCacheData();
                            new DataCache(activity).clearAll();
                            dialog.dismiss();
                            // The deletion above has already finished by this point; the progress
                            // dialog is shown afterwards and dismissed after a fixed 2 second
                            // delay on the handler.
                            progressDialog.setLoadingText("正在清除...");
                            progressDialog.show();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    if (progressDialog != null) {
                                        // Puts the loading text back to the default label after it
                                        // was replaced for this clear.
                                        progressDialog.setLoadingText("载入中...");
                                    }
                                    ToastManager.getInstance().showMessage(getApplicationContext(), "缓存清除成功!");
                                    // Writes the literal that onCleanCache checks, so a second tap
                                    // reports there is nothing to clear without recomputing sizes.
                                    cacheSizeText.setText("无缓存");
                                }
                            }, 2 * 1000);
                        } catch (Exception e) {
                            LogUtils.e("user", "=============e==>" + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
                cancelTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onViewAttached(View view) {
                confirmTv = (TextView) view.findViewById(R.id.submit_open_tv);
                ScaleTouchUtils.applyScaleTouch(confirmTv);
                cancelTv = (TextView) view.findViewById(R.id.submit_close_tv);
                ScaleTouchUtils.applyScaleTouch(cancelTv);
                TextView message = (TextView) view.findViewById(R.id.submit_message_tv);
                TextView title = (TextView) view.findViewById(R.id.name_tv);
                confirmTv.setText("确定");
                title.setText("提示");
                cancelTv.setText("取消");
                message.setText("删除的数据将不可恢复");
            }
        });
        dialog.show();
    }

    public void onInUseHelp() {
        // Clears the "help_new" first-time flag. When online, it asks for the help page address
        // with request code 24033, and onReqSuccess opens the reply in a web page; offline it only
        // shows the no-network toast.
        AppPrefs.setVersionFirst(activity, "help_new",false);
        if(NetWorkUtil.isNetworkAvailable(getApplicationContext())){
            reqPostParams("https://mapi.edu-platform.example/stuhd/url/get", new String[]{"type"}, new String[]{"app_use_help"}, 24033,this,true);
        } else {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(),R.string.no_net_hint);
        }
    }

    public void onInUseRules() {
        // Works like onInUseHelp but for the rules page. Clearing "rules_new" hides newRulesIcon
        // on the next onResume, and code 24042 routes the reply to the rules web page.
        AppPrefs.setVersionFirst(activity, "rules_new",false);
        if(NetWorkUtil.isNetworkAvailable(getApplicationContext())){
            reqPostParams("https://mapi.edu-platform.example/stuhd/url/get", new String[]{"type"}, new String[]{"app_use_provision"}, 24042,this,true);
        } else {
            ToastManager.getInstance().showResourceMessage(getApplicationContext(),R.string.no_net_hint);
        }
    }

    public void onCheckNewVersion() {
        // Sends the update check with code 24030; onReqSuccess passes any non-null reply to
        // AutoUpdateUtils.
        String channel = WalleChannelReader.getChannel(getApplicationContext());
        Log.e("channel", "==========channel=========>" + channel);
        // An empty or missing channel falls back to "lanvifen_main".
        reqPostNoV("https://mapi.edu-platform.example/comm/index/checkupdate/", new String[]{"v", "channel", "os", "app_type"}, new String[]{"1.0", TextUtils.isEmpty(channel) ? "lanvifen_main" : channel, "android", "stuhd"}, 24030,this,true);
    }

    private void refreshUserInfoView() {
        // Fills the three contact rows from userInfo. A null or empty value blanks its row, and
        // phone numbers are formatted by TextHelper rather than set directly.
        if (userInfo != null) {
            if ((userInfo.getUserPhone() != null) && !"".equals(userInfo.getUserPhone())) {
                TextHelper.formatPhoneNumber(userInfo.getUserPhone(), myPhoneText);
            } else {
                myPhoneText.setText("");
            }
            if ((userInfo.getUserEmail() != null) && !"".equals(userInfo.getUserEmail())) {
                myEmailText.setText(userInfo.getUserEmail());
            } else {
                myEmailText.setText("");
            }
            if ((userInfo.getParentPhone() != null) && !"".equals(userInfo.getParentPhone())) {
                TextHelper.formatPhoneNumber(userInfo.getParentPhone(), parentsPhoneText);
            } else {
                parentsPhoneText.setText("");
            }
        }
    }

    // ------- 设置页面局部函数-------
    public void onSettingPhone() {
        // Opens phone binding for the student's own number; the row refreshes through onResume
        // when the user comes back.
        Intent it = new Intent(this, UserBandingPhoneAct.class);
        it.putExtra("bind_type", MY_TYPE);
        startActivity(it);
    }

    public void onSettingEmail() {
        // Opened for a result so that onActivityResult can start polling. The app-wide user info
        // refresh starts right away, not after the binding screen returns.
        Intent it = new Intent(this, UserBandingEmailAct.class);
        startActivityForResult(it, emailRequestCode);
        EkwStudentApp.getInstance().refreshUserInfo();
    }

    public void onSettingParentsPhone() {
        // Records an analytics event and opens the parents' phone binding screen.
        MobclickAgent.onEvent(getApplicationContext(), UmengEventReporter.eventCode184);
        Intent it = new Intent(activity, UserBandingParentsAct.class);
        startActivity(it);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("UserInformationAct", "--------------onActivityResult------------->" + data);
        // Polling starts only when all of these hold: the data is non-null, the
        // "user_center_banding" extra is true, the request code is the email one (101) and the
        // result code is 24010. Any other combination is ignored.
        if (data != null) {
            boolean flag = data.getBooleanExtra("user_center_banding", false);
            LogUtils.debug("UserInformationAct", "--------------onActivityResult-----flag-------->" + flag);
            if (flag) {
                switch (requestCode) {
                    case emailRequestCode:// 邮箱
                        if (resultCode == 24010) {
                            startPollingUserInfo();
                        }
                        break;
                }
            }
        }
    }

    // 绑定邮箱后轮询用户信息，直到邮箱发生变化
    private void startPollingUserInfo() {
        // After onDestroy the timer is null, so a late result cannot schedule work.
        if (pollTimer == null){
            return;
        }
        // The first tick comes after 2 ms, then one every pollPeriod. A tick sends a request only
        // while pollCount differs from maxPollCount. Starting from 1, ticks one and two send
        // requests and raise the count to 2 and then 3; later ticks do nothing, although the timer
        // keeps running until cancelled.
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (pollCount != maxPollCount) {
                    // Issued from the Timer's own thread with this activity as listener and code
                    // 24011, so the reply lands in onReqSuccess.
                    reqPostParams("https://mapi.edu-platform.example/stuhd/user/getuserinfoall", new String[]{"uid"}, new String[]{uid8}, 24011,UserSettingPageAct.this,false);
                    pollCount++;
                }
            }
        }, 2, pollPeriod);
    }

    @Override
    public void onReqSuccess(String result, int reqCode) {
        // Routes replies by the code the sender passed; codes not listed here are ignored.
        switch (reqCode) {
            case 24030:// 最新版本
                if (result != null) {
                    new AutoUpdateUtils(this, result, null);
                }
                break;
            case 24033:// 帮助
                DataUtils.openWebPage(this,"user_center_help",JsonResponseParser.parseUrl(result));
                break;
            case 24042:// 规则
                DataUtils.openWebPage(this,"user_center_rules",JsonResponseParser.parseUrl(result));
                break;
            case 24011:
                try {
                    // Builds the entity from the raw reply. A parse exception goes to the catch,
                    // is only printed, and leaves userInfo and the timer as they were.
                    userInfo = new UserInfoEntity(result);
                    LogUtils.e("UserInformationAct", "个人信息保存成功返回值===================>" + result);
                    if (userInfo != null) {
                        // A changed email ends polling: the old timer is cancelled and replaced,
                        // the shared counter is reset, and the new record is saved and shown.
                        // Example: an empty lastEmail and a reply with any non-empty email differ,
                        // so this runs on the first such reply.
                        if (!TextUtils.equals(lastEmail, userInfo.getUserEmail())) {
                            pollTimer.cancel();
                            pollTimer = new Timer();
                            pollCount = 1;
                            EkwStudentApp.getInstance().getUserInfoManager().saveUserInfo(userInfo);
                            refreshUserInfoView();
                        }
                        // Because a change resets pollCount to 1 above, this branch saves only an
                        // unchanged reply, once the count has reached 3. It keeps the stored
                        // record in line with the server copy, but the view is not refreshed in
                        // this case.
                        if (pollCount == maxPollCount) {
                            EkwStudentApp.getInstance().getUserInfoManager().saveUserInfo(userInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int status, String message, int reqCode) {
        NetWorkUtil.showRequestError(status,getApplicationContext(), message);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the matching handler; ids without a case do nothing.
        switch (v.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.btn_exit:
                onExit();
                break;
            case R.id.rl_user_modify_psw:
                onSettingModifyPsw();
                break;
            case R.id.switch_net_status:
                onNetRemind();
                break;
            case R.id.switch_wifi_update_status:
                onWifiUpdate();
                break;
            case R.id.rl_clean_cache:
                onCleanCache();
                break;
            case R.id.rl_user_my_phone:
                onSettingPhone();
                break;
            case R.id.rl_user_myparents_phone:
                onSettingParentsPhone();
                break;
            case R.id.rl_user_tv_my_email:
                onSettingEmail();
                break;
            case R.id.rl_user_rules:
                onInUseRules();
                break;
            case R.id.rl_check_version:
                onCheckNewVersion();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again on each return from a binding screen, so the rows,
        // lastEmail and the rules marker pick up changes made elsewhere.
        super.onResume();
        // 获取最新用户信息
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        if (userInfo != null) {
            // lastEmail keeps its previous value when there is no cached user.
            lastEmail = userInfo.getUserEmail();
        }

        refreshUserInfoView();

        // 使用规则新标识
        if (AppPrefs.isVersionFirst(activity, "rules_new")){
            // The marker shows while the "rules_new" flag is still set; onInUseRules clears that
            // flag.
            newRulesIcon.setVisibility(View.VISIBLE);
        } else {
            newRulesIcon.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, and nulling makes startPollingUserInfo return early. The
        // static counter is reset here because it would otherwise carry over into the next
        // instance of this screen.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        pollCount = 1;
    }
}
