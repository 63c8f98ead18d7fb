package com.lanvifen.studentshd.global.network.listener;

import com.lanvifen.studentshd.global.callback.EngineCallback;

/**
 * A download's listener, as NetworkRequestWrapper's downloads report to it: onStart at the start, onVolume
 * with the progress, onCancel with the saved path, onUploadDone with the error.
 */
public interface DownloadCallback extends EngineCallback
{
}
