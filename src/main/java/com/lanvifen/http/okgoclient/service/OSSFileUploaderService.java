package com.lanvifen.http.okgoclient.service;

import com.lanvifen.http.NetworkRequest;
import com.lanvifen.http.OSSUploader;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a file to OSS (through OSSUploader: the order from url, then the file to the order's address)
 * and reports the file's address to its callback.
 */
public class OSSFileUploaderService
{
    private final OSSFileUploadCallback mCb;
    private String mRemoteUrl;

    public OSSFileUploaderService(OSSFileUploadCallback cb)
    {
        mCb = cb;
    }

    /**
     * @param url      the address that gives the upload order
     * @param params   sent with the order's request (none when null)
     * @param filePath the file
     * @param fileType a NetworkRequest.FILE_* type
     * @param where    handed back to the callback
     */
    public void upload(String url, boolean isHttps, Map<String, String> params, String filePath, int fileType, int where)
    {
        new OSSUploader(null, null, isHttps, new NetworkRequest.OSSUploadCallback()
        {
            @Override
            public void onStart(int where)
            {
                mCb.onStart(where);
            }

            @Override
            public void onLoading(float rate, int where)
            {
                mCb.onLoading(rate, where);
            }

            @Override
            public void onOssOrder(String osskey, int where)
            {
                mRemoteUrl = osskey;
                mCb.onOssOrder(osskey, where);
            }

            @Override
            public void onSuccess(String url, String result, int where, long cost)
            {
                mCb.onSuccess(url, mRemoteUrl, where, cost);
            }

            @Override
            public void onFailure(HttpException error, String url, String msg, int where, long cost)
            {
                mCb.onFailure(url, error == null ? -1 : error.getExceptionCode(), msg, where, cost);
            }
        }).upload(url, isHttps, params == null ? new HashMap<String, String>() : params, filePath, fileType, where);
    }

    /** As upload(url, isHttps, params, filePath, fileType, where); the server names the stored file. */
    public void upload(String url, String folder, boolean isHttps, Map<String, String> params, String filePath,
                       String fileName, int fileType, int where)
    {
        upload(url, isHttps, params, filePath, fileType, where);
    }
}
