package com.lanvifen.engine.singsound;

import com.lanvifen.engine.BaseSpeechEngine;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.utils.SpeechTextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the SingSound engine's result JSON into a RecordResult, and turns the app's score
 * settings and end codes into the engine's terms.
 */
public class SingsoundJsonParser {

    /**
     * The app's looseness (about 0..10) as the whole number the engine takes.
     */
    public static int convertScoreAdjust(float coefficient) {
        return Math.max(0, Math.min(10, Math.round(coefficient)));
    }

    /**
     * The volume scale; anything not above 0 is the neutral 1.
     */
    public static float convertRateScale(float scale) {
        return scale > 0 ? scale : 1.0f;
    }

    public static String standardErr(int engineFlag, int code, String msg) {
        return String.format("评测失败（%s-%s-%s）", engineFlag, code, msg);
    }

    /**
     * Overall scores from "result", one WordResult a "details" entry, each word's place in the
     * reference text in its fragment.
     */
    public static RecordResult parse(boolean online, JSONObject json, int type,
                                     ArrayList<BaseSpeechEngine.Sentence> sentences,
                                     RecordEngineFactory.RecordEngineType from) {
        RecordResult ret = new RecordResult();
        ret.from = from;
        ret._from = SpeechTextUtils.getEngineName(from);
        ret.offlineSpeech = !online;
        ret.id = json.optString("recordId", json.optString("tokenId"));
        ret.audioUrl = json.optString("audioUrl", "");
        ret.text = json.optString("refText", "");
        if (sentences != null) {
            for (BaseSpeechEngine.Sentence s : sentences) {
                ret.refText.add(s.text);
            }
        }
        if (ret.refText.isEmpty()) {
            ret.refText.add(ret.text);
        }
        JSONObject result = json.optJSONObject("result");
        if (result == null) {
            ret.error = json.optString("error", null);
            ret.errorId = json.optInt("errId");
            return ret;
        }
        ret.score = result.optInt("overall", -1);
        ret.pronunciation = result.optInt("pron", -1);
        ret.fluency = result.optInt("fluency", -1);
        ret.integrity = result.optInt("integrity", -1);
        ret.waveTime = result.optInt("duration");
        ret.words = new ArrayList<>();
        JSONArray details = result.optJSONArray("details");
        int pos = 0;
        for (int i = 0; details != null && i < details.length(); i++) {
            JSONObject d = details.optJSONObject(i);
            RecordResult.WordResult word = ret.allocWordResult();
            word.text = d.optString("char");
            word.score = d.optInt("score");
            word.start = d.optInt("start");
            word.end = d.optInt("end");
            pos = ret.addWord(word, pos);
        }
        return ret;
    }
}
