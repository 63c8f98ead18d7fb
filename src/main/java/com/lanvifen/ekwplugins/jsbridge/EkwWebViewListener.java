/*
 * Callbacks that report page start and finish, load progress, titles and errors, each with the
 * ViewGroup that owns the web view.
 */
package com.lanvifen.ekwplugins.jsbridge;

import android.view.ViewGroup;

/**
 * 供外界设置的用于监听WebView相关方法的接口
 */
public interface EkwWebViewListener {
    public void onPageFinished(ViewGroup owner, String url);

    public void onPageStarted(ViewGroup owner, String url);

    public void onLoadStart(ViewGroup owner, String url);

    public void onProgressChanged(ViewGroup owner, int progress);

    public void onReceiveTitle(ViewGroup owner, String title);

    public void onReceivedError(ViewGroup owner, final int errorCode, final String description, final String failingUrl);

}
