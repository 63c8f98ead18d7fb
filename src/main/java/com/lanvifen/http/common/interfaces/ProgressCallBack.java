package com.lanvifen.http.common.interfaces;

/**
 * A download's callback: also told the share done (0 to 1), the total and the bytes so far.
 */
public abstract class ProgressCallBack extends CallBack
{
    public abstract void onProgress(float progress, long total, long current);
}
