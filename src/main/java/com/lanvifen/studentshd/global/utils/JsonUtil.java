package com.lanvifen.studentshd.global.utils;

import com.lanvifen.dataparser.json.JsonParser;
import com.lanvifen.studentshd.studycenter.entity.HwSubmitResultBean;

/**
 * 接口数据解析: the response parsers (JsonParseUtil) under the names these callers use.
 */
public class JsonUtil extends JsonParseUtil {

    /** A homework item's submit result (score, rank...). */
    public static HwSubmitResultBean parseSubmitResult(String json) {
        return parseHwSubmitResult(json);
    }

    public static HwSubmitResultBean toSubmitResult(String json) {
        return parseHwSubmitResult(json);
    }

    public static HwSubmitResultBean parseResult(String json) {
        return parseHwSubmitResult(json);
    }

    public static HwSubmitResultBean parse(String json) {
        return parseHwSubmitResult(json);
    }

    /** A bean of the given type from its JSON, or null when the text does not parse. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return JsonParser.parseObject(json, type);
        } catch (Exception e) {
            LogUtils.error("JsonUtil", "fromJson——>e=" + e);
            return null;
        }
    }
}
