/*
 * Lets an evaluation engine report its lifecycle to the caller: engine prepared, recording
 * started, evaluation started, and then a result or an error.
 */
package com.lanvifen.studentshd.global.soundengine;

/**
 * 录音评测引擎 callback
 *
 * @ClassName RecordCallback
 */
public interface RecordCallback {
    void onPrepared(RecordEngineFactory.RecordEngineType engineType);

    void onStartRecord();

    void onResult(RecordResult result, String host, String url, String filePath, int type);

    /**
     * 开始评测回调
     *
     * @param savePath          评测语音存本地路径
     * @param currentIsOnlineEn 当前是否是在线英文评测
     */
    void onStartEvaluate(String savePath, boolean currentIsOnlineEn);

    /**
     * rdType receives the engine's mType; errId carries the codes RecordEngineImp reports, such as
     * 1000001 for empty text.
     */
    void onError(String info, int errId, RecordEngineFactory.RecordEngineType engineType, int rdType);
}
