package com.xs.listener;

import com.constraint.ResultBody;

import org.json.JSONObject;

/**
 * Events of a BaseSingEngine session, from ready through the result and the end code.
 */
public interface EngineListener {

    void onBegin();

    void onResult(JSONObject result);

    void onEnd(ResultBody resultBody);

    void onUpdateVolume(int volume);

    void onFrontVadTimeOut();

    void onBackVadTimeOut();

    void onRecordingBuffer(byte[] data, int size);

    void onRecordLengthOut();

    void onRecordStop();

    void onReady();

    void onPlayCompeleted();
}
