package com.lanvifen.studentshd.global.utils;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * OSS 上传结果: the address of an uploaded file, read from what the upload answered: a JSON
 * envelope (data.url, url or location), OSS's XML (Location), or the address itself.
 */
public class OssUrlParser {
    private static final Pattern LOCATION = Pattern.compile("<Location>\\s*([^<]+?)\\s*</Location>");

    public static String parse(String response) {
        if (response == null) {
            return "";
        }
        String text = response.trim();
        if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                JSONObject data = json.optJSONObject("data");
                String[] keys = {"url", "location", "Location", "file_url"};
                for (String key : keys) {
                    if (data != null && data.optString(key).length() > 0) {
                        return data.optString(key);
                    }
                    if (json.optString(key).length() > 0) {
                        return json.optString(key);
                    }
                }
                return "";
            } catch (Exception e) {
                LogUtils.error("OssUrlParser", "parse——>e=" + e);
                return "";
            }
        }
        Matcher matcher = LOCATION.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        if (text.startsWith("http://") || text.startsWith("https://")) {
            return text;
        }
        return "";
    }

    /** The form whose callers catch the XML reader's exceptions. */
    public static String parseUrl(String response) throws XmlPullParserException, IOException {
        return parse(response);
    }

    public static String parseOssUrl(String response) {
        return parse(response);
    }
}
