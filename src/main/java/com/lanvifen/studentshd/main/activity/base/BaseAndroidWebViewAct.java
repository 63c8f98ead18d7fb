/*
 * Gives the web-view screen its layout: setContentXML inflates common_activity_android_webview and
 * then calls initViews.
 */
package com.lanvifen.studentshd.main.activity.base;

import com.lanvifen.studentshd.R;

public class BaseAndroidWebViewAct extends BaseLanvifenWebViewAct {


    @Override
    protected void setContentXML() {
        setContentView(R.layout.common_activity_android_webview);
        initViews();
    }
}
