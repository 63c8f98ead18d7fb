// Stand-in for the native library behind com.selrarel.speech_eval_sdk.JNI (libspeech-eval-sdk, the
// Selrarel SDK's offline evaluator, which no registry serves). Under Robolectric, which runs the app
// here, native methods can only be supplied by a shadow (registered in robolectric.properties). The model
// loads only under a licence, which the activation service gives and no one can have here: it always
// refuses, so no session starts and every session call answers so, in the evaluator's JSON.
package com.selrarel.speech_eval_sdk;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNI.class)
public class ShadowJNI {

    private static String code(int code, String message) {
        return "{\"error_code\":" + code + ",\"message\":\"" + message + "\"}";
    }

    @Implementation
    protected static String initModel(SpeechEval instance, Context context, String path, String v1,
                                      String language, int capacity) {
        return code(-40001, "no licence");
    }

    @Implementation
    protected static String initSession(SpeechEval instance, String prefix, int maxSize) {
        return code(-11000, "model not initialised");
    }

    @Implementation
    protected static String resetSession(SpeechEval instance, Context context, String path, String v1,
                                         int looseness, int scale, int sampleRate, String format,
                                         String text, String params) {
        return code(-11000, "model not initialised");
    }

    @Implementation
    protected static String setData(SpeechEval instance, String data, int length, byte[] audio) {
        return code(-11000, "model not initialised");
    }

    @Implementation
    protected static String getResult(SpeechEval instance, String data, int length) {
        return code(-11000, "model not initialised");
    }

    @Implementation
    protected static String releaseSession(SpeechEval instance, String data, int length) {
        return code(0, "success");
    }

    @Implementation
    protected static String releaseModel(SpeechEval instance, String data, int length) {
        return code(0, "success");
    }

    @Implementation
    protected static String soeGetVersion() {
        return "{\"version\":\"standin-1\"}";
    }
}
