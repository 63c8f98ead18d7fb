/*
 * Bridge object exposed to a WebView's JavaScript that forwards page events to the single
 * registered WvEventListener; with no listener set, events are dropped.
 */
package com.lanvifen.studentshd.studycenter.activity;

import android.webkit.JavascriptInterface;

import com.lanvifen.studentshd.global.utils.DataUtils;

public class JsInterface {

    private WvEventListener wvEnventPro = null;

    /**
     * 设置WebView的监听
     *
     * @param eventProcessor
     */
    public void setWvClientClickListener(WvEventListener eventProcessor) {
        this.wvEnventPro = eventProcessor;
    }

    @JavascriptInterface
    public void toLocalEvent(final String type, final String json) {
        if (wvEnventPro != null) {
            wvEnventPro.onLocalEvent(type, json);
        }

    }

    //注意点，在javascript及java中括号、大小写、引号(单双引号) 均要注意
    @JavascriptInterface
    public void showSource(String html) {
        System.out.println("====>html=" + html);
        // The page HTML is reported as an html_failure event carrying the extracted error message,
        // only when DataUtils.isStatusOk accepts it.
        if (wvEnventPro != null && DataUtils.isStatusOk(html)) {
            String error_msg = DataUtils.getH5ErrorMessage(html);
            wvEnventPro.onLocalEvent("html_failure", error_msg);
        }
    }

    public interface WvEventListener {
        void onLocalEvent(String type, String json);
    }

}
