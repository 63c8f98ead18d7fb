package com.lanvifen.http.common.interfaces;

/**
 * A request's callback, run on the main thread: onStart, then onSuccess (or onCacheSuccess when no request
 * was needed) or onError, then onFinish.
 */
public abstract class CallBack
{
    public abstract void onStart();

    public abstract void onSuccess(String data);

    public abstract void onCacheSuccess(String data);

    /** code: the HTTP status, or -1 when no answer came; t: a ResultException. */
    public abstract void onError(int code, Throwable t);

    public abstract void onFinish();
}
