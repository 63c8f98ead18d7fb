package com.lanvifen.studentshd.global.callback;

/**
 * 语音回调
 */
public interface SpeechCallback {
    //录音保存
    void onRecordSaved(String path, int index, String bucket, int duration, long second);
    //错误码
    void onCode(int code);
    //提交结果
    void onSubmitResult(String path, String bucket, int duration, long second);
}
