/*
 * SpeechError pairs a string code with a message, and equals and hashCode look only at the code.
 * An error rebuilt with another message by of(err, msg) or describe therefore still equals its
 * constant. The constants are grouped by code range: 1xxxx general, 2xxxx online and 3xxxx offline
 * parameters, 4000x model, 1219x authorization, and six-digit stage codes. toString renders an
 * error as JSON.
 */
package com.selrarel.speech_eval_sdk;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's error codes and messages. A code stands for one error: two errors are equal when
 * their codes are. Codes of native and server errors keep the number they report, with a leading
 * digit naming the stage (4 check, 5 result, 6 session start, 7 model, 8 session init, 9 data).
 */
public class ErrorCodes {

    public static class SpeechError implements Serializable {
        private final String code;
        private final String message;

        public SpeechError(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public boolean equals(Object o) {
            // The message is ignored. code must not be null, because equals and hashCode both call
            // methods on it.
            return o instanceof SpeechError && code.equals(((SpeechError) o).code);
        }

        @Override
        public int hashCode() {
            return code.hashCode();
        }

        /**
         * The error as JSON with "code" and "msg", the form checkParams hands back.
         */
        @Override
        public String toString() {
            // A null message is left out of the JSON, since JSONObject.put drops a null value. The
            // catch falls back to the form "code:message".
            try {
                return new JSONObject().put("code", code).put("msg", message).toString();
            } catch (JSONException e) {
                return code + ":" + message;
            }
        }
    }

    public static SpeechError of(String code, String msg) {
        return new SpeechError(code, msg);
    }

    /**
     * The code is the decimal string, so leading zeros are lost. For example, of(0, m) has code
     * "0" and does not equal SUCCESS, whose code is "00000".
     */
    public static SpeechError of(int code, String msg) {
        return new SpeechError(String.valueOf(code), msg);
    }

    /**
     * Keeps the code and replaces the message, so the result equals err.
     */
    public static SpeechError of(SpeechError err, String msg) {
        return new SpeechError(err.getCode(), msg);
    }

    /**
     * The error as JSON, its message followed by the detail when there is one.
     */
    public static String describe(SpeechError err, String detail) {
        // For example, describe(PARAM_ERROR, "rate") gives code "10001" with msg set to
        // PARAM_ERROR's message followed by ":rate". A null detail keeps the plain message.
        return of(err, detail == null ? err.getMessage() : err.getMessage() + ":" + detail).toString();
    }

    /**
     * Codes are strings, so they must be compared with equals, not parsed as numbers; "00000"
     * would parse to 0.
     */
    public static final SpeechError SUCCESS = of("00000", "success");

    public static final SpeechError PARAM_ERROR = of("10001", "参数错误");
    public static final SpeechError NETWORK_UNAVAILABLE = of("10002", "网络不可用");
    public static final SpeechError SERVER_UNREACHABLE = of("10003", "无法连接服务器");
    public static final SpeechError AUTH_REQUEST_FAILED = of("10004", "认证请求失败");
    public static final SpeechError CONNECT_TIMEOUT = of("10005", "连接超时");
    public static final SpeechError RESPONSE_TIMEOUT = of("10006", "响应超时");
    public static final SpeechError CONNECTION_LOST = of("10007", "连接已断开");
    public static final SpeechError LOW_STORAGE = of("10008", "存储空间不足");
    public static final SpeechError FILE_ERROR = of("10009", "文件错误");
    public static final SpeechError AUDIO_ERROR = of("10010", "音频错误");
    public static final SpeechError NO_RECORD_PERMISSION = of("10011", "没有录音权限");
    public static final SpeechError ORDER_ERROR = of("10012", "调用顺序错误");
    public static final SpeechError NO_AUDIO_SENT = of("10013", "没有发送音频");
    public static final SpeechError REF_TEXT_EMPTY = of("10014", "评测文本为空");
    public static final SpeechError REF_TEXT_TOO_LONG = of("10015", "评测文本过长");
    public static final SpeechError SESSION_BUSY = of("23112", "评测会话忙");

    /**
     * Errors from checking online parameters are in 2xxxx; offline ones are in 3xxxx.
     */
    public static final SpeechError ONLINE_MISSING = of("20001", "在线参数缺失");
    public static final SpeechError ONLINE_PARAM_ERROR = of("20002", "在线参数错误");
    public static final SpeechError ONLINE_REFTEXT_TOO_LONG = of("20003", "在线评测文本过长");
    public static final SpeechError OFFLINE_MISSING = of("30001", "离线参数缺失");
    public static final SpeechError OFFLINE_PARAM_ERROR = of("30002", "离线参数错误");
    public static final SpeechError OFFLINE_REFTEXT_NULL = of("30003", "离线评测文本为空");
    public static final SpeechError OFFLINE_REFTEXT_INVALID = of("30004", "离线评测文本无效");

