package com.selrarel.speech_eval_sdk;

public class ApiUrls {

    /**
     * The setting that points the evaluation socket at a service of this machine ("ws://host:port"),
     * set by its stand-in when it starts; unset, the service's own host is used. The HTTP calls follow
     * the app's server setting (com.lanvifen.http.common.Config).
     */
    public static final String SOCKET_PROPERTY = "lanvifen.speech.socket";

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
        String local = System.getProperty(SOCKET_PROPERTY);
        return (local != null ? local : "wss://" + selectHost()) + "/soe/" + langType.getValue() + "/" + mode + "/v1/ws";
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
