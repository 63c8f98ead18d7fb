/*
 * Uploads one recorded file to the URL given at construction through ApiClient.uploadFile. If the
 * URL is null, the callback's onFailure is called at once with code 24051 and nothing is uploaded.
 */
package com.lanvifen.studentshd.global.soundengine;

import android.content.Context;

import com.lanvifen.http.NetworkRequest;
import com.lanvifen.studentshd.global.utils.ApiClient;

/**
 * @ClassName RecordUploader
 */
public class RecordUploader {
    private String mUrl;
    private ApiClient mReq;

    public RecordUploader(Context ctx, String url) {
        mReq = new ApiClient(ctx);
        mUrl = url;
    }

    public void upload(String fileName, NetworkRequest.OSSUploadCallback callback) {
        if (mUrl != null && mReq != null) {
            // The arguments 2 and 24051 are passed unchanged for every upload.
            mReq.uploadFile(mUrl, fileName, 2, 24051, callback);
        } else {
            callback.onFailure(null, mUrl, "RecordUploader do not be initialized", 24051, 0L);
        }
    }
}
