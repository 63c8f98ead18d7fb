package com.lanvifen.ekwplugins.utils;

/**
 * Receives what the page's script returns to EkwWebViewBase.send.
 */
public interface EkwCallBack {
    void onCallBack(String value);
}
