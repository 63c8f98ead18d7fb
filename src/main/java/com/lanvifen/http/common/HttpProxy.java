/*
 * Keeps a single process-wide OkGoWrapper and forwards each request method to it with the same
 * arguments. initClient must be called before any get, post, download or cancelTag, since each of
 * these calls the client directly. getHttpClient gives back the same instance, or null before
 * initClient.
 */
package com.lanvifen.http.common;

import com.lanvifen.http.common.interfaces.CallBack;
import com.lanvifen.http.common.interfaces.ProgressCallBack;
import com.lanvifen.http.okgoclient.OkGoWrapper;

import java.util.Map;

/**
 * The app's one entry to its HTTP client: the client that the Application hands in with initClient.
 */
public class HttpProxy
{
    private static final HttpProxy INSTANCE = new HttpProxy();
    private OkGoWrapper mClient;

    public static HttpProxy getInstance()
    {
        return INSTANCE;
    }

    /**
     * A later call replaces the client for every call made after it.
     */
    public void initClient(OkGoWrapper client)
    {
        mClient = client;
    }

    public OkGoWrapper getHttpClient()
    {
        return mClient;
    }

    public void get(String url, Object tag, Map<String, String> params, boolean https, CallBack cb)
    {
        mClient.get(url, tag, params, https, cb);
    }

    public void post(String url, Object tag, Map<String, String> params, boolean https, CallBack cb)
    {
        mClient.post(url, tag, params, https, cb);
    }

    public void download(String url, Object tag, Map<String, String> params, String filePath, String fileName,
                         boolean useDownloaded, ProgressCallBack cb)
    {
        mClient.download(url, tag, params, filePath, fileName, useDownloaded, cb);
    }

    public void cancelTag(Object tag)
    {
        mClient.cancelTag(tag);
    }
}
