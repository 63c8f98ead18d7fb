package com.lanvifen.studentshd.global.utils;

import android.content.Context;

/**
 * 流量提醒: whether to ask before downloading on mobile data (SharedPrefsUtils' net reminder).
 */
public class NetRemindUtil {

    public static boolean isNetRemind(Context context) {
        return SharedPrefsUtils.isNetRemind(context);
    }
}
