package com.selrarel.speech_eval_sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one field of a JSON text; text that is missing or not JSON reads as 0 or "".
 */
class JsonUtil {

    static int getInt(String json, String key) {
        JSONObject obj = parse(json);
        return obj == null ? 0 : obj.optInt(key);
    }

    static String getString(String json, String key) {
        JSONObject obj = parse(json);
        return obj == null ? "" : obj.optString(key);
    }

    private static JSONObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
