/*
 * Downloads an update package in a service that activities start or bind to, reporting to a single
 * DownloadListener. Both onBind and onStartCommand call prepare, which builds a new handler and
 * request wrapper and reads the "url" extra. That intent must therefore carry the url before
 * downloadApk runs. Progress fractions become percentages, are posted through DownloadHandler to
 * the main thread and reach the listener. The callback's onCancel is the success path;
 * onUploadDone and an unmounted storage are failures.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.lanvifen.studentshd.global.callback.EngineCallback;
import com.lanvifen.studentshd.global.config.StoragePaths;

import java.io.File;
import java.lang.ref.WeakReference;

/* 下载指定url文件并取名为apkName到外部存储目录下 */
public class DownService extends Service {

    private final String tag = this.getClass().getName();
    NetworkRequestWrapper requestWrapper;
    DownloadHandler handler;

    private DownloadListener listener; // 下载结果的监听

    private DownBinder binder = new DownBinder(); // 与Activity交互的Binder
    private String downloadUrl; // 下载文件的网址
    private File apkFile = null; // 更新包文件
    /**
     * Whole percent, 0 to 100 for fractions 0.0 to 1.0.
     */
    long progress = 0;

    @Override
    public IBinder onBind(Intent intent) {
        prepare(intent);
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prepare(intent);
        LogUtils.error(tag, "——2——tag=" + START_STICKY);
        // After the system kills the service it may restart it with a null intent; prepare then
        // leaves downloadUrl null, so downloadApk does nothing.
        return START_STICKY;
    }

    private void prepare(Intent intent) {
        handler = new DownloadHandler(this);
        requestWrapper = new NetworkRequestWrapper(this);
        if (intent != null) {
            // getExtras() must not be null here, so the intent needs at least one extra.
            downloadUrl = intent.getExtras().getString("url");
        }
    }

    // 与Activity交互的Binder
    public class DownBinder extends Binder {
        public DownService getService() {
            return DownService.this;
        }
    }

    /* 下载实现 */
    public void downloadApk() {
        // Without a url the call returns silently and the listener hears nothing.
        if (StringUtils2.isEmptyOrNull(downloadUrl)) {
            return;
        }
        LogUtils.error(tag, "——3——downLoadApk");
        // The name is fixed, so every url maps to the same file name.
        final String apkName = getApkName(downloadUrl);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !StringUtils2.isEmptyOrNull(apkName)) {
            requestWrapper.downloadToDirectory(downloadUrl, downloadUrl, apkName, new EngineCallback() {

                @Override
                public void onStart() {
                    LogUtils.error(tag, "getFileFromServer——>onStart");
                    // 0 reaches the handler's default branch but is not forwarded, because only
                    // positive values go to onProgress.
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onUploadDone(String url, int responseCode, String message, long time) {
                    // Failure path. The listener gets the message, and the url is saved to
                    // preferences only when a listener is set.
                    if (listener != null) {
                        listener.onError(message);
                        SharedPrefsUtils.setDownloadApkUrl(DownService.this, url);
                    }
                    LogUtils.error(tag, "getFileFromServer——>下载新版本失败jjjjjjjjjjjjj" + message);
                }

                @Override
                public void onCancel(String url, String responStr, long time) {
                    LogUtils.error(tag, "getFileFromServer——>onSuccess");
                    // Success path. apkFile is set in the package directory, then after a blocking
                    // 500 ms pause the listener hears true and the service stops itself.
                    apkFile = new File(StoragePaths.packageDir, apkName);
                    try {
                        Thread.sleep(500);
                        LogUtils.error(tag, "——4——installApk");
                        if (listener != null) {
                            listener.onFinished(true);
                        }
                        LogUtils.error(tag, "——5——stopSelf");
                        stopSelf();
                    } catch (InterruptedException e) {
                        LogUtils.error(tag, "onSuccess——>e=" + e.toString());
                    }
                }

                @Override
                public void onVolume(float progress) {
                    try {
                        // The fraction is truncated to a whole percent, e.g. 0.427 gives 42. A
                        // value of 1.0 gives 100, which the handler swallows as its success code.
                        DownService.this.progress = (long) (progress * 100);
                        LogUtils.error("progress", "progress——>" + DownService.this.progress);
                        Message msg = Message.obtain();
                        msg.what = (int) DownService.this.progress;
                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        // The handler ignores -1, so on this failure only the toast reaches the
                        // user.
                        handler.sendEmptyMessage(-1);
                        LogUtils.error(tag, "getFileFromServer——>下载新版本失败" + e.getMessage());
                        Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            LogUtils.error(tag, "getFileFromServer——>无存储空间或apkName为空");
            // Reached when external storage is not mounted; the listener is then told false.
            handler.sendEmptyMessage(-1);
            if (listener!=null){
                listener.onFinished(false);
            }
        }
    }

    static class DownloadHandler extends Handler {
        /**
         * A weak reference lets the service be collected while messages are still queued; those
         * messages are then dropped.
         */
        WeakReference<DownService> serviceRef;

        public DownloadHandler(DownService service) {
            super();
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            DownService service = serviceRef.get();
            if (service == null) {
                return;
            }

            // 100 and -1 end here without a listener call. Other values, e.g. 37, reach onProgress
            // when positive and a listener is set.
            switch (msg.what) {
                case 100:// 下载成功
                    break;
                case -1:// 下载失败
                    break;
                default:
                    LogUtils.error("progress", "progress——>" + (service.listener == null) + "---" + msg.what);
                    if (service.listener != null && msg.what > 0) {
                        service.listener.onProgress(msg.what);
                        LogUtils.error("progress", "progress——>onDialogProgressChangeListener =======null" + msg.what);
                    } else {
                        LogUtils.error("progress", "progress——>onDialogProgressChangeListener =======null");
                    }
                    break;
            }
        }
    }


    /* 下载结果回调接口 */
    public interface DownloadListener {

        void onFinished(boolean isDownSuccess); // 下载成功、失败都会回调这个函数,true 下载成功

        void onProgress(int progress); // 回调进度

        void onError(String errorMsg); // 下载失败

    }

    // 设置下载结果监听器
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Alias of setListener. A later call replaces the earlier listener, and null silences all
     * callbacks.
     */
    public void setDownloadListener(DownloadListener listener) {
        setListener(listener);
    }

    /** Starts downloading the package named by the bound intent's "url". */
    public void startDownload() {
        downloadApk();
    }

    /** Stops the running download; the listener hears it as a failed one. */
    public void stopDownload() {
        cancelDownload();
    }

    // 返回下载的apk文件名
    protected String getApkName(String url) {
        // The url argument is ignored; a subclass can override this to derive a name from it.
        return "lanvifen_stu.apk";
    }

    @Override
    public void onDestroy() {
        if (requestWrapper != null) {
            // Cancels requests for the current url when the service is destroyed, without telling
            // the listener.
            requestWrapper.cancelRequests(downloadUrl);
        }
        super.onDestroy();
    }

    /**
     * Unlike onDestroy, this also reports false to the listener after cancelling.
     */
    public void cancelDownload() {
        if (requestWrapper != null) {
            requestWrapper.cancelRequests(downloadUrl);
        }
        if (listener != null) {
            listener.onFinished(false);
        }
    }
}
