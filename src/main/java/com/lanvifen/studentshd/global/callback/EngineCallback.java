/*
 * Callback contract for engine scoring: start, volume updates, cancellation, and upload completion
 * with code, content and duration.
 */
package com.lanvifen.studentshd.global.callback;

/**
 * 引擎评分回调
 */

public interface EngineCallback {
    void onCancel(String text, String content, long duration);

    void onUploadDone(String text, int code, String content, long duration);

    void onStart();

    void onVolume(float volume);
}
