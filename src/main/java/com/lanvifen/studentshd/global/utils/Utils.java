package com.lanvifen.studentshd.global.utils;

import android.content.Context;

import com.lanvifen.studentshd.EkwStudentApp;

/**
 * The application's context, for the helpers that are called without one.
 */
public class Utils {

    public static Context getApp() {
        return EkwStudentApp.getInstance().getmAppCtx();
    }
}
