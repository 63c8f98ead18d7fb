package com.xs.listener;

/**
 * The engine's form of the log upload callback: LogUploader reports through onResult, which
 * lands here.
 */
public interface UploadCallback extends com.xs.callback.UploadCallback {

    void onUploadResult(int code, String taskId);

    @Override
    default void onResult(int code, String msg) {
        onUploadResult(code, msg);
    }
}
