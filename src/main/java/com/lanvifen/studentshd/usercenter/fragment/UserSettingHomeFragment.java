/*
 * Builds the settings home screen. initData binds the rows and sends their clicks to onViewClick,
 * and initListener then fills in the version label, the network-reminder switch, the cache size
 * and the account name. A click either flips a preference, navigates behind guards, starts an
 * update check whose reply returns through onSuccess with request code 24030, or opens one of two
 * confirmation dialogs. The clear-cache dialog's listener calls clearCache, which empties the
 * directories that calculateCacheSize measures, plus some extra stores, and then rewrites the size
 * label. Both dialogs are created on first use and kept in fields for reuse.
 */
package com.lanvifen.studentshd.usercenter.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.customview.dialog.LoadingDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.studentshd.global.datamanager.LanvifenJsonDataManager;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.db.dao.HwCacheDao;
import com.lanvifen.studentshd.global.db.dao.HwDetailsListsDao;
import com.lanvifen.studentshd.global.db.dao.HwListDao;
import com.lanvifen.studentshd.global.utils.AutoUpdateUtils;
import com.lanvifen.studentshd.global.utils.DataCleanManager;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.DialogUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.lanvifen.studentshd.main.fragment.base_nav.BaseNetFragment;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;
import com.meituan.android.walle.WalleChannelReader;

import java.io.File;

/**
 * 设置主页
 */
public class UserSettingHomeFragment extends BaseNetFragment implements BaseNetFragment.ResultCallback {

    private TextView appVersionText, cacheSizeText;
    private ImageView netStatusImage, checkVersionImage,headImage;
    /**
     * Each dialog is created lazily on its first show and then reused; every show sets its texts
     * again, and the listener fields below dismiss it before acting.
     */
    private OrdinaryDialogOne exitDialog, clearCacheDialog;
    private TextView checkVersionText;
    /**
     * Holds the byte total from calculateCacheSize; if a size lookup throws, it keeps its previous
     * value, which is 0 before the first run.
     */
    private long cacheSize;
    private String cacheSizeStr;
    private RelativeLayout checkVersionLayout, changePasswordLayout, clearCacheLayout, exitLoginLayout, rulesLayout, privacyLayout, serviceLayout,switchAccountLayout,logoutLayout;
    private UserInfoEntity userInfo;
    private EditText serviceEdit;
    private TextView switchAccountText;
    /**
     * Looks up the row views and registers this fragment as their click listener, so every tap
     * lands in onViewClick; initListener reads several of the fields set here.
     */
    @Override
    protected void initData() {
        appVersionText = findView(R.id.tv_app_version);
        changePasswordLayout = findView(R.id.layout_change_password);
        changePasswordLayout.setOnClickListener(this);
        netStatusImage = findView(R.id.iv_net_status);
        netStatusImage.setOnClickListener(this);
        clearCacheLayout = findView(R.id.layout_clear_cache);
        clearCacheLayout.setOnClickListener(this);
        cacheSizeText = findView(R.id.tv_cache_size);
        rulesLayout = findView(R.id.layout_rules);
        rulesLayout.setOnClickListener(this);
        privacyLayout = findView(R.id.layout_privacy);
        privacyLayout.setOnClickListener(this);
        checkVersionLayout = findView(R.id.layout_check_version);
        checkVersionLayout.setOnClickListener(this);
        checkVersionText = findView(R.id.tv_check_version);
        checkVersionImage = findView(R.id.iv_check_version);
        logoutLayout = findView(R.id.rl_logout);
        logoutLayout.setOnClickListener(this);
        exitLoginLayout = findView(R.id.rl_exit_login);
        exitLoginLayout.setOnClickListener(this);
        // When the given launcher package is installed, the exit-login row is hidden, so
        // showExitDialog cannot be reached from this screen.
        if (EkwStudentApp.getInstance().isInstallSomeApp("com.lanvifen.launcher")) {
            LogUtils.error(tag, "installed launcher");
            exitLoginLayout.setVisibility(View.GONE);
        }
        headImage = findView(R.id.iv_head);
        headImage.setOnClickListener(this);
        serviceLayout = findView(R.id.layout_service);
        serviceEdit = findView(R.id.edt_service);
        switchAccountLayout = findView(R.id.layout_switch_account);
        switchAccountText = findView(R.id.tv_switch_account);
        switchAccountLayout.setOnClickListener(this);
    }

