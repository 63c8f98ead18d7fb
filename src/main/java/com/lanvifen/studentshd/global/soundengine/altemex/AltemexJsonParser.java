/*
 * Turns a JSON scoring response holding a "lines" array into a RecordResult tagged as the kAltemex
 * engine. The audio URL serves as both the result's URL and its id. A single line is parsed in
 * detail: overall scores, per-word scores located by offsets in the sample text, reference stress
 * and tone taken from the first supplied sentence, and for type 2 a list of phonetic symbols with
 * an inserted stress mark. Several lines are each treated as one word, with their scores averaged
 * and their texts joined by spaces. On a JSON error the trace is printed and the partly filled
 * result is returned.
 */
package com.lanvifen.studentshd.global.soundengine.altemex;

import android.text.TextUtils;

import com.lanvifen.studentshd.global.soundengine.RecordEngineFactory;
import com.lanvifen.studentshd.global.soundengine.RecordEngineImp;
import com.lanvifen.studentshd.global.soundengine.RecordResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AltemexJsonParser {

    /**
     * Never returns null. rawText, type and sentences are used only when there is exactly one
     * line: type 0 adds sentence-stress scoring and type 2 adds symbols.
     */
    public static RecordResult parse(String jsonStr, String audioUrl, String rawText, int type, List<RecordEngineImp.StressToneSentence> sentences) {
        RecordResult result = new RecordResult();
        result.audioUrl = audioUrl;
        result.id = audioUrl;
        result.from = RecordEngineFactory.RecordEngineType.kAltemex;
        try {
            JSONObject rootData = new JSONObject(jsonStr);
            // A missing "lines" key makes getJSONArray throw, which the catch below handles, so an
            // empty array is the case the check effectively handles.
            JSONArray jsonArray = rootData.getJSONArray("lines");
            if ((jsonArray == null) || (jsonArray.length() <= 0)) {
                return result;
            }
            if (jsonArray.length() == 1) {
                JSONObject object = jsonArray.getJSONObject(0);
                handleSingleLines(object, result, rawText, type, sentences);
            } else if (jsonArray.length() > 1) {
                handleMultiLines(jsonArray, result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Throws JSONException when "words" is missing, which parse catches, keeping the scores
     * already set.
     */
    private static void handleSingleLines(JSONObject object, RecordResult result, String rawText, int type, List<RecordEngineImp.StressToneSentence> sentences) throws JSONException {
        if ((object == null) || (result == null)) {
            return;
        }
        RecordEngineImp.StressToneSentence sentence = null;
        if (sentences != null && sentences.size() > 0) {
            sentence = sentences.get(0);
        }
        // Both times are multiplied by 1000 and truncated, e.g. 1.25 becomes 1250.
        result.begin = (int) (object.optDouble("begin") * 1000);
        result.end = (int) (object.optDouble("end") * 1000);
        result.fluency = object.optInt("fluency");
        result.integrity = object.optInt("integrity");
        result.pronunciation = object.optInt("pronunciation");
        result.score = object.optInt("score");
        String refText = object.optString("sample");
        if (object.has("senTone")) {
           // Any positive senTone becomes 100 and anything else becomes 0.
           result.tone = object.optInt("senTone") > 0 ? 100 : 0;
        }
        // A sample containing "s:" or "t:" is replaced by the first sentence's text in refText,
        // but the local refText is still searched for word offsets below.
        if (!TextUtils.isEmpty(refText) && (!refText.contains("s:") && !refText.contains("t:"))) {
            result.refText.add(refText);
        } else if (sentence != null) {
            result.refText.add(sentence.sentence);
        }
        JSONArray wordsArray = object.getJSONArray("words");
        if (wordsArray == null || wordsArray.length() <= 0) {
            return;
        }
        int length = wordsArray.length();
        result.words = new ArrayList<>();
        result.errChars = new ArrayList<>();
        // result.symbols must exist before the type 2 branch in the loop adds to it.
        if (type == 2) {//单词发音
            result.symbols = new ArrayList<>();
        }
        // stressCount counts words that have a reference stress entry, and score counts those
        // whose reported stress equals the reference.
        int stressCount = 0;
        int score = 0;
        int index = 0;
        // from is a search cursor, so repeated words map to successive occurrences; in "the cat
        // the", the second "the" is found at 8.
        int from = 0;
        for (int i = 0; i < length; i++) {
            JSONObject wordObject = wordsArray.getJSONObject(i);
            int wordType = wordObject.optInt("type");
            // Only word types 1 and 2 produce a WordResult.
            if ((wordType != 2) && (wordType != 1)) {
                continue;
            }
            String text = wordObject.optString("text");
            index = refText.indexOf(text, from);
            // A word not found in the sample gets offset 0 and leaves the cursor unchanged.
            if (index < 0) {
                index = 0;
            } else {
                from = index + text.length();
            }
            int end = index + text.length();
            RecordResult.WordResult wordResult = result.allocWordResult();
            wordResult.fragment.start = index;
            wordResult.fragment.end = end;
            if (sentence != null) {
                // Reference stress and tone are matched by exact start offset against xyz.x, and
                // the first match wins.
                for (RecordEngineImp.XYZ xyz : sentence.stressArray) {
                    if (index == xyz.x) {
                        wordResult.stressRef = xyz.z;
                        stressCount++;
                        break;
                    }
                }
                for (RecordEngineImp.XYZ xyz : sentence.toneArray) {
                    if (index == xyz.x) {
                        wordResult.toneRef = xyz.z;
                        break;
                    }
                }
            }
            wordResult.text = text;
            // Word scores are scaled by 10, e.g. 7.5 becomes 75; anything below 60 is also
            // recorded in errChars.
            wordResult.score = (int) (wordObject.optDouble("score") * 10);
            if (type == 0 && wordObject.has("StressOfSent")){
                wordResult.stress = wordObject.optInt("StressOfSent");
                if (wordResult.stress == wordResult.stressRef) score++;
            }
            result.words.add(wordResult);
            if (wordResult.score < 60) {
                result.errChars.add(wordResult.fragment);
            }
            if (type == 2) {
                int StressOfWord = 0;
                // If StressOfWord is missing, it defaults to 1 (stressed).
                try {
                    StressOfWord = wordObject.getInt("StressOfWord");
                } catch (JSONException e) {
                    StressOfWord = 1;
                }
                JSONArray subWordArray = wordObject.optJSONArray("subwords");
                int subLength = subWordArray != null ? subWordArray.length() : 0;
                char noStressIndex = 0;
                char stressIndex = 0;
                // The characters around the first "'" or "ˈ" in rawText mark where the stress
                // symbol belongs; for "həˈləʊ", stressIndex is 'l' and noStressIndex is 'ə'.
                int start = rawText.indexOf("'");
                if (start == -1) {
                    start = rawText.indexOf("ˈ");
                }
                int rawLength = rawText.length();
                if (start != -1) {
                    if (start < rawLength - 1) {
                        stressIndex = rawText.charAt(start + 1);
                    }
                    if (start > 1) {
                        noStressIndex = rawText.charAt(start - 1);
                    }
                }
                if (subWordArray != null && subLength > 0) {
                    JSONObject subObject;
                    char lastChar = 0;
                    for (int j = 0; j < subLength; j++) {
                        subObject = subWordArray.getJSONObject(j);
                        String subtext = subObject.optString("subtext");
                        if (subtext != null && subtext.length() > 0) {
                            RecordResult.Symbols symbols = result.allocSymbols(subtext, subtext, (int) (subObject.optDouble("score") * 10));
                            // The stress mark goes before the first subword that starts with
                            // stressIndex and follows a subword ending in noStressIndex; both are
                            // cleared afterwards so the mark is normally added once.
                            if (lastChar == noStressIndex && subtext.charAt(0) == stressIndex){
                                result.symbols.add(result.allocSymbols("ˈ", "ˈ", StressOfWord != 0 ? 100 : 0));
                                stressIndex = noStressIndex = 0;
                            }
                            result.symbols.add(symbols);
                            lastChar = subtext.charAt(subtext.length() - 1);
                        }
                    }
                } else {
                    // Without subwords, each character of rawText becomes a zero-scored symbol.
                    for (int j = 0; j < rawLength; j++) {
                        String c = rawText.substring(j, j + 1);
                        result.symbols.add(result.allocSymbols(c,c,0));
                    }
                }
            }
        }
        // Stress is a percentage of matched references, e.g. 3 of 4 gives 75.
        if (type == 0 && stressCount != 0) {
            result.stress = score * 100 / stressCount;
        }
    }

    /**
     * Each line becomes one WordResult, and the line-level scores are averaged into the result.
     */
    private static void handleMultiLines(JSONArray jsonArray, RecordResult result) {
        if ((jsonArray == null) || (result == null) || (jsonArray.length() <= 0)) {
            return;
        }
        result.words = new ArrayList<>();
        result.errChars = new ArrayList<>();
        float fluency = 0, integrity = 0, pronunciation = 0, score = 0;
        // begin starts at 10000 and is lowered by min to the earliest line begin.
        int begin = 10000, end = 0;
        int index = 0;
        String refText = "";
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject lineObject;
            // A line that fails to parse is skipped but still counts in the averages below.
            try {
                lineObject = jsonArray.getJSONObject(i);
                if (lineObject == null) continue;
                begin = min(begin, (int) (lineObject.optDouble("begin") * 1000));
                end = max(end, (int) (lineObject.optDouble("end") * 1000));
                fluency = fluency + (float) lineObject.optDouble("fluency");
                integrity = integrity + (float) lineObject.optDouble("integrity");
                pronunciation = pronunciation + (float) lineObject.optDouble("pronunciation");
                score = score + (float) lineObject.optDouble("score");

                String text = lineObject.optString("sample");
                // A line without a sample still adds to the score sums but produces no word.
                if (TextUtils.isEmpty(text)) continue;
                refText = refText + text + " ";

                RecordResult.WordResult wordResult = result.allocWordResult();
                wordResult.fragment.start = index;
                wordResult.fragment.end = index + text.length();
                // The offset advances past the text and its separating space; "Hi" and "there" get
                // fragments 0..2 and 3..8.
                index = index + text.length() + 1;
                wordResult.text = text;
                // Line scores are used unscaled, unlike single-line word scores.
                wordResult.score = (int) (float) lineObject.optDouble("score");
                result.words.add(wordResult);
                if (wordResult.score < 60) {
                    result.errChars.add(wordResult.fragment);
                }
            } catch (JSONException e) {
            }
        }
        result.begin = begin;
        result.end = end;

        // Sums are divided by the full array length, e.g. line scores 80 and 90 give 85.
        result.fluency = (int) (fluency / length);
        result.integrity = (int) (integrity / length);
        result.pronunciation = (int) (pronunciation / length);
        result.score = (int) (score / length);
        int refLen = refText.length();
        // Removes the trailing space added after the last sample.
        if (refLen > 1) refText = refText.substring(0, refLen - 1);
        result.refText.add(refText);
    }

    private static int max(int a, int b) {
        return a > b ? a : b;
    }

    private static int min(int a, int b) {
        return a > b ? b : a;
    }
}
