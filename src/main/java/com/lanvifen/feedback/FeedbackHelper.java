/*
 * Exposes the feedback SDK's static FeedbackAPI through a shared helper object that holds no state
 * of its own, so each method is a direct pass-through: init registers the app key and secret,
 * openFeedbackActivity shows the feedback screen, and the setters adjust its look, default contact
 * and extra app info.
 */
package com.lanvifen.feedback;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import org.json.JSONObject;

public class FeedbackHelper {

    private static FeedbackHelper instance;

    public FeedbackHelper() {

    }

    public static FeedbackHelper getInstance() {
        if (instance == null) {
            synchronized (FeedbackHelper.class) {
                if (instance == null) {
                    instance = new FeedbackHelper();
                }
            }
        }
        return instance;
    }

    public void init(Application application, String appkey, String appSecret) {
        // Logs the key but masks the secret.
        Log.e("feedback", "appkey:" + appkey + "appSecret:***");
        FeedbackAPI.init(application, appkey, appSecret);
    }

    public void openFeedbackActivity() {
        FeedbackAPI.openFeedbackActivity();
    }


    /**
     * 设置透明度
     */
    public void setTranslucent(boolean bool) {
        FeedbackAPI.setTranslucent(bool);
    }

    /**
     * 设置默认联系信息
     */
    public void setDefaultContactInfo(String info) {
        FeedbackAPI.setDefaultUserContactInfo(info);
    }

    /**
     * 设置返回按钮图标
     */
    public void setBackIcon(int resId) {
        FeedbackAPI.setBackIcon(resId);
    }

    /**
     * 设置应用扩展信息
     */
    public void setAppExtInfo(final JSONObject info) {
        FeedbackAPI.setAppExtInfo(info);
    }

}
