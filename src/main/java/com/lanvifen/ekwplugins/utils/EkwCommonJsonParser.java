package com.lanvifen.ekwplugins.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the backend's envelope {"status":0,"data":...}: gives data as text, or throws
 * StatusOneException with data's intent and error_msg when status is not 0.
 */
public class EkwCommonJsonParser {

    public static String parse(String json) throws JSONException, StatusOneException {
        JSONObject object = new JSONObject(json);
        if (object.getInt("status") == 0) {
            return object.optString("data");
        }
        JSONObject data = object.optJSONObject("data");
        if (data == null) {
            throw new StatusOneException(0, object.optString("data"));
        }
        throw new StatusOneException(data.optInt("intent"), data.optString("error_msg", data.optString("errlog")));
    }

    public static class StatusOneException extends Exception {
        public int intent;
        public String reason;

        public StatusOneException(int intent, String reason) {
            super(reason);
            this.intent = intent;
            this.reason = reason;
        }
    }
}
