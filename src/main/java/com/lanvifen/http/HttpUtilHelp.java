package com.lanvifen.http;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;

/**
 * Gives NetworkRequest and OSSUploader their xUtils client. Its requests go where the app's setting
 * (com.lanvifen.http.common.Config) points them.
 */
public class HttpUtilHelp
{
    public static HttpUtils getHttpUtils(Context context, boolean isHttps, String crtFile)
    {
        return new HttpUtils();
    }
}
