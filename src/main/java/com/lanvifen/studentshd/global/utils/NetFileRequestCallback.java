/*
 * Maps EngineCallback events onto an OralTrainingDownloadDialog. onStart shows it, and onVolume
 * shows it again if needed and sets the percent. onCancel shows the success state, then after one
 * second dismisses it and calls onSuccess, which forwards to onDownloadComplete. onUploadDone
 * shows the failure state and dismisses after one second. Every callback first checks the dialog,
 * so after clear() they do nothing.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.os.Handler;

import com.lanvifen.studentshd.global.callback.EngineCallback;

public abstract class NetFileRequestCallback implements EngineCallback {
    private OralTrainingDownloadDialog loading;
    private Handler handler;
    private Activity activity;

    public NetFileRequestCallback(OralTrainingDownloadDialog loading, Handler handler,Activity activity) {
        this.loading = loading;
        this.activity=activity;
        this.handler=handler;
    }

    /**
     * If this is called during the one-second delay, the pending runnable skips its work because
     * it checks activity again.
     */
    public void clear(){
        loading=null;
        handler=null;
        activity=null;
    }

    @Override
    public void onStart() {
        LogUtils.error("NetWorkFileReqUtil", "onFileStart");
        if (loading != null && activity!=null) {
            loading.showWindow(activity);
        }
    }


    @Override
    public void onVolume(float percent) {
        LogUtils.error("NetWorkFileReqUtil", "onLoading——>percent=" + percent);
        if (loading != null && activity!=null) {
            if (!loading.isWindowShowing()) {
                loading.showWindow(activity);
            }
            loading.setProgress(percent);
        }
    }

    @Override
    public void onCancel(String path, String err, long lines) {
        // With no dialog, onSuccess is never called from here.
        if (loading != null) {
            loading.showLoadSuccess();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        loading.dismissWindow(activity);
                        LogUtils.error("NetWorkFileReqUtil", "onSuccess");
                        onSuccess();
                    }
                }
            }, 1000);
        }
    }

    public void onSuccess() {
        onDownloadComplete();
    }

    /** The download is done (after the success state was shown). */
    public void onDownloadComplete() {
    }

    @Override
    public void onUploadDone(String result, int responseCode, String msg, long expected) {
        // This path ends without calling onSuccess or any other hook.
        if (loading != null && activity != null) {
            loading.showLoadFailed();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        loading.dismissWindow(activity);
                    }

                }
            }, 1000);
        }
    }

}
