package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;

/**
 * A single download shown in the download dialog (NetFileRequestCallback): onDownloadFinished runs
 * after the success state, onFailure after the failure state is shown.
 */
public abstract class DialogFileCallBack extends NetFileRequestCallback {

    public DialogFileCallBack(OralTrainingDownloadDialog loading, Handler handler, Activity activity) {
        super(loading, handler, activity);
    }

    public abstract void onDownloadFinished();

    /** The screen is going: the pending dismissal and onDownloadFinished no longer run. */
    public void clearReferences() {
        clear();
    }

    public void onFailure(HttpException error, String msg, long cost) {
        LogUtils.error("DialogFileCallBack", "onFailure——>" + msg);
    }

    @Override
    public void onSuccess() {
        onDownloadFinished();
    }

    @Override
    public void onUploadDone(String result, int responseCode, String msg, long expected) {
        super.onUploadDone(result, responseCode, msg, expected);
        onFailure(new HttpException(responseCode, msg), msg, expected);
    }
}
