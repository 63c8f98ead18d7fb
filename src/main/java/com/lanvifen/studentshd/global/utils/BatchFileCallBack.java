package com.lanvifen.studentshd.global.utils;

import android.app.Activity;

/**
 * A batch download shown in the download dialog (JtDownloadCallback): onBatchComplete runs after
 * the success state when any file arrived, onBatchFailed after the failure state when none did.
 */
public abstract class BatchFileCallBack extends JtDownloadCallback {

    public BatchFileCallBack(Activity activity, OralTrainingDownloadDialog loading) {
        super(activity, loading);
    }

    public abstract void onBatchComplete();

    public void onBatchFailed() {
    }

    /** Closes the download dialog (the screen is going). */
    public void releaseDialog() {
        dismissLoading();
    }

    @Override
    public void onSuccess() {
        onBatchComplete();
    }

    @Override
    public void onFinish() {
        onBatchFailed();
    }
}
