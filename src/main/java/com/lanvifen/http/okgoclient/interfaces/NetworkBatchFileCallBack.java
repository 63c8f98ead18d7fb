package com.lanvifen.http.okgoclient.interfaces;

/**
 * A batch download's callback: each file by its key, the share done (0 to 1), and the end.
 */
public interface NetworkBatchFileCallBack
{
    void onStart();

    void onLoading(float percent);

    void onFileSuccess(String key, String path, long duration);

    void onFileFailed(String key, int code, String path, long duration);

    void onFinished(int allSuccess, int allFailure, long duration);
}
