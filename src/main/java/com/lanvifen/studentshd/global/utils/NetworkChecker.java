package com.lanvifen.studentshd.global.utils;

import android.content.Context;

/**
 * 网络状态: whether a network is connected (NetWorkUtil) for the callers that hold an instance.
 */
public class NetworkChecker {

    public boolean isNetworkAvailable(Context context) {
        return NetWorkUtil.isNetworkAvailable(context);
    }
}