    /**
     * These five-digit model codes are distinct from CHECK_ERROR_40001 and CHECK_ERROR_40010,
     * which add the check-stage digit.
     */
    public static final SpeechError MODEL_ERROR = of("40000", "模型错误");
    public static final SpeechError MODEL_INVALID = of("40001", "模型无效");
    public static final SpeechError MODEL_CORRUPT = of("40005", "模型损坏");
    public static final SpeechError MODEL_MISSING = of("40010", "模型缺失");

    /**
     * Authorization results take codes 12191 to 12199; 12197 has no constant.
     */
    public static final SpeechError AUTH_ERROR_12191 = of("12191", "授权已过期");
    public static final SpeechError AUTH_ERROR_12192 = of("12192", "授权数量已用完");
    public static final SpeechError AUTH_ERROR_12193 = of("12193", "应用未授权");
    public static final SpeechError AUTH_ERROR_12194 = of("12194", "签名错误");
    public static final SpeechError AUTH_RETRY = of("12195", "授权稍后重试");
    public static final SpeechError AUTH_PENDING = of("12196", "授权处理中");
    public static final SpeechError AUTH_ERROR_12198 = of("12198", "设备授权失败");
    public static final SpeechError AUTH_ERROR_12199 = of("12199", "授权失败");

    /**
     * The native code follows the stage digit. The same native 32767 appears as 432767, 532767,
     * 632767, 732767, 832767 and 932767, and these errors are all unequal.
     */
    public static final SpeechError CHECK_ERROR_11002 = of("411002", "授权校验参数错误");
    public static final SpeechError CHECK_ERROR_32767 = of("432767", "授权校验异常");
    public static final SpeechError CHECK_ERROR_40001 = of("440001", "授权校验无效");
    public static final SpeechError CHECK_ERROR_40010 = of("440010", "授权校验缺失");

    /**
     * Result stage, with digit 5.
     */
    public static final SpeechError RESULT_ERROR_11000 = of("511000", "没有评测结果");
    public static final SpeechError RESULT_ERROR_11002 = of("511002", "结果参数错误");
    public static final SpeechError RESULT_ERROR_32767 = of("532767", "结果异常");
    public static final SpeechError RESULT_ERROR_32768 = of("532768", "结果内存不足");
    public static final SpeechError RESULT_FRONTEND_FAILED = of("510005", "结果前端处理失败");
    public static final SpeechError RESULT_CALC_PROB_FAILED = of("510006", "结果概率计算失败");

    /**
     * Session start stage, with digit 6.
     */
    public static final SpeechError ERROR_10005 = of("610005", "会话启动失败");
    public static final SpeechError ERROR_11000 = of("611000", "会话未初始化");
    public static final SpeechError ERROR_11002 = of("611002", "会话参数错误");
    public static final SpeechError ERROR_11003 = of("611003", "音频过长");
    public static final SpeechError ERROR_11007 = of("611007", "音频无效");
    public static final SpeechError ERROR_32767 = of("632767", "会话异常");
    public static final SpeechError ERROR_32768 = of("632768", "会话内存不足");

    /**
     * Model stage, with digit 7.
     */
    public static final SpeechError MODEL_ERROR_11000 = of("711000", "模型未初始化");
    public static final SpeechError MODEL_ERROR_11002 = of("711002", "模型参数错误");
    public static final SpeechError MODEL_ERROR_32767 = of("732767", "模型异常");

    /**
     * Session init stage, with digit 8.
     */
    public static final SpeechError SESSION_ERROR_10002 = of("810002", "会话创建失败");
    public static final SpeechError SESSION_ERROR_11000 = of("811000", "会话初始化失败");
    public static final SpeechError SESSION_ERROR_11002 = of("811002", "会话初始化参数错误");
    public static final SpeechError SESSION_ERROR_32767 = of("832767", "会话初始化异常");

    /**
     * Audio data stage, with digit 9.
     */
    public static final SpeechError SET_DATA_ERROR_11002 = of("911002", "音频参数错误");
    public static final SpeechError SET_DATA_ERROR_32767 = of("932767", "音频处理异常");
    public static final SpeechError SET_DATA_FRONTEND_FAILED = of("910005", "音频前端处理失败");
    public static final SpeechError SET_DATA_CALC_PROB_FAILED = of("910006", "音频概率计算失败");
}
