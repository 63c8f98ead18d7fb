package com.selrarel.speech_eval_sdk;

public class ApiUrls {

    public static String activateUrl() {
        return "https://" + selectHost() + "/auth/v1/activate";
    }

    public static String logUploadUrl() {
        return "https://" + selectHost() + "/log/v1/upload";
    }

    public static String createTokenUrl() {
        return "https://" + selectHost() + "/auth/v1/createToken";
    }

    /**
     * mode contributes its toString() as one path segment.
     */
    public static String speechUrl(SpeechEval.LangType langType, SpeechEval.Mode mode) {
        return "wss://" + selectHost() + "/soe/" + langType.getValue() + "/" + mode + "/v1/ws";
    }

    // 生产环境或预发环境
    private static String selectHost() {
        // The flag is read on every call, so all four URLs follow its current value.
        if (SpeechEval.Params.productionEnvironment) {
            return "api.service.example";
        } else {
            return "pre.service.example";
        }
    }
}
