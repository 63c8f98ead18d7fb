package com.lanvifen.engine.selrarel;

import com.lanvifen.engine.BaseSpeechEngine;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.utils.SpeechTextUtils;
import com.selrarel.speech_eval_sdk.SpeechEval;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the Selrarel SDK's result (online payload or offline result, the same form: "overall",
 * "fluency", "integrity", "pronunciation", "refText", "taskId", "audioUrl" and one "wordInfo"
 * entry a word) into a RecordResult, and maps the app's question types to the SDK's modes.
 */
public class SelrarelJsonParser {

    /**
     * The app's looseness as the SDK's 0..9.
     */
    public static int convertScoreAdjust(float coefficient) {
        return Math.max(0, Math.min(9, Math.round(coefficient)));
    }

    /**
     * Word (2) and letter (8) questions are words, a passage (1) is a chapter, the rest sentences.
     */
    public static SpeechEval.Mode getSimpleMode(int type) {
        switch (type) {
            case BaseSpeechEngine.CHIVOX_WORD:
            case BaseSpeechEngine.CHIVOX_WORD_CHILD:
            case BaseSpeechEngine.CHIVOX_ALPHA:
                return SpeechEval.Mode.WORD;
            case BaseSpeechEngine.CHIVOX_PARAGRAPH:
                return SpeechEval.Mode.CHAPTER;
            default:
                return SpeechEval.Mode.SENTENCE;
        }
    }

    /**
     * A retold story (6) is RETELL, a picture talk (7) TOPIC, any other open answer QA.
     */
    public static SpeechEval.Mode getOpenMode(int type) {
        switch (type) {
            case BaseSpeechEngine.CHIVOX_ORAL_ANSWER_LONG:
                return SpeechEval.Mode.RETELL;
            case BaseSpeechEngine.CHIVOX_ORAL_ANSWER_PIC:
                return SpeechEval.Mode.TOPIC;
            default:
                return SpeechEval.Mode.QA;
        }
    }

    public static String standardErr(int engineFlag, int code, String msg) {
        return String.format("评测失败（%s-%s-%s）", engineFlag, code, msg);
    }

    public static RecordResult parse(boolean online, String json, int type,
                                     ArrayList<BaseSpeechEngine.Sentence> sentences,
                                     RecordEngineFactory.RecordEngineType from) {
        RecordResult ret = new RecordResult();
        ret.from = from;
        ret._from = SpeechTextUtils.getEngineName(from);
        ret.offlineSpeech = !online;
        if (sentences != null) {
            for (BaseSpeechEngine.Sentence s : sentences) {
                ret.refText.add(s.text);
            }
        }
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            ret.error = json;
            return ret;
        }
        ret.id = obj.optString("taskId");
        ret.audioUrl = obj.optString("audioUrl", "");
        ret.text = obj.optString("refText", "");
        if (ret.refText.isEmpty()) {
            ret.refText.add(ret.text);
        }
        ret.score = (int) Math.round(obj.optDouble("overall", -1));
        ret.fluency = (int) Math.round(obj.optDouble("fluency", -1));
        ret.integrity = (int) Math.round(obj.optDouble("integrity", -1));
        ret.pronunciation = (int) Math.round(obj.optDouble("pronunciation", -1));
        ret.words = new ArrayList<>();
        JSONArray infos = obj.optJSONArray("wordInfo");
        int pos = 0;
        for (int i = 0; infos != null && i < infos.length(); i++) {
            JSONObject info = infos.optJSONObject(i);
            RecordResult.WordResult word = ret.allocWordResult();
            word.text = info.optString("refText");
            word.score = (int) Math.round(info.optDouble("overall", 0));
            word.start = info.optInt("start");
            word.end = info.optInt("end");
            pos = ret.addWord(word, pos);
        }
        return ret;
    }
}
