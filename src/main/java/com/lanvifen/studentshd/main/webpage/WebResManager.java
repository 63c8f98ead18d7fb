/*
 * Holds the given context and a NetworkRequestWrapper created from that same context when the
 * manager is constructed.
 */
package com.lanvifen.studentshd.main.webpage;

import android.content.Context;

import com.lanvifen.studentshd.global.utils.NetworkRequestWrapper;

/**
 * 已废弃
 */
@Deprecated
public class WebResManager {
    private final NetworkRequestWrapper requestWrapper;
    private Context context;

    public WebResManager(Context context){
        this.context = context;
        requestWrapper = new NetworkRequestWrapper(context);
    }
}
