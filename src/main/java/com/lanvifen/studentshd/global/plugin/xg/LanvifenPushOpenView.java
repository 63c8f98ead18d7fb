/*
 * Parses a push JSON string once, at construction. It keeps the "data" member as a string and
 * takes the screen name that EkwWebBaseAct.getOpenViewClassName derives from it.
 */
package com.lanvifen.studentshd.global.plugin.xg;

import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.studentshd.global.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LanvifenPushOpenView {
    private static final String TAG = "LanvifenPushOpenView";

    public String getActName() {
        // Never returns null. A name left unset by malformed JSON or a missing or empty data
        // member becomes "" and is stored back.
        if (android_act_name == null) android_act_name = "";
        return android_act_name;
    }

    //通知json中的data字段
    private String dataJson;

    private String android_act_name;

    public LanvifenPushOpenView(String pushJson) {
        parseJson(pushJson);
    }

    //解析推送json，取出data并获取要打开的页面类名
    private void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("data")) {
                String dataJson = jsonObject.getString("data");
                this.dataJson = dataJson;
                if (dataJson != null && dataJson.length() > 0) {
                    android_act_name = EkwWebBaseAct.getOpenViewClassName(dataJson);
                }
            }
        } catch (JSONException e) {
            // Malformed input is only logged, which leaves both fields null.
            LogUtils.error(TAG, "e=" + e.toString());
        }
    }


    public String getDataJson() {
        return dataJson;
    }
}
