/*
 * Forwards each SDK operation to a single JNIImpl created with the bridge. Each call turns
 * SpeechEval.LangType into its getValue() form and passes the SpeechEval instance and listener
 * objects through unchanged. buildRequestJson reshapes a native JSON response into a request body.
 * It adds connection and request parameters and a task id read from the same JNIImpl that served
 * the recognition calls.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native层操作封装
 */
class NativeBridge {

    /**
     * One native wrapper per bridge; every method, including getTaskId, goes through this
     * instance.
     */
    private final JNIImpl nativeImpl;

    NativeBridge() {
        nativeImpl = new JNIImpl();
    }

    String initModel(SpeechEval speechEval,
                     Context ctx,
                     String modelDir,
                     SpeechEval.LangType lang,
                     int threadNum,
                     String config) {
        // Returns the native side's string result unchanged; the language is sent as
        // lang.getValue(), not as the enum.
        return nativeImpl.initModel(ctx, speechEval, modelDir, lang.getValue(), threadNum, config);
    }

    String startRecognition(SpeechEval speechEval,
                            Context ctx,
                            String cacheDir,
                            SpeechEval.LangType lang,
                            SpeechEval.Mode mode,
                            int sampleRate,
                            int frameLen,
                            int threadNum,
                            String config,
                            boolean fullTextAlign,
                            JNIImpl.StartListener sl) {
        // mode is passed as the enum, while lang is converted; the listener is handed to the
        // native start call as is.
        return nativeImpl.start(speechEval,
                ctx,
                cacheDir,
                lang.getValue(),
                mode,
                sampleRate,
                frameLen,
                threadNum,
                config,
                fullTextAlign,
                sl);
    }


    String feedAudio(SpeechEval speechEval,
                     byte[] data,
                     SpeechEval.LangType lang,
                     int frameLen,
                     SpeechEval.Mode mode,
                     boolean isFinal,
                     JNIImpl.SetDataListener dataListener) {
        // Each audio chunk carries its own language, frame length and mode; the data listener goes
        // to the native call with the chunk.
        return nativeImpl.doSetData(speechEval,
                data,
                lang.getValue(),
                frameLen,
                mode,
                isFinal,
                dataListener);
    }

    void stopRecognition(SpeechEval speechEval,
                         boolean isTimeout,
                         SpeechEval.LangType lang,
                         int stopTime,
                         JNIImpl.StopListener stopListener) {
        // Returns nothing; any stop result reaches the caller only through stopListener.
        nativeImpl.stop(speechEval, isTimeout, lang.getValue(), stopTime, stopListener);
    }

    void finishRecognition(SpeechEval speechEval,
                           SpeechEval.LangType lang,
                           int threadNum) {
        // Passes threadNum again, as initModel and start also take it.
        nativeImpl.doFinish(speechEval, lang.getValue(), threadNum);
    }

    // 添加信息到Json
    String buildRequestJson(Context ctx, String response, SpeechEval.Params params, String addappId) {
        // response must be a JSON object holding a "result" object. Only that inner object is returned,
        // with params, taskId, timestamp and an empty audioUrl added.
        try {
            JSONObject jo = new JSONObject(response);
            // getJSONObject throws when "result" is absent or not an object, which drops to the
            // fallback at the end.
            JSONObject resultJo = jo.getJSONObject("result");
            JSONObject connectionJo = new JSONObject();
            JSONObject paramsJo = new JSONObject();

            // connection
            connectionJo.put("sdk", "Android");
            // The SDK version string here must match the one sent with log uploads in
            // SdkLogManager.
            connectionJo.put("version", "1.2.2.1");
            connectionJo.put("online", false);
            // The native core's version is read statically from JNIImpl, not from this bridge's
            // instance.
            connectionJo.put("core", JNIImpl.getVersion());
            connectionJo.put("appId", addappId);
            connectionJo.put("userId", params.getUserId());
            // The device id comes from SpeechEvalAuth, so it needs a valid Context.
            connectionJo.put("deviceId", SpeechEvalAuth.getAndroidId(ctx));
            paramsJo.put("connection", connectionJo);

            // request
            JSONObject requestJo = new JSONObject();
            requestJo.put("mode", params.getMode());
            requestJo.put("langType", params.getLangType());
            requestJo.put("sampleRate", params.getSampleRate());
            requestJo.put("looseness", params.getLooseness());
            requestJo.put("scale", params.getScale());
            requestJo.put("refText", params.getRefText());
            requestJo.put("connectTimeout", params.getConnectTimeout());
            requestJo.put("responseTimeout", params.getResponseTimeout());
            paramsJo.put("request", requestJo);
            resultJo.put("params", paramsJo);
            resultJo.put("taskId", getTaskId());
            // Unix time in whole seconds, not milliseconds.
            resultJo.put("timestamp", System.currentTimeMillis() / 1000);
            resultJo.put("audioUrl", "");

            return resultJo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException: the caller gets the response text back unmodified
        // rather than null.
        return response;
    }

    String getTaskId() {
        return nativeImpl.getTaskId();
    }
}
