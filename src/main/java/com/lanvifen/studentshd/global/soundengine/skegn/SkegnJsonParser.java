/*
 * Turns one Skegn scoring answer into a RecordResult. An error answer gives only the error code
 * and message. Otherwise it gives the four scores and a word list, with each word located in the
 * reference text. Words are searched left to right from the end of the previous match, so their
 * fragments stay in order. A body that is not valid JSON, or that lacks "result", leaves the raw
 * text in error.
 */
package com.lanvifen.studentshd.global.soundengine.skegn;

import com.lanvifen.studentshd.global.soundengine.RecordEngineFactory;
import com.lanvifen.studentshd.global.soundengine.RecordEngineImp;
import com.lanvifen.studentshd.global.soundengine.RecordResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a Skegn answer into a RecordResult: the error ("errId", "error"), or the scores of "result"
 * ("overall", "pron", "fluency", "integrity") with one word a "details" entry, placed in the
 * reference text.
 */
public class SkegnJsonParser {

    /**
     * phonetic and type are not read here; a non-empty sentences list only changes the displayed
     * reference text.
     */
    public static RecordResult parse(String json, String phonetic, int type,
                                     ArrayList<RecordEngineImp.StressToneSentence> sentences) {
        RecordResult ret = new RecordResult();
        ret.from = RecordEngineFactory.RecordEngineType.kSkegn;
        try {
            JSONObject obj = new JSONObject(json);
            ret.id = obj.optString("recordId");
            ret.audioUrl = obj.optString("audioUrl", "");
            // An error answer returns before refText, scores and words are filled, so words keeps
            // whatever RecordResult starts with.
            if (obj.has("errId")) {
                ret.errorId = obj.optInt("errId");
                ret.error = obj.optString("error");
                return ret;
            }
            String text = obj.optString("refText");
            // The first sentence replaces refText for display, but the word positions below are
            // still searched in text.
            ret.refText.add(sentences != null && !sentences.isEmpty() ? sentences.get(0).sentence : text);
            // getJSONObject throws when "result" is missing; the catch then keeps the id, audioUrl
            // and refText already set.
            JSONObject result = obj.getJSONObject("result");
            // -1 marks a score the answer did not carry.
            ret.score = result.optInt("overall", -1);
            ret.pronunciation = result.optInt("pron", -1);
            ret.fluency = result.optInt("fluency", -1);
            ret.integrity = result.optInt("integrity", -1);
            ret.words = new ArrayList<>();
            JSONArray details = result.optJSONArray("details");
            int pos = 0;
            for (int i = 0; details != null && i < details.length(); i++) {
                JSONObject d = details.getJSONObject(i);
                RecordResult.WordResult word = ret.allocWordResult();
                word.text = d.optString("char");
                word.score = d.optInt("score");
                // Example: text "to go to" with words "to", "go", "to" gives 0-2, then 3-5, then
                // 6-8 rather than 0-2 again. A word that is not found keeps its default fragment,
                // and pos stays where it was.
                int at = text.indexOf(word.text, pos);
                if (at >= 0) {
                    word.fragment.start = at;
                    word.fragment.end = at + word.text.length();
                    pos = word.fragment.end;
                }
                ret.words.add(word);
            }
        } catch (JSONException e) {
            // The raw answer becomes the error text; errorId is not set on this path.
            ret.error = json;
        }
        return ret;
    }
}
