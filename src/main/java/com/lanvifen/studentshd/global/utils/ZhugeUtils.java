/*
 * Sends analytics events through ZhugeSDK, always with the application context held by
 * EkwStudentApp. The track helpers take a bare key, a map, or parallel key and value arrays. In
 * builds whose RELEASE meta-data reads 0 they flush right after tracking. reportSpeechResult turns
 * one speech-evaluation outcome into a property map of score, error, engine and timing buckets,
 * derived by getSpeechTypeName, getSpeechCoreTypeName, getDurationRange and formatSeconds.
 * identifyUser attaches the current uid and notification permission to the analytics user.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.datamanager.UserPrefs;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诸葛工具类
 *
 * @ClassName: ZhugeUtils
 * @Package: com.lanvifen.studentshd.global.utils
 */


public class ZhugeUtils {


    public static void identifyUser() {

        // Only users whose identity is "1" are identified; all others are skipped without any call
        // to the SDK.
        if ("1".equals(UserPrefs.getInstance().getIdentity())) {
            String uid = UserPrefs.getInstance().getUid();

            JSONObject userMap = new JSONObject();
            try {
                // isPush records whether the app may post notifications at this moment. If the put
                // fails, the user is still identified with an empty property object.
                userMap.put("isPush", NotificationManagerCompat.from(EkwStudentApp.getInstance().getmAppCtx()).areNotificationsEnabled());
            } catch (JSONException e) {
                LogUtils.error("ZhugeUtils", "identifyEvent——>e=" + e.toString());
            }

            ZhugeSDK.getInstance().identify(EkwStudentApp.getInstance().getmAppCtx(), uid, userMap);
        }
    }

    /**
     * 埋点事件
     */
    public static void trackEvent(String key) {
        ZhugeSDK.getInstance().track(EkwStudentApp.getInstance().getmAppCtx(), key);

        // 非RELEASE版本
        if (DeviceInfoUtil.getMetaDataInt(EkwStudentApp.getInstance().getmAppCtx(), "RELEASE") == 0) {
            ZhugeSDK.getInstance().flush(EkwStudentApp.getInstance().getmAppCtx());
        }
    }

    /**
     * 埋点事件
     *
     * @param key
     * @param map
     */
    public static void trackEventWithMap(String key, Map<String, Object> map) {

        if (null == map) {
            map = new HashMap<>();
        }

        //所有埋点加上deviceType属性
        map.put("deviceType", "Hd");

        // deviceType is written into the caller's own map, replacing any value it already had. A
        // null map becomes a new map holding only that key.
        ZhugeSDK.getInstance().track(EkwStudentApp.getInstance().getmAppCtx(), key, map);

        // 非RELEASE版本
        if (DeviceInfoUtil.getMetaDataInt(EkwStudentApp.getInstance().getmAppCtx(), "RELEASE") == 0) {
            ZhugeSDK.getInstance().flush(EkwStudentApp.getInstance().getmAppCtx());
        }
    }

    /**
     * 埋点事件
     *
     * @param strEvent
     * @param paramsKeys
     * @param paramsValues
     */
    public static void trackEventWithParams(String strEvent, String[] paramsKeys, String[] paramsValues) {

        JSONObject json = new JSONObject();

        // paramsKeys sets the count, so paramsValues needs at least as many entries. No deviceType
        // is added here, unlike in trackEventWithMap.
        for (int i = 0; i < paramsKeys.length; i++) {

            try {
                //跳过值为“省名”“市名”的参数
                if (paramsValues[i].equals("省名") || paramsValues[i].equals("市名")) {
                    continue;
                }

                json.put(paramsKeys[i], paramsValues[i]);
            } catch (JSONException e) {
                LogUtils.error("ZhugeUtils", "traceEvent——>e=" + e.toString());
            }
        }

        ZhugeSDK.getInstance().track(EkwStudentApp.getInstance().getmAppCtx(), strEvent, json);

        // 非RELEASE版本
        if (DeviceInfoUtil.getMetaDataInt(EkwStudentApp.getInstance().getmAppCtx(), "RELEASE") == 0) {
            ZhugeSDK.getInstance().flush(EkwStudentApp.getInstance().getmAppCtx());
        }
    }


