/*
 * Callback set handed to each engine by RecordEngineFactory.create; its methods carry volume,
 * progress, wake status, scored RecordResult objects with a JSON string, errors and engine
 * switches.
 */
package com.lanvifen.engine;

public interface RecordEngineListener {

    void onVolume(int volume);

    void onStart();

    void onProgress(String phid, int time, RecordEngineFactory.RecordEngineType fromType, int total);

    void onStatusChanged(String phid, boolean isWakeStatus);

    void onSentenceResult(RecordResult result, String hasResult, String json, long start, long end);

    void onWordResult(RecordResult result, String hasResult, String json, String word, int index);

    void onError(int i, String errorMsg, String json);

    void onEngineSwitch(RecordEngineFactory.RecordEngineType from, long timeError);
}
