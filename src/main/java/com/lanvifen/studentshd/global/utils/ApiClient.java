package com.lanvifen.studentshd.global.utils;

import android.content.Context;

/**
 * 网络请求: the app's requests, downloads and uploads (NetworkRequestWrapper, on both request
 * layers) under the name these callers use.
 */
public class ApiClient extends NetworkRequestWrapper {

    public ApiClient(Context context) {
        super(context);
    }
}