    /**
     * Fills in displayed values rather than adding listeners, and reads preferences each time it
     * runs, so the switch image and the update indicator follow the stored state.
     */
    @Override
    protected void initListener() {
        appVersionText.setText(getLocalVersionName(activity));

        netStatusImage.setBackgroundResource(SharedPrefsUtils.isNetRemind(activity) ? R.drawable.switch_open
                : R.drawable.switch_close);
        calculateCacheSize();
        // Reads the newest version code kept in preferences, converted with a default of 0.
        int versionNo = DataUtils.convertToInt((Object) SharedPrefsUtils.getSpValueInFile(activity, "UPDATE_MODE", "UPDATE_MODE_KEY"), 0);
        int versionCode = DeviceInfoUtil.getVersionCode(activity);
        // Example: an installed code of 12 with a stored 15 shows the update image; a stored 12 or
        // 0, or an installed code of 0 or less, shows the version name instead.
        if (versionCode > 0 && versionCode < versionNo) {// 有可更新版本
            checkVersionImage.setVisibility(View.VISIBLE);
            checkVersionText.setVisibility(View.GONE);
        } else {
            String versionName = DeviceInfoUtil.getVersionName(activity);
            checkVersionImage.setVisibility(View.GONE);
            checkVersionText.setVisibility(View.VISIBLE);
            checkVersionText.setText(versionName);
        }
        // With no user info the method returns before setting the account name, so the layout's
        // text stays.
        userInfo = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
        if (userInfo == null) {
            return;
        }
        switchAccountText.setText(userInfo.getNicename());

    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_net_status:
                // Flips the network reminder preference and its switch image.
                isFastClick();
                break;
            case R.id.layout_change_password:
                // Password change and account cancellation share two guards: checkTouristLogin
                // returning true, or an experience account (which gets a toast), ends the click
                // without navigating.
                if (DialogUtil.checkTouristLogin(activity)) {
                    return;
                }
                if (UserPrefs.getInstance().isExperience()) {
                    ToastUtil.getInstance().showToast(activity, getResources().getString(R.string.user_exp_hint));
                    return;
                }
                Navigation.findNavController(view).navigate(R.id.action_to_modify_psw);
                break;
            case R.id.layout_clear_cache:
                onClearCacheClick();
                break;
            case R.id.layout_check_version:
                checkUpdate();
                break;
            case R.id.layout_rules:
                // The H5 destination receives the page address under the bundle key url; the
                // cancellation row uses the same destination with a different address.
                bundle = new Bundle();
                bundle.putString("url", "https://api.studyapp.example/stuhd/user/provision");
                Navigation.findNavController(view).navigate(R.id.action_to_h5, bundle);
                break;
            case R.id.layout_privacy:
                Navigation.findNavController(view).navigate(R.id.action_to_privacy_setting);
                break;
            case R.id.rl_logout:
                if (DialogUtil.checkTouristLogin(activity)) {
                    return;
                }
                if (UserPrefs.getInstance().isExperience()) {
                    ToastUtil.getInstance().showToast(activity, getResources().getString(R.string.user_exp_hint));
                    return;
                }
                bundle = new Bundle();
                bundle.putString("url", "https://api.studyapp.example/stuhd/account/cancelForm");
                Navigation.findNavController(view).navigate(R.id.action_to_h5, bundle);
                break;
            case R.id.rl_exit_login:
                showExitDialog();
                break;
            case R.id.layout_switch_account:
                Navigation.findNavController(view).navigate(R.id.action_to_user_account);
                break;

        }
    }

    /**
     * Confirm handler of the clear-cache dialog, which dismisses it before clearCache shows its
     * own loading dialog.
     */
    private final View.OnClickListener clearCacheListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (clearCacheDialog != null && clearCacheDialog.isShowing())
                clearCacheDialog.dismiss();
            clearCache();// 清除数据缓存
        }
    };

    /**
     * Confirm handler of the exit dialog: it dismisses the dialog, then hands logout and the move
     * to the login page to DataUtils.
     */
    private final View.OnClickListener exitDialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (exitDialog != null && exitDialog.isShowing())
                exitDialog.dismiss();
            DataUtils.logoutAndGoToLogin(activity);
        }
    };

    /**
     * Acts only on the update check's code 24030; a non-null response goes to a new
     * AutoUpdateUtils, which is not kept. Other codes are ignored.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        if (requestCode == 24030) {
            if (result != null) {
                new AutoUpdateUtils(activity, result, null);
            }
        }
    }

    /**
     * Every failed request from this fragment goes to the shared network error handler, whatever
     * its request code.
     */
    @Override
    public void onError(int errorCode, String msg, int requestCode) {
        NetWorkUtil.handleRequestError(errorCode, activity, msg);
    }

    /**
     * 获取本地软件版本号名称
     */
    private String getLocalVersionName(Context ctx) {
        // Stays empty if the package manager cannot find this package, so the version label then
        // shows an empty string.
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(tag, "getLocalVersionName——>e=" + e.toString());
        }
        return localVersion;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set;
    }

    // 是否关闭网络提示
    public void isFastClick() {
        // When the stored flag is on, turns it off with the close image; otherwise turns it on
        // with the open image. Either way it toasts the new state, and afterwards the image
        // matches the stored value.
        if (SharedPrefsUtils.isNetRemind(activity)) {
            ToastUtil.getInstance().showToast(activity, "网络提示开关关闭");
            SharedPrefsUtils.setNetRemind(activity, false);
            netStatusImage.setBackgroundResource(R.drawable.switch_close);
        } else {
            ToastUtil.getInstance().showToast(activity, "网络提示开关开启");
            SharedPrefsUtils.setNetRemind(activity, true);
            netStatusImage.setBackgroundResource(R.drawable.switch_open);

        }
    }

    // 缓存清除
    public void onClearCacheClick() {
        // Refused with a toast while the download service is running.
        if (isDownloadServiceRunning()) {
            ToastUtil.getInstance().showToast(activity, "版本更新中，无法清除缓存");
            return;
        }
        // Compares against the literal label that clearCache sets after clearing; any other label,
        // including a formatted size, opens the confirmation dialog.
        if (cacheSizeText.getText().equals("无缓存")) {
            ToastUtil.getInstance().showToast(activity, "已无缓存可清!");
        } else {
            showClearCacheDialog();// 清理缓存弹框
        }
    }

    private void checkUpdate() {
        // Reads the channel from the APK with WalleChannelReader and sends a fixed default name
        // when it is empty; the reply comes back under code 24030.
        String agentName = WalleChannelReader.getChannel(activity);
        requestPostArrays("https://api.studyapp.example/comm/index/checkupdate/",
                new String[]{"v", "channel", "os", "app_type", "product"},
                new String[]{"1.0", TextUtils.isEmpty(agentName) ? "lanvifen_main" : agentName, "android", "stuhd", "comm"},
                24030, this, true);
    }

    // 退出登录弹框
    private void showExitDialog() {
        // Built once with the logout listener; the texts below are set again on each show.
        if (exitDialog == null) {
            exitDialog = new OrdinaryDialogOne(activity, exitDialogListener);
        }
        exitDialog.setContentAndSecond(false, "你确定要退出此账号吗？", "");
        exitDialog.setCancelText("取消");
        exitDialog.setConfirmText("确定");
        exitDialog.show();
    }

    /**
     * Sums the sizes of eight directories. clearCache also removes a second webview directory,
     * preference files and database rows that this total does not count.
     */
    private void calculateCacheSize() {
        try {
            long packageSize = DataCleanManager.getFolderSize(new File(StoragePaths.PACKAGE_DIR));
            long soundSize = DataCleanManager.getFolderSize(new File(StoragePaths.SOUND_DIR));
            long recordSize = DataCleanManager.getFolderSize(new File(StoragePaths.RECORD_DIR));
            long imageSize = DataCleanManager.getFolderSize(new File(StoragePaths.IMAGES_DIR));
            long pptSize = DataCleanManager.getFolderSize(new File(StoragePaths.PPT_DIR));
            long tempSize = DataCleanManager.getFolderSize(new File(StoragePaths.TEMP_DIR));
            long dbSize = DataCleanManager.getFolderSize(new File(StoragePaths.DB_DIR));
            long webviewSize = DataCleanManager.getFolderSize(new File(StoragePaths.WEBVIEW_DATA_DIR));
            // Example: 2048 bytes of images plus 1024 bytes of sound, with every other directory
            // empty, gives 3072.
            cacheSize = packageSize + soundSize + recordSize + imageSize + pptSize +  tempSize + dbSize + webviewSize;
            LogUtils.error(tag, "缓存大小" + cacheSize);
        } catch (Exception e) {
            LogUtils.error(tag, "getCacheSize——>e=" + e.toString());
        }
        // When the formatted text is exactly 0.0B, the no-cache resource string is shown instead.
        cacheSizeStr = DataCleanManager.formatFileSize(cacheSize);
        if (cacheSizeStr.equals("0.0B"))
            cacheSizeStr = getResources().getString(R.string.user_setting_nocache);
        LogUtils.error(tag, "缓存大小(单位)" + cacheSizeStr);
        cacheSizeText.setText(cacheSizeStr);
    }

    private boolean isDownloadServiceRunning() {
        // Scans every running service the system reports (Integer.MAX_VALUE lifts the count limit)
        // for this class name and returns true on the first match.
        String serviceName = "com.lanvifen.studentshd.global.utils.DownService";
        ActivityManager myManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo aRunningService : myManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(aRunningService.service.getClassName()))
                return true;
        }
        return false;
    }


    // 显示清理缓存弹框
    private void showClearCacheDialog() {
        // Built once with clearCacheListener, so confirming always reaches clearCache.
        if (clearCacheDialog == null) {
            clearCacheDialog = new OrdinaryDialogOne(activity, clearCacheListener);
        }
        clearCacheDialog.setContentAndSecond(false, "删除的数据将不可恢复", "");
        clearCacheDialog.setCancelText("取消");
        clearCacheDialog.setConfirmText("确定");
        clearCacheDialog.show();
    }

    /**
     * Runs each deletion in order on the calling thread; an exception stops the remaining steps,
     * skips the dialog and the toast, is only logged, and leaves the size label unchanged.
     */
    private void clearCache() {
        try {
            // 包数据
            DataCleanManager.clearDirectory(StoragePaths.PACKAGE_DIR);
            // 音频
            DataCleanManager.clearDirectory(StoragePaths.SOUND_DIR);
            // 录音
            DataCleanManager.deleteFileOrDirectory(StoragePaths.RECORD_DIR);
            // 临时目录
            DataCleanManager.clearDirectory(StoragePaths.TEMP_DIR);
            // 图片
            DataCleanManager.clearDirectory(StoragePaths.IMAGES_DIR);
            // ppt
            DataCleanManager.clearDirectory(StoragePaths.PPT_DIR);
            // 数据缓存目录
            DataCleanManager.clearDirectory(StoragePaths.DB_DIR);
            // webview数据
            DataCleanManager.deleteFileOrDirectory(StoragePaths.WEBVIEW_DATA_DIR);
            // The record directory and both webview directories are deleted outright, while the
            // other directories are emptied.
            DataCleanManager.deleteFileOrDirectory(StoragePaths.XWALK_DATA_DIR);
            // 清除用户cnt
            DataCleanManager.deleteSharedPreferences(activity, "SP_CNT_FILE");
            DataCleanManager.deleteSharedPreferences(activity, "SP_EK_COLLEGE_FILE");
            // SQLite数据删除
            new HwListDao(activity).deleteAll();
            // Database rows and stored JSON are cleared only after every file step has succeeded.
            new HwDetailsListsDao(activity).deleteAll();
            // 作业小节数据缓存
            new HwCacheDao(activity).clearHwCacheData();
            new LanvifenJsonDataManager(activity).clearJson();
            // progressDialog belongs to the base class; it is created here if absent, and after
            // the delay its message is reset to the default loading text for later users.
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity);
            }
            progressDialog.setMessage("正在清除...");
            progressDialog.show();
            // The deletions have already finished; the 2000 ms delay only keeps the dialog up
            // before the toast and before the label changes to the no-cache text that
            // onClearCacheClick checks for.
            new Handler().postDelayed(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog.setMessage("载入中...");
                }
                ToastUtil.getInstance().showToast(activity, "缓存清除成功!");
                cacheSizeText.setText("无缓存");
            }, 2000);
        } catch (Exception e) {
            LogUtils.error(tag, "cleanCache——>e=" + e.toString());
        }

    }
}
