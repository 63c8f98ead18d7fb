// Stand-in for the native library behind com.selrarel.speech_eval_sdk.JNI (libspeech-eval-sdk, the
// Selrarel SDK's offline evaluator, which no registry serves). Under Robolectric, which runs the app
// here, native methods can only be supplied by a shadow (registered in robolectric.properties). It
// evaluates on this machine: the session's reference text against the audio fed to it, scored by
// com.tt.AudioScorer, answered in the evaluator's JSON ({"error_code": .., "result": ..}). The model loads
// only under a licence, which the activation service gives and no one can have here: it always refuses.
package com.selrarel.speech_eval_sdk;

import android.content.Context;

import com.tt.AudioScorer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(JNI.class)
public class ShadowJNI {

    private static class Session {
        String refText;
        int looseness;
        ByteArrayOutputStream audio;
    }

    private static final Map<SpeechEval, Session> SESSIONS = new WeakHashMap<>();

    private static String code(int code, String message) {
        return "{\"error_code\":" + code + ",\"message\":\"" + message + "\"}";
    }

    @Implementation
    protected static synchronized String initModel(SpeechEval instance, Context context, String path, String v1,
                                                   String language, int capacity) {
        return code(-40001, "no licence");
    }

    @Implementation
    protected static synchronized String initSession(SpeechEval instance, String prefix, int maxSize) {
        return SESSIONS.containsKey(instance) ? code(0, "success") : code(-11000, "model not initialised");
    }

    @Implementation
    protected static synchronized String resetSession(SpeechEval instance, Context context, String path, String v1,
                                                      int looseness, int scale, int sampleRate, String format,
                                                      String text, String params) {
        Session s = SESSIONS.get(instance);
        if (s == null) {
            return code(-11000, "session not initialised");
        }
        s.refText = text;
        s.looseness = looseness;
        s.audio = new ByteArrayOutputStream();
        return code(0, "success");
    }

    @Implementation
    protected static synchronized String setData(SpeechEval instance, String data, int length, byte[] audio) {
        Session s = SESSIONS.get(instance);
        if (s == null || s.audio == null) {
            return code(-11000, "no session started");
        }
        s.audio.write(audio, 0, audio.length);
        return "";
    }

    @Implementation
    protected static synchronized String getResult(SpeechEval instance, String data, int length) {
        Session s = SESSIONS.get(instance);
        if (s == null || s.audio == null) {
            return code(-11000, "no session started");
        }
        AudioScorer.Result r = AudioScorer.score(s.refText, s.audio.toByteArray(), 16000, s.looseness);
        s.audio = null;
        if (r == null) {
            return code(-11007, "no voice in the audio");
        }
        try {
            JSONArray words = new JSONArray();
            for (int i = 0; i < r.words.length; i++) {
                words.put(new JSONObject().put("refText", r.words[i]).put("type", "normal")
                        .put("overall", r.wordScores[i]).put("start", r.starts[i]).put("end", r.ends[i]));
            }
            JSONObject result = new JSONObject().put("refText", s.refText).put("overall", r.overall)
                    .put("pronunciation", r.pronunciation).put("fluency", r.fluency)
                    .put("integrity", r.integrity).put("wordInfo", words);
            return new JSONObject().put("error_code", 0).put("result", result).toString();
        } catch (JSONException e) {
            return code(-32767, String.valueOf(e.getMessage()));
        }
    }

    @Implementation
    protected static synchronized String releaseSession(SpeechEval instance, String data, int length) {
        Session s = SESSIONS.get(instance);
        if (s != null) {
            s.audio = null;
        }
        return code(0, "success");
    }

    @Implementation
    protected static synchronized String releaseModel(SpeechEval instance, String data, int length) {
        SESSIONS.remove(instance);
        return code(0, "success");
    }

    @Implementation
    protected static String soeGetVersion() {
        return "{\"version\":\"standin-1\"}";
    }
}
