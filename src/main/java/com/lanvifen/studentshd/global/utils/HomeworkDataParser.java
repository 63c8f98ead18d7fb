package com.lanvifen.studentshd.global.utils;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.entity.WiseAsResultBean;
import com.lanvifen.studentshd.studycenter.entity.CommonHwEntity;
import com.lanvifen.studentshd.studycenter.entity.OuterAnalysisEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业数据解析: the homework parsers (HwDataUtils) under the names these callers use.
 */
public class HomeworkDataParser extends HwDataUtils {

    /** The homework type of a content code (its short or long form), -1 for an unknown code. */
    public static int mapTypeCode(String code) {
        return code == null ? -1 : mapCodeToType(code);
    }

    public static List<CommonHwEntity> parseEntities(String json, int type) {
        return parseHwByType(json, type);
    }

    public static OuterAnalysisEntity parseAnalysisByType(String json, int type) {
        return parseOuterAnalysisByType(json, type);
    }

    /** The types whose wisdom-class result the course result page (CourseParserActivity) shows. */
    public static boolean supportsScoring(int type) {
        switch (type) {
            case 101:
            case 102:
            case 103:
            case 106:
            case 114:
            case 116:
            case 117:
            case 119:
                return true;
            default:
                return false;
        }
    }

    /**
     * The result rows of a wisdom-class task from the items its screen kept (each item's id, text,
     * audio, timing, score and speech result), every row carrying the task's average score.
     */
    public static List<WiseAsResultBean> buildResultsByType(String itemsJson, int type) {
        try {
            JSONArray items = new JSONArray(itemsJson);
            JSONArray rows = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                // a section of target sentences (119) or of found sentences (116) holds the sentences read
                JSONArray read = item == null ? null : item.optJSONArray(type == 119 ? "sentence" : type == 116 ? "avilable_text" : "");
                for (int j = 0; read != null && j < read.length(); j++) {
                    rows.put(toRow(read.getJSONObject(j), read.getJSONObject(j)));
                }
                if (item != null && read == null) {
                    rows.put(toRow(item, item));
                }
            }
            return withTotal(rows);
        } catch (Exception e) {
            LogUtils.error("HomeworkDataParser", "buildResultsByType——>e=" + e);
            return new ArrayList<>();
        }
    }

    /**
     * The result rows of a submitted wisdom-class task: the pupil's answers (ans, with score,
     * recording and speech result) matched to the task's sentences by id, or else by position;
     * each row plays originalAudio as the original when its sentence has no audio of its own.
     */
    public static List<WiseAsResultBean> buildResultsWithAudio(String ansJson, String sentencesJson, int type, String originalAudio) {
        try {
            JSONArray answers = new JSONArray(ansJson);
            JSONArray sentences = sentencesJson == null || sentencesJson.isEmpty() ? new JSONArray() : new JSONArray(sentencesJson);
            JSONArray rows = new JSONArray();
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = answers.optJSONObject(i);
                if (answer == null) {
                    continue;
                }
                JSONObject sentence = null;
                String id = answer.optString("id");
                for (int j = 0; j < sentences.length() && !id.isEmpty(); j++) {
                    JSONObject candidate = sentences.optJSONObject(j);
                    if (candidate != null && id.equals(candidate.optString("id"))) {
                        sentence = candidate;
                    }
                }
                if (sentence == null) {
                    sentence = i < sentences.length() && sentences.optJSONObject(i) != null ? sentences.optJSONObject(i) : answer;
                }
                JSONObject row = toRow(sentence, answer);
                if (sentence == answer) {
                    row.put("original_audio", first(answer, answer, "original_audio"));
                }
                if (row.optString("original_audio").isEmpty()) {
                    row.put("original_audio", originalAudio == null ? "" : originalAudio);
                }
                rows.put(row);
            }
            return withTotal(rows);
        } catch (Exception e) {
            LogUtils.error("HomeworkDataParser", "buildResultsWithAudio——>e=" + e);
            return new ArrayList<>();
        }
    }

    /** A result row from a sentence (text, original audio, timing) and the pupil's answer to it. */
    private static JSONObject toRow(JSONObject sentence, JSONObject answer) throws Exception {
        JSONObject row = new JSONObject();
        row.put("id", first(answer, sentence, "id"));
        row.put("text", first(sentence, answer, "text", "sentence", "content"));
        row.put("realText", first(sentence, answer, "realText", "real_txt"));
        row.put("original_audio", first(sentence, sentence, "original_audio", "audio"));
        row.put("start", first(sentence, answer, "start"));
        row.put("duration", first(sentence, answer, "duration", "keep"));
        JSONObject speech = answer.optJSONObject("speechEntity");
        row.put("audio", first(answer, speech != null ? speech : answer, "audio", "audioUrl", "record_path"));
        row.put("record_duration", first(answer, answer, "record_duration", "p_record_duration"));
        row.put("score", first(answer, speech != null ? speech : answer, "score"));
        Object record = answer.opt("recordResult");
        if (record == null && speech != null) {
            record = speech.opt("recordResult");
        }
        if (record != null) {
            row.put("recordResult", record);
        }
        return row;
    }

    private static String first(JSONObject a, JSONObject b, String... keys) {
        for (String key : keys) {
            if (a != null && a.has(key) && !a.isNull(key) && !a.optString(key).isEmpty()) {
                return a.optString(key);
            }
        }
        for (String key : keys) {
            if (b != null && b.has(key) && !b.isNull(key) && !b.optString(key).isEmpty()) {
                return b.optString(key);
            }
        }
        return "";
    }

    /** Puts the average of the rows' scores into every row, and parses them. */
    private static List<WiseAsResultBean> withTotal(JSONArray rows) throws Exception {
        int sum = 0;
        for (int i = 0; i < rows.length(); i++) {
            sum += DataUtils.convertToInt(rows.getJSONObject(i).optString("score"), 0);
        }
        String total = rows.length() == 0 ? "0" : String.valueOf(Math.round((float) sum / rows.length()));
        for (int i = 0; i < rows.length(); i++) {
            rows.getJSONObject(i).put("totalScore", total);
        }
        ArrayList<WiseAsResultBean> results = JsonParser.parseList(rows.toString(), WiseAsResultBean.class);
        return results == null ? new ArrayList<WiseAsResultBean>() : results;
    }
}
