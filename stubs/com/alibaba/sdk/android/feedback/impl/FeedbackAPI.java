/*
 * Stand-in for Alibaba's feedback SDK (com.alibaba.sdk.android.feedback, not served), a remote
 * feedback service: keeps the app key and the settings it is given; the hosted feedback page can't
 * be reached here, so opening it tells the user so in a toast.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.widget.Toast;

import org.json.JSONObject;

public class FeedbackAPI {

    private static Application application;
    private static String appKey;
    private static boolean translucent;
    private static String contactInfo;
    private static int backIcon;
    private static JSONObject appExtInfo;

    public static void init(Application app, String key, String secret) {
        application = app;
        appKey = key;
    }

    public static void openFeedbackActivity() {
        if (application == null || appKey == null) {
            throw new IllegalStateException("FeedbackAPI.init was not called");
        }
        Toast.makeText(application, "The feedback service can't be reached", Toast.LENGTH_SHORT).show();
    }

    public static void setTranslucent(boolean value) {
        translucent = value;
    }

    public static void setDefaultUserContactInfo(String info) {
        contactInfo = info;
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }
}
