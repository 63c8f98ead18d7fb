/*
 * Declares the native calls that JNIImpl drives: model and session setup, feeding audio, fetching
 * the result, releasing, and the version query. JNIImpl reads their string results as JSON with
 * error_code, message or version fields.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;

import java.util.UUID;

public class JNI {
    private String newUUID() {
        return UUID.randomUUID().toString() ;
    }

    /**
     * Static, so all JNIImpl instances share one id; start moves the current value into prevTaskId
     * before storing a fresh random UUID, and getTaskId reads it.
     */
    static String taskId  = "";
    static String prevTaskId  = "";

    static native String initModel(SpeechEval instance, Context context, String path, String v1, String language, int capacity);

    static native String initSession(SpeechEval instance, String prefix, int maxSize);

    static native String resetSession(SpeechEval instance, Context context, String path, String v1, int v2, int v3, int v4, String v5, String text, String params);

    static native String setData(SpeechEval instance, String data, int length, byte[] audio);

    static native String getResult(SpeechEval instance, String data, int length);

    static native String releaseSession(SpeechEval instance, String data, int length);

    static native String releaseModel(SpeechEval instance, String data, int length);

    static native String soeGetVersion();
}
