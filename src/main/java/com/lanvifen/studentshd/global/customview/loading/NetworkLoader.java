/*
 * Starts a batch download through NetworkRequestWrapper, asking first when the device is not on
 * Wi-Fi. loadData picks one of three paths. On Wi-Fi it downloads at once; on other networks it
 * also downloads at once if the saved reminder preference is off. Otherwise it shows a
 * confirmation dialog and downloads only if the user confirms. The single instance comes from
 * getInstance and keeps the last warning dialog in a field.
 */
package com.lanvifen.studentshd.global.customview.loading;

import android.app.Activity;
import android.view.View;

import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.dialog.CommonDialog;
import com.lanvifen.studentshd.global.callback.BatchFileListener;
import com.lanvifen.studentshd.global.utils.NetWorkUtil;
import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkLoader {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NetworkLoader instance;

    private CommonDialog dialog;

    private NetworkLoader() {

    }

    public static NetworkLoader getInstance() {
        if (instance == null) {
            synchronized (NetworkLoader.class) {
                if (instance == null) {
                    instance = new NetworkLoader();
                }
            }
        }
        return instance;
    }

    public void loadData(final Activity activity, final ArrayList<String> urls, final NetworkRequestWrapper wrapper, final BatchFileListener listener, final OnCancelCallback cancelCallback) {
        // Without a wrapper or a listener, nothing is downloaded and no callback fires.
        if (wrapper == null || listener == null) {
            return;
        }

        if (NetWorkUtil.isWifiConnected(activity)) {
            wrapper.downloadBatch(urls, 22, listener);
        } else {
            // A true preference means the user is asked before loading over a non-Wi-Fi
            // connection.
            boolean isNetExit = SharedPrefsUtils.isNetRemind(activity);
            if (isNetExit) {
                // Ask before downloading over a mobile data connection
                showMobileDataWarning(activity, new CommonDialog.OnDialogButtonListener() {

                    @Override
                    public void onConfirmClick(View v, CommonDialog dialog) {
                        super.onConfirmClick(v, dialog);
                        wrapper.downloadBatch(urls, 22, listener);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(View v, CommonDialog dialog) {
                        super.onCancelClick(v, dialog);
                        dialog.dismiss();
                        // Only the cancel path resets LaunchFlags.clickGuard and calls
                        // cancelCallback.
                        LaunchFlags.clickGuard = false;
                        if (cancelCallback != null) {
                            cancelCallback.onCancel();
                        }
                    }
                });
            } else {
                wrapper.downloadBatch(urls, 22, listener);
            }
        }
    }

    /**
     * Only stops the wrapper's running batch download; a null wrapper does nothing.
     */
    public void retry(List<String> urls, NetworkRequestWrapper wrapper) {
        if (wrapper != null) {
            wrapper.cancelBatchDownload();
        }
    }

    private void showMobileDataWarning(Activity activity, CommonDialog.OnDialogButtonListener listener) {
        // For a missing or finishing activity, no dialog appears, so neither the download nor
        // cancelCallback runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new CommonDialog(activity, 3, listener);
        dialog.setContents(new String[]{"当前处于非WIFI网络环境下，", "加载可能产生流量，是否继续？"});
        dialog.setContentSizes(new float[]{16, 16});
        dialog.setCancelText("暂不加载");
        dialog.setConfirmText("直接开始");
        dialog.show();
    }

    public interface OnCancelCallback {

        void onCancel();

    }

}
