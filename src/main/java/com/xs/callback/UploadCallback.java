package com.xs.callback;

/**
 * Outcome of LogUploader.upload: code 0 with the task id, or an error code with a message.
 */
public interface UploadCallback {

    void onResult(int code, String msg);
}
