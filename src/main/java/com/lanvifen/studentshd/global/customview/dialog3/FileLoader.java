/*
 * Starts single or batch downloads through an ApiClient, gated on the connection type. On Wi-Fi
 * the download starts at once. On other connections a confirm prompt is shown first when
 * AppPrefs.isNetRemind is on; otherwise the download starts without asking. Confirming starts the
 * download and closes the prompt, while cancelling a batch prompt also clears the static
 * FlagConfig.batchLoadEnabled flag and can notify an OnCancelListener. The deliver methods stop
 * downloads through the same ApiClient.
 */
package com.lanvifen.studentshd.global.customview.dialog3;

import android.app.Activity;
import android.view.View;

import com.lanvifen.http.NetworkRequest;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.constants.FlagConfig;
import com.lanvifen.studentshd.global.customview.dialog.CommonDialog;
import com.lanvifen.studentshd.global.utils.ApiClient;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton. Each prompt is kept in a local variable, so the singleton does not hold
 * it once shown.
 */
public class FileLoader {
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile FileLoader instance = null;
    private CommonDialog dialog;

    private FileLoader() {
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static FileLoader getInstance() {
        if (instance == null) {
            synchronized (FileLoader.class) {
                if (instance == null) {
                    instance = new FileLoader();
                }
            }
        }
        return instance;
    }

    public void loadFile(final Activity activity, final String url, final ApiClient apiClient, final
            NetworkRequest.NetworkFileCallBack callBack) {
        // Without a client or a callback the call returns silently: no prompt, toast or callback
        // fires.
        if (apiClient == null || callBack == null) {
            return;
        }

        // Unlike the batch methods, there is no availability check first, so with no connection at
        // all the flow falls through to the reminder branch or to a direct download.
        if (NetWorkUtil.isWifiConnected(activity)) {
            apiClient.downloadFile(url, callBack);
        } else if (AppPrefs.isNetRemind(activity)) {
            showMobileDataDialog(activity, new CommonDialog.ButtonListener() {
                @Override
                public void onConfirm(View view, CommonDialog dialog) {
                    super.onConfirm(view, dialog);
                    apiClient.downloadFile(url, callBack);
                    dialog.dismiss();
                }

                @Override
                public void onCancel(View view, CommonDialog dialog) {
                    super.onCancel(view, dialog);
                    // Cancel only closes the prompt; the callback is not told that the download
                    // was skipped.
                    dialog.dismiss();
                }
            });
        } else {
            apiClient.downloadFile(url, callBack);
        }
    }

    /**
     * Follows the same flow as loadFile, except that it first shows a no-network toast and returns
     * when no connection is available.
     */
    public void loadBatchFiles(final Activity activity, final ArrayList<String> urls, final ApiClient apiClient, final
    NetworkRequest.NetworkBatchFileCallBack callBack, final OnCancelListener listener) {
        if (apiClient == null || callBack == null) {
            return;
        }

        if (!NetWorkUtil.isNetworkAvailable(activity)) {
            ToastManager.getInstance().showResourceMessage(activity, R.string.no_net_hint);
            return;
        }

        if (NetWorkUtil.isWifiConnected(activity)) {
            apiClient.downloadBatch(urls, 22, callBack);
        } else if (AppPrefs.isNetRemind(activity)) {
            showMobileDataDialog(activity, new CommonDialog.ButtonListener() {
                @Override
                public void onConfirm(View view, CommonDialog dialog) {
                    super.onConfirm(view, dialog);
                    apiClient.downloadBatch(urls, 22, callBack);
                    dialog.dismiss();
                }

                @Override
                public void onCancel(View view, CommonDialog dialog) {
                    super.onCancel(view, dialog);
                    dialog.dismiss();
                    // The flag is cleared before the listener runs, so the listener already sees
                    // batch loading disabled.
                    FlagConfig.batchLoadEnabled = false;
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        } else {
            apiClient.downloadBatch(urls, 22, callBack);
        }
    }

    /**
     * Same as the overload with a listener, except that cancelling only clears the flag and
     * notifies nobody.
     */
    public void loadBatchFiles(final Activity activity, final ArrayList<String> urls, final
    ApiClient apiClient, final NetworkRequest.NetworkBatchFileCallBack callBack) {
        if (apiClient == null || callBack == null) {
            return;
        }

        if (!NetWorkUtil.isNetworkAvailable(activity)) {
            ToastManager.getInstance().showResourceMessage(activity, R.string.no_net_hint);
            return;
        }

        if (NetWorkUtil.isWifiConnected(activity)) {
            apiClient.downloadBatch(urls, 22, callBack);
        } else if (AppPrefs.isNetRemind(activity)) {
            showMobileDataDialog(activity, new CommonDialog.ButtonListener() {
                @Override
                public void onConfirm(View view, CommonDialog dialog) {
                    super.onConfirm(view, dialog);
                    apiClient.downloadBatch(urls, 22, callBack);
                    dialog.dismiss();
                }

                @Override
                public void onCancel(View view, CommonDialog dialog) {
                    super.onCancel(view, dialog);
                    dialog.dismiss();
                    FlagConfig.batchLoadEnabled = false;
                }
            });
        } else {
            apiClient.downloadBatch(urls, 22, callBack);
        }
    }

    /**
     * Stops the download for that url; with a null client the call does nothing.
     */
    public void deliverString(ApiClient apiClient, String url) {
        if (apiClient != null) {
            apiClient.stopDownloadFile(url);
        }
    }

    /**
     * Stops the client's batch download; with a null client the call does nothing.
     */
    public void deliverEmpty(List<String> list, ApiClient apiClient) {
        if (apiClient != null) {
            apiClient.stopDownloadBatch();
        }
    }

    // 非WIFI网络下提示用户是否继续加载
    private void showMobileDataDialog(Activity activity, CommonDialog.ButtonListener listener) {
        // With no activity, or one that is finishing, the prompt is dropped. Since only the
        // prompt's listener would start the download, the download then never starts either.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CommonDialog dialog = new CommonDialog(activity, 3, listener);
        dialog.setContents(new String[]{"当前处于非WIFI网络环境下，", "加载可能产生流量，是否继续？"});
        dialog.setContentSizes(new float[]{16f, 16f});
        dialog.setCancelText("暂不加载");
        dialog.setConfirmText("直接开始");
        dialog.show();
    }

    public interface OnCancelListener{
        public abstract void onCancel();
    }
}
