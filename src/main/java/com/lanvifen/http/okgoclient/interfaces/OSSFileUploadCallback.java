package com.lanvifen.http.okgoclient.interfaces;

/**
 * An OSS upload's callback: the order's address of the file, then the file's address on success.
 */
public interface OSSFileUploadCallback
{
    void onStart(int where);

    void onLoading(float progress, int where);

    void onOssOrder(String targetUrl, int where);

    void onSuccess(String requestUrl, String remoteUrl, int where, long cost);

    void onFailure(String requestUrl, int responseCode, String responseStr, int where, long cost);
}
