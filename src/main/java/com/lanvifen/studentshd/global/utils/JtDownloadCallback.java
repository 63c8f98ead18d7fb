/*
 * Drives an OralTrainingDownloadDialog from batch download callbacks. onStart creates the dialog
 * if none was given and shows it, and onLoading shows it again if needed and sets the percent.
 * onFinished shows the success or failure state and, one second later, dismisses the dialog and
 * calls onSuccess or onFinish. Subclasses must supply onSuccess; onFinish and the per-file
 * callbacks do nothing unless overridden.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.os.Handler;

import com.lanvifen.studentshd.global.callback.BatchFileListener;

public abstract class JtDownloadCallback implements BatchFileListener {

    private OralTrainingDownloadDialog loading;
    private Activity activity;

    public JtDownloadCallback(Activity activity, OralTrainingDownloadDialog loading) {
        this.loading = loading;
        this.activity = activity;
    }

    @Override
    public void onStart() {
        if(loading==null){
            loading=new OralTrainingDownloadDialog(activity);
        }
        loading.showWindow(activity);
    }

    @Override
    public void onLoading(float percent) {
        if (activity != null && loading != null) {
            if (!loading.isWindowShowing()) {
                loading.showWindow(activity);
            }
            loading.setProgress(percent);
            LogUtils.error("JTDC","jt——>percent="+percent);
        }

    }

    @Override
    public void onFinished(int successCount, int totalCount, long usedTime) {
        // new Handler() binds to the calling thread's Looper, so onFinished must run on a thread
        // that has one, such as the main thread.
        Handler mHandler = new Handler();
        // One good file is enough: 1 of 5 succeeding takes the success path.
        if (successCount > 0) {
            showSuccess();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If activity or loading is null, onSuccess is skipped. This path keeps the
                    // dialog, so a later onStart reuses it, while the failure path clears it and a
                    // later onStart builds a new one.
                    if (activity != null && loading != null) {
                        loading.dismissWindow(activity);
                        onSuccess();
                    }
                }
            }, 1000);
        } else {
            showFailure();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    onFinish();
                }
            }, 1000);
        }
    }

    public abstract void onSuccess();

    public void onFinish() {
    }

    @Override
    public void onFileSuccess(String localAbsoluteFile, String url, long requestTime) {  }

    @Override
    public void onFileFailed(String errorMessage, int responseCode, String url, long requestTime) { }

    private void showFailure() {
        if (loading != null) {
            loading.showLoadFailed();
        }
    }

    private void showSuccess() {
        if (loading != null) {
            loading.showLoadSuccess();
        }
    }

    /**
     * Setting loading to null makes repeat calls do nothing.
     */
    public void dismissLoading() {
        if (loading != null && activity != null) {
            loading.dismissWindow(activity);
            loading = null;
        }
    }
}
