/*
 * Sends one upload per call. upload checks that the file named by the entry under key exists,
 * copies every other entry as a text body field, adds the file with a MIME type from mimeType, and
 * POSTs through xUtils. Each xUtils callback is passed on to the NetworkCallBack together with the
 * caller's where value. Success and failure also get the time elapsed since the request was built.
 * The callback may be null; then nothing is reported.
 */
package com.lanvifen.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;

/**
 * Uploads a file as a multipart POST: the parameter named key holds the file's path, the file goes under
 * that field name with the MIME type of its format, the other parameters go as form fields.
 */
public class EKUploader
{
    private final HttpUtils mHttpUtils;
    private final NetworkRequest.NetworkCallBack mCb;

    public EKUploader(HttpUtils httpUtils, NetworkRequest.NetworkCallBack cb)
    {
        mHttpUtils = httpUtils;
        mCb = cb;
    }

    public void upload(String url, Map<String, String> paramMap, String key, String format, final int where)
    {
        // A null map or a missing key gives a null path, which isFileExists rejects, so both cases
        // end on the failure path below.
        String path = paramMap == null ? null : paramMap.get(key);
        if (!FileUtils.isFileExists(path))
        {
            if (mCb != null)
            {
                // No request was made, so the error is null and the elapsed time is 0.
                mCb.onFailure(null, url, "文件不存在", where, 0);
            }
            return;
        }
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> entry : paramMap.entrySet())
        {
            if (!entry.getKey().equals(key))
            {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        // The file field goes in after the text fields, under the same name key whose path entry
        // was skipped in the loop above.
        params.addBodyParameter(key, new File(path), mimeType(format));
        final long start = System.currentTimeMillis();
        mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
        {
            @Override
            public void onStart()
            {
                if (mCb != null)
                {
                    mCb.onStart(where);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading)
            {
                if (mCb != null)
                {
                    // Progress is passed on as a percentage, e.g. 512 of 2048 bytes gives 25.
                    mCb.onLoading(current * 100f / total, where);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                if (mCb != null)
                {
                    mCb.onSuccess(getRequestUrl(), responseInfo.result, where, System.currentTimeMillis() - start);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                if (mCb != null)
                {
                    mCb.onFailure(error, getRequestUrl(), msg, where, System.currentTimeMillis() - start);
                }
            }
        });
    }

    private static String mimeType(String format)
    {
        // Matching ignores case, so "MP3" maps like "mp3". A null or unlisted format falls back to
        // the generic binary type.
        String f = format == null ? "" : format.toLowerCase();
        switch (f)
        {
            case "zip":
                return "application/zip";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "mp3":
                return "audio/mpeg";
            case "wav":
                return "audio/x-wav";
            case "mp4":
                return "video/mp4";
            default:
                return "application/octet-stream";
        }
    }
}
