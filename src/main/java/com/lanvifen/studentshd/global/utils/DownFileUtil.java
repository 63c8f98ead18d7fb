/*
 * Runs a batch audio download through an OralTrainingDownloadDialog and reports the outcome
 * through a DownloadCallback. startDownload first checks whether every url is already stored
 * locally. If they all are, it calls callback.onError without downloading; otherwise it hands the
 * urls to the downloader together with requestListener and cancelListener. The listeners forward
 * download events to the same callback, and a user cancel reports onComplete.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;

public class DownFileUtil {

    private NetFileRequestCallback fileListener;//资源文件监听器
    private JtDownloadCallback requestListener;//一般文件监听器
    private CancelClickListener cancelListener;//用户取消下载
    private Activity mContext;
    private Handler handler;
    private OralTrainingDownloadDialog downloader;
    private DownloadCallback callback;

    public DownFileUtil(OralTrainingDownloadDialog downloader, Handler handler, Activity mContext, DownloadCallback callback) {
        this.downloader = downloader;
        this.mContext = mContext;
        this.cancelListener = new CancelClickListener();
        this.handler = handler;
        this.callback = callback;
        LogUtils.error("DownFileUtil", "NetWorkFileReqUtil—DownFileUtil—>mDownLoadDialog=" + this.downloader);
        LogUtils.error("DownFileUtil", "NetWorkFileReqUtil—DownFileUtil—>mContext=" + this.mContext);
        LogUtils.error("DownFileUtil", "NetWorkFileReqUtil—DownFileUtil—>mHandler=" + this.handler);
        fileListener = new NetFileRequestCallback(this.downloader, this.handler, this.mContext) {
            @Override
            public void onSuccess() {
                DownFileUtil.this.callback.onError();
            }

            @Override
            public void onUploadDone(String targetFullPath, int totalCount, String originFileName, long usedTimes) {
                // The base handling runs first, and only then is callback.onComplete called.
                super.onUploadDone(targetFullPath, totalCount, originFileName, usedTimes);
                DownFileUtil.this.callback.onComplete();
            }
        };
        requestListener = new JtDownloadCallback(this.mContext, this.downloader) {
            @Override
            public void onSuccess() {
                // The listener's onSuccess is forwarded as callback.onError, and its onFinish
                // (after super.onFinish) as callback.onComplete.
                DownFileUtil.this.callback.onError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                DownFileUtil.this.callback.onComplete();
            }
        };

    }

    private class CancelClickListener implements OralTrainingDownloadDialog.CancelCallback {

        @Override
        public void onCancelClick() {
            // A user cancel is reported as onComplete.
            DownFileUtil.this.callback.onComplete();
        }
    }


    public void startDownload(ArrayList<String> urls, NetworkRequestWrapper wrapper) {
        boolean isFileExists = LocalFileUtil.allFilesExist(urls);
        if (!isFileExists) {
            // When downloader or mContext is null, nothing is started and callback is never
            // called.
            if (downloader != null && mContext != null) {
                downloader.downloadBatchAudio(urls, wrapper, requestListener, cancelListener);
            }
        } else {
            callback.onError();
        }
    }

    public interface DownloadCallback {
        void onError();
        void onComplete();
    }
}
