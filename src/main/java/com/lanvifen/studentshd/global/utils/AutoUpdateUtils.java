/*
 * Runs the in-app update flow from a version-check JSON response. The JSON-taking updateVersion
 * parses the response, reads the installed version and a per-version force flag, then calls the
 * numeric updateVersion, which either shows the update dialog or, when nothing is newer, tells the
 * user or posts a message to the handler. Dialog listeners check whether a matching APK is already
 * on disk and otherwise bind DownService to download it. The DownloadListener callbacks drive the
 * progress dialog and install the APK on success. Fields set during the check (URL, MD5, file
 * name, release notes, force flag) are shared by all later steps.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import androidx.core.content.FileProvider;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.config.StoragePaths;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.lanvifen.studentshd.global.customview.dialog.ImUpdateDialog;
import com.lanvifen.studentshd.global.customview.dialog.UpdateDownloadDialog;
import com.lanvifen.studentshd.global.customview.dialog.WifiUpdateDialog;
import com.lanvifen.studentshd.usercenter.entity.UpdateVersionEntity;
import com.lanvifen.studentshd.usercenter.entity.UserInfoEntity;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class AutoUpdateUtils implements DownService.DownloadListener {
    /** An update package is being downloaded (cleared when the main screen starts anew). */
    public static boolean isUpdating = false;
    private final String logTag = "AutoUpdateUtils";
    private Activity activity;
    private Handler handler;
    private ImUpdateDialog updateDialog;
    private UpdateDownloadDialog progressDialog;
    private WifiUpdateDialog networkDialog;
    /**
     * Release notes split into one entry per line; both the update and progress dialogs show them.
     */
    private String[] releaseNotes;
    private String downloadUrl, serverMd5, apkFileName, updateContent, latestVersion;
    /**
     * Set when the response's update_param marks the installed versionName with "T"; it hides
     * cancel buttons, skips the mobile-network prompt and closes all activities after install.
     */
    private boolean manualCheck, forceUpdate = false;
    /**
     * 下载服务
     */
    private DownService downloadService = null;

    /**
     * Runs the check at once, so the activity and handler must be stored first; a null handler
     * makes the check count as manual.
     */
    public AutoUpdateUtils(Activity activity, String json, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        updateVersion(activity, json, handler);
    }

    @SuppressWarnings("deprecation")
    public void updateVersion(Activity activity, String json, Handler handler) {
        UpdateVersionEntity updateVersionEntity = JsonParser.fromJson(json, UpdateVersionEntity.class);
        if (updateVersionEntity != null) {
            String content = updateVersionEntity.getContent();
            // Splits on line breaks so a content of "a\nb" gives the two dialog lines "a" and "b".
            releaseNotes = content.split("\n");
            String url = updateVersionEntity.getUrl();
            url = !url.startsWith("http") ? "http://" + updateVersionEntity.getUrl() : url;
            int serverCode = updateVersionEntity.getVersionCode();
            String latestversion = updateVersionEntity.getLatestversion();
            SharedPrefsUtils.setSpValueInFile(activity, "UPDATE_MODE", "UPDATE_MODE_KEY", String.valueOf(serverCode));
            String serverMd5 = updateVersionEntity.getMD5();
            String curVersion = "";
            int curCode = 0;
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                curCode = info.versionCode;
                curVersion = info.versionName;
                // update_param maps installed version names to flags; only the exact value "T"
                // forces the update, and a missing entry leaves forceUpdate as it was.
                JSONObject updateobj = new JSONObject(json).optJSONObject("update_param");
                if (updateobj != null && updateobj.has(curVersion)) {
                    forceUpdate = updateobj.getString(curVersion).equals("T");
                }
            } catch (Exception e) {
                LogUtils.error(logTag, "updateVersion1——>e=" + e.toString());
                if (manualCheck)
                    ToastUtil.getInstance().showToast(activity, "检查更新失败");
            }
            updateContent = content;
            this.latestVersion = latestversion;
            // A handler means a check started by the launch flow, which counts as automatic;
            // without one the check counts as manual and gives the user toast feedback.
            if (handler != null) {
                updateVersion(activity, curCode, curVersion, serverCode, latestversion, content, url, serverMd5, false);
            } else {
                updateVersion(activity, curCode, curVersion, serverCode, latestversion, content, url, serverMd5, true);
            }
        } else {
            // An unparseable response is treated like "no update": the launch flow carries on, or
            // a manual check just shows a toast.
            if (handler != null) {
                handler.sendEmptyMessage(LaunchFlags.msgGetWindowType);
            } else {
                ToastUtil.getInstance().showToast(activity, "已经是最新版本");
            }
        }
    }

    public void updateVersion(Activity activity, int curVersion, String curVName, int serverVersion, String serverVName, String versionDesc, final String downloadUrl, String md5, boolean isManual) {
        try {
            manualCheck = isManual;
            // Only a strictly higher server versionCode counts; equal codes, for example 120 and
            // 120, take the no-update branch.
            if (curVersion < serverVersion) {
                SharedPrefsUtils.setUpdateState(activity, true);
                this.downloadUrl = downloadUrl;
                this.serverMd5 = md5;
                apkFileName = getApkFileName(downloadUrl);
                showUpdateDialog();
            } else {
                SharedPrefsUtils.setUpdateState(activity, false);
                if (manualCheck) {
                    ToastUtil.getInstance().showToast(activity, "已经是最新版本");
                } else {
                    // Automatic checks with nothing newer let the launch flow carry on through
                    // this handler message.
                    if (handler != null) handler.sendEmptyMessage(LaunchFlags.msgGetWindowType);
                }
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "updateVersion2——>e=" + e.toString());
            if (manualCheck)
                ToastUtil.getInstance().showToast(activity, "检查更新失败");
        }
    }

    /**
     * Returns the same fixed name whatever URL is passed, so each download overwrites, and each
     * MD5 check reads, one file in the package directory.
     */
    public String getApkFileName(String mUrl) {
        return "lanvifen_stu.apk";
    }

    private void installApk() {
        File apkFile = new File(StoragePaths.packageDir, apkFileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            uri = FileProvider.getUriForFile(activity, "com.lanvifen.studentshd.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            uri = Uri.fromFile(apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
        SharedPrefsUtils.setUpdateState(activity,false);
        if (forceUpdate) {
            // A forced update closes every activity so the old version cannot keep running
            // alongside the installer.
            EkwStudentApp.getInstance().finishAllWithoutResetToken(false);
        }
    }

    private View.OnClickListener updateConfirmListener = v -> {
        updateDialog.cancel();
        if (activity == null || activity.isFinishing()) {
            LogUtils.error(logTag, "context=null");
            return;
        }
        // If the APK already on disk matches the server MD5, it installs without downloading
        // again.
        if (serverMd5.equals(getFileMD5())) {
            installApk();
        } else {
            // Records a tracked event with the installed code (-1 if the lookup fails), the target
            // version name, the uid and a phone string, falling back to placeholder text when
            // there is no user or phone.
            HashMap<String, Object> map = new HashMap<>();
            try {
                map.put("curCode", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
            } catch (Exception e) {
                map.put("curCode", -1);
            }
            map.put("tarCode", latestVersion);
            String tel = "";
            UserInfoEntity user = EkwStudentApp.getInstance().getUserInfoManager().getUserInfo();
            if (user == null) {
                tel = "未登录";
            } else if (user.getUserPhone() == null) {
                tel = "未设置电话";
            } else {
                tel = user.getUserPhone();
            }
            map.put("uid", UserPrefs.getInstance().getUid());
            map.put("tel", tel);
            ZhugeUtils.trackEventWithMap("dev_update_version_error", map);
            // Forced updates download at once; otherwise a mobile connection with the reminder
            // setting on first asks for confirmation in the network dialog.
            if (forceUpdate) {
                showProgressDialog();
                downloadApk(activity);
            } else {
                if (NetWorkUtil.isMobileNetwork(activity) && SharedPrefsUtils.isNetRemind(activity))
                    showNetworkDialog();
                else {
                    showProgressDialog();
                    downloadApk(activity);
                }
            }
        }
    };

    private View.OnClickListener progressBackListener = v -> {
        if (progressDialog != null)
            progressDialog.cancel();
        // In forced mode, closing the progress dialog brings the update dialog back, so the user
        // cannot leave the update; the service stays bound.
        if (forceUpdate)
            showUpdateDialog();
        if (downloadService != null)
            downloadService.stopDownload();
    };
    private View.OnClickListener progressRetryListener = v -> {
        // Both branches reset the dialog to state 3; with no network, the retry waits one 3-second
        // timer before downloading, and onTick does nothing.
        if (NetWorkUtil.isNetworkAvailable(activity)) {
            progressDialog.setShowCancel(!forceUpdate);
            progressDialog.setState(3);
            downloadApk(activity);
        } else {
            progressDialog.setShowCancel(!forceUpdate);
            progressDialog.setState(3);
            new CountDownTimer(3000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    downloadApk(activity);
                }
            }.start();
        }
    };
    /**
     * Unlike the back button, cancel also clears isUpdating and unbinds the service, so the next
     * download binds afresh.
     */
    private View.OnClickListener progressCancelListener = v -> {
        progressDialog.cancel();
        isUpdating = false;
        if (downloadService != null) {
            downloadService.stopDownload();
            unbindDownService(activity);
            downloadService = null;
        }
    };
    private View.OnClickListener networkCancelListener = v -> networkDialog.cancel();
    private View.OnClickListener networkConfirmListener = v -> {
        networkDialog.cancel();
        if (activity == null || activity.isFinishing()) {
            LogUtils.error(logTag, "context=null");
            return;
        }
        if (serverMd5.equals(getFileMD5())) {
            installApk();
        } else {
            showProgressDialog();
            downloadApk(activity);
        }
    };
    private View.OnClickListener updateCancelListener = v -> updateDialog.cancel();

    /**
     * The dialog is created once and reused; its cancel button is hidden when the update is
     * forced.
     */
    private void showUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new ImUpdateDialog(activity, updateCancelListener, updateConfirmListener);
        }
        updateDialog.setShowCancel(!forceUpdate);
        updateDialog.setContent(releaseNotes);
        updateDialog.setVersion(latestVersion);
        if (updateDialog != null)
            updateDialog.show();
    }

    private void showNetworkDialog() {
        if (networkDialog == null) {
            networkDialog = new WifiUpdateDialog(activity, networkCancelListener, networkConfirmListener);
        }
        networkDialog.show();
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new UpdateDownloadDialog(activity, progressBackListener, progressRetryListener, progressCancelListener);
        }
        progressDialog.setContent(releaseNotes);
        progressDialog.setVersion(latestVersion);
        progressDialog.setShowCancel(!forceUpdate);
        // State 1 is also what onProgress sets while bytes arrive, so every new download starts in
        // that state.
        progressDialog.setState(1);
        if (progressDialog != null)
            progressDialog.show();
    }

    private String getFileMD5() {
        String localMD5 = Md5Utils.md5File(new File(StoragePaths.packageDir, apkFileName));
        LogUtils.error(logTag, "localMD5=" + localMD5 + "——>serverMD5=" + serverMd5);
        return localMD5;
    }

    /**
     * 下载服务是否正在运行
     */
    private boolean isDownServiceRunning() {
        boolean isRunning = false;
        // Scans running services for DownService by class name; unbindDownService uses this to
        // avoid unbinding a service that is no longer running.
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.lanvifen.studentshd.global.utils.DownService".equals(service.service.getClassName())) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * information: 下载方法
     */
    private void downloadApk(Context context) {
        // isUpdating stays true until onFinished or the cancel button resets it.
        isUpdating = true;
        if (downloadService != null) downloadService.startDownload();
        else {
            Intent intent = new Intent(context, DownService.class);
            intent.putExtra("url", downloadUrl);
            // BIND_AUTO_CREATE creates the service if needed; the download itself starts in
            // onServiceConnected after the listener is attached.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindDownService(Context context) {
        if (downloadService != null && isDownServiceRunning()) {
            context.unbindService(serviceConnection);
        }
        // Cleared even when no unbind happened, so the next downloadApk always binds again.
        downloadService = null;
    }

    /**
     * 连接service
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownService.DownBinder binder = (DownService.DownBinder) service;
            downloadService = binder.getService();
            // The listener is attached before startDownload so that no progress callback is
            // missed.
            downloadService.setDownloadListener(AutoUpdateUtils.this);
            downloadService.startDownload();
            LogUtils.error("progress", "progress——>onDialogProgressChangeListener =======setOnDialogProgressChangeListener");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService.setDownloadListener(null);
            downloadService = null;
        }
    };

    @Override
    public void onProgress(int progress) {
        // Sets state 1 on every update, which also switches the dialog back after an error and a
        // retry.
        progressDialog.setState(1);
        progressDialog.setProgress(progress);

    }

    @Override
    public void onError(String msg) {
        progressDialog.setState(2);

    }

    @Override
    public void onFinished(boolean isSucceed) {
        isUpdating = false;
        if (progressDialog != null)
            progressDialog.cancel();
        // Installs only on success; the service is unbound either way.
        if (isSucceed) {
            progressDialog.setProgress(100);
            installApk();
        }
        unbindDownService(activity);
    }
}