    public static void reportSpeechResult(long duration, RecordResult recordResult, boolean is_succ, int hwType, int errorId, String error, int speechType) {
        try {
            HashMap<String, Object> map = new HashMap<>();

            // These calls are inside the try, so if getFrom() returns null the toString call
            // throws. The whole report is then dropped, with only a printed stack trace.
            String engineType = recordResult.getFrom().toString();
            String engineName = recordResult.getEngineName(); //引擎名;

            String speechLine = recordResult.offlineSpeech ? "offline" : "online"; //线上线下;
            // The same speechType goes through two different tables. Type 8 is "alphas" as
            // speechType but "multiAnswer" as speechCoreType, and type 5 is "multiAnswer" and
            // "oralAnswer".
            String speechTypeName = getSpeechTypeName(speechType); //评测类型
            String speechCoreTypeName = getSpeechCoreTypeName(speechType); //评测类型

            String timeRange = getDurationRange(duration);//耗时分区间;
            String responseTime = formatSeconds((double) duration);

            String status; //评测状态信息

            if (is_succ) {
                status = "success";
                if ("sentence".equals(speechTypeName)
                        || "paragraph".equals(speechTypeName)
                        || "multiAnswer".equals(speechTypeName)
                ) {
                    map.put("accuracy", String.valueOf(recordResult.getPronunciation()));
                    map.put("fluency", String.valueOf(recordResult.getFluency()));
                    map.put("integrity", String.valueOf(recordResult.getIntegrity()));
                }
                // Integer division buckets the score by tens. 87 gives interval "8" and, for a
                // words item, interval_words "8"; 100 gives "10".
                map.put("interval", String.valueOf(recordResult.score / 10)); //分数区间
                map.put("interval_" + speechTypeName, String.valueOf(recordResult.score / 10)); //按类型的分数区间
                map.put("score", String.valueOf(recordResult.getScore()));
            } else {
                status = "failure";

                // A failure is marked by score "-1" plus joined keys. errorId 3 with error
                // "timeout" on a words item gives IdError "3_timeout" and coreError
                // "words_timeout".
                map.put("score", "-1");

                map.put("errorId", "" + errorId);
                map.put("error", error);

                map.put("IdError", errorId + "_" + error);
                map.put("coreError", speechTypeName + "_" + error);
            }

            if ("alphas".equals(speechTypeName)
                    || "words".equals(speechTypeName)
                    || "sentence".equals(speechTypeName)
            ) {
                // The expected text is sent only for alphas, words and sentence types, whether or
                // not evaluation succeeded.
                map.put("text", recordResult.text);
            }

            map.put("audioUrl", recordResult.audioUrl);
            map.put("speechline", speechLine);
            map.put("status", status);

            // speechStatus joins status, line and type, as in "success_offline_words". hwType
            // pairs the status with the name QuestionTypeNames gives for hwType.
            map.put("speechStatus", status + "_" + speechLine + "_" + speechTypeName);
            map.put("hwType", status + "_" + QuestionTypeNames.getInstance().getTypeName(hwType));
            map.put("totalNums", "评分总次数");

            //耗时分片
            map.put("duration", timeRange);
            map.put("responseTime", responseTime);
            map.put("speechType", speechTypeName);
            map.put("speechCoreType", speechCoreTypeName);
            map.put("engineName", engineName);
            map.put("engine", engineType);

            LogUtils.error("aaaaa", "=========引擎上传数据:" + map);
            // Sent straight to the SDK under "stable_speech_all", so unlike trackEventWithMap it
            // gets no deviceType and no flush when RELEASE reads 0.
            ZhugeSDK.getInstance().track(EkwStudentApp.getInstance().getmAppCtx(), "stable_speech_all", new JSONObject(map));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String formatSeconds(double value) {
        String result = "100";
        try {
            // Milliseconds become seconds with two decimals: 1234 gives "1.23" and 500 gives
            // "0.50". "100" is returned only if formatting throws.
            double time = (float) value / 1000.0F;
            DecimalFormat df = new DecimalFormat("##0.00");

            result = df.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 离线评测数据上传结果统计
     */
    public static void reportOfflineUpload(RecordEngineFactory.RecordEngineType engineType, String strError, long startTime) {

        if (null == engineType) {
            return;
        }

        // Only the kSkegn engine is reported; other engine types, like null, send nothing.
        if (engineType == RecordEngineFactory.RecordEngineType.kSkegn) {
            HashMap<String, Object> map = new HashMap<String, Object>();

            // A null strError counts as success. The time elapsed since startTime, measured
            // against System.currentTimeMillis, is bucketed by getDurationRange.
            map.put("status", strError == null ? "success" : "failure");
            map.put("error", strError);
            map.put("uploadDuration", getDurationRange(System.currentTimeMillis() - startTime));

            trackEventWithMap("focus_speech_skegn_offline_upload", map);
        }
    }

    private static String getSpeechTypeName(int speechType) {
        String typeName = "multiAnswer";

        // Only 0, 1, 2 and 8 have names here; every other value, including 3 to 7, falls back to
        // "multiAnswer".
        switch (speechType) {
            case 0:
                typeName = "sentence";
                break;
            case 1:
                typeName = "paragraph";
                break;
            case 2:
                typeName = "words";
                break;
            case 8:
                typeName = "alphas";
                break;
        }
        return typeName;
    }

    private static String getDurationRange(long duration) {
        // Each bucket includes its lower bound and excludes its upper one: 499 gives "0-500ms" and
        // 500 gives "500-1000ms". Anything from 15000 up lands in the last bucket, and a negative
        // duration lands in "0-500ms".
        if (duration < 500) {
            return "0-500ms";
        } else if (duration < 1000) {
            return "500-1000ms";
        } else if (duration < 2000) {
            return "1000-2000ms";
        } else if (duration < 3000) {
            return "2000-3000ms";
        } else if (duration < 4000) {
            return "3000-4000ms";
        } else if (duration < 5000) {
            return "4000-5000ms";
        } else if (duration < 10000) {
            return "5000-10000ms";
        } else if (duration < 15000) {
            return "10000-15000ms";
        }

        return "15000ms以上";
    }

    /**
     * 获取诸葛AppKey
     *
     * @param context
     * @return
     */
    public static String getZhugeAppKey(Context context) {
        // The context is not read, and the same constant is returned every time.
        return "ZHUGE_APP_KEY_PLACEHOLDER";
    }


    private static String getSpeechCoreTypeName(int speechType) {

        String typeName = "multiAnswer";

        // Values 0 to 7 are named here; 8 and any other value give "multiAnswer".
        switch (speechType) {

            case 0:
                typeName = "sentence";
                break;
            case 1:
                typeName = "paragraph";
                break;
            case 2:
                typeName = "words";
                break;
            case 3:
                typeName = "childSentence";
                break;
            case 4:
                typeName = "childWord";
                break;
            case 5:

                typeName = "oralAnswer";
                break;

            case 6:

                //阅读问答
                typeName = "oralAnswerLong";
                break;

            case 7:

                //看图问答
                typeName = "oralAnswerPict";
                break;
        }

        return typeName;
    }

    public static void track(String key, HashMap<String, Object> map) {
        trackEventWithMap(key, map);
    }

    /** One sentence's score arrived: the engine, the resource it scored and where in the audio it began. */
    public static void trackRecordResult(com.lanvifen.engine.RecordEngineFactory.RecordEngineType engineType, String resourceIndex, long audioOffset) {
        HashMap<String, Object> map = new HashMap<>();
        // String.valueOf turns a null engine type into "null" rather than failing. The event goes
        // through trackEventWithMap, so deviceType is added and the flush applies when RELEASE
        // reads 0.
        map.put("engine", String.valueOf(engineType));
        map.put("resourceIndex", resourceIndex);
        map.put("audioOffset", audioOffset);
        trackEventWithMap("focus_speech_sentence_result", map);
    }
}
