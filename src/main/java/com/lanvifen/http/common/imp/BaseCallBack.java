package com.lanvifen.http.common.imp;

import com.lanvifen.http.common.interfaces.CallBack;

/**
 * A request's callback that ignores answers taken from the cache unless it overrides onCacheSuccess.
 */
public abstract class BaseCallBack extends CallBack
{
    @Override
    public void onCacheSuccess(String data)
    {
    }
}
