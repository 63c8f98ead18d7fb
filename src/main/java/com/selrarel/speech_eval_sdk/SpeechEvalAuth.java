/*
 * Handles licensing for the evaluation SDK. authenticate validates input, builds a signed
 * activation request and posts it, then reports an auth code or an error. checkResult runs the
 * native local check and maps its codes to SDK errors. fetchAuthCode gets an auth code through
 * TokenClient. Errors from authenticate go to AuthListener and are mirrored to the optional
 * ResponseListener, which also sees each parsed server body.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.selrarel.speech_eval_sdk.auth.HmacUtil;
import com.selrarel.speech_eval_sdk.auth.TokenClient;

public class SpeechEvalAuth {

    // -- 认证 --
    static void authenticate(Context context, String appKey, String secretKey, String userId, String[] languages, boolean memory, AuthListener listener, ResponseListener responseListener) {
        // A null context or listener throws. A blank appKey or empty languages goes to both
        // listeners as PARAM_ERROR with a suffixed message, and no request is made.
        if (context == null) {
            throw new IllegalArgumentException("context不能为null");
        } else if (listener == null) {
            throw new IllegalArgumentException("listener不能为空");
        } else if (appKey == null || appKey.trim().length() == 0) {
            ErrorCodes.SpeechError err = ErrorCodes.PARAM_ERROR;
            err = ErrorCodes.of(err.getCode(), err.getMessage() + ":appKey不能为空");
            listener.onError(err.getCode(), err.getMessage());

            if (responseListener != null) {
                responseListener.onError(err.getCode(), err.getMessage());
            }
            return;
        } else if (languages == null || languages.length == 0) {
            ErrorCodes.SpeechError err = ErrorCodes.PARAM_ERROR;
            err = ErrorCodes.of(err.getCode(), err.getMessage() + ":languages不能为空");
            listener.onError(err.getCode(), err.getMessage());

            if (responseListener != null) {
                responseListener.onError(err.getCode(), err.getMessage());
            }
            return;
        }

        JSONObject params = new JSONObject();
        try {
            // The timestamp is in whole seconds and goes into both the signature and the body, so
            // 12345678 ms gives 12345.
            long timestamp = System.currentTimeMillis() / 1000;
            String machineCode = getAndroidId(context);
            params.put("machineCode", machineCode);
            params.put("signature", sign(appKey, secretKey, timestamp, machineCode));
            params.put("appId", appKey);
            params.put("timestamp", timestamp);
            params.put("userId", userId);
            params.put("isRenewal", memory);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Local checks run before any request: a failed availability check gives
        // NETWORK_UNAVAILABLE and a failed connection check gives SERVER_UNREACHABLE. Each one
        // reports to both listeners and returns.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ErrorCodes.SpeechError err = ErrorCodes.NETWORK_UNAVAILABLE;
            listener.onError(err.getCode(), err.getMessage());

            if (responseListener != null) {
                responseListener.onError(err.getCode(), err.getMessage());
            }
            return;
        }

        if (!NetworkUtil.isNetworkConnected(context)) {
            ErrorCodes.SpeechError err = ErrorCodes.SERVER_UNREACHABLE;
            listener.onError(err.getCode(), err.getMessage());

            if (responseListener != null) {
                responseListener.onError(err.getCode(), err.getMessage());
            }
            return;
        }

        NetworkUtil.postJson(ApiUrls.activateUrl(), params.toString(), null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ErrorCodes.SpeechError err = ErrorCodes.AUTH_REQUEST_FAILED;
                // A transport error whose message contains "failed to connect to" becomes
                // SERVER_UNREACHABLE, and any other becomes AUTH_REQUEST_FAILED. onRequestFailed
                // then also gets the raw exception message, which may be null.
                if (e.getMessage() != null && e.getMessage().contains("failed to connect to")) {
                    err = ErrorCodes.SERVER_UNREACHABLE;
                }
                listener.onError(err.getCode(), err.getMessage());

                if (responseListener != null) {
                    responseListener.onError(err.getCode(), err.getMessage());
                }

                 listener.onRequestFailed(err.getCode(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A body that isn't JSON, or that lacks status, data.authCode or message, lands in
                // the JSONException branch and is only printed, so AuthListener gets neither
                // success nor error.
                String raw = response.body().string();
                try {
                    JSONObject obj = new JSONObject(raw);
                    // The body reaches ResponseListener before its status is read, so accepted and
                    // rejected responses both arrive here.
                    if (responseListener != null) {
                        responseListener.onResponse(raw);
                    }
                    String code = obj.getString("status");
                    // Success looks like {"status":"00000","data":{"authCode":"abc"}}, which hands
                    // "abc" to onSuccess.
                    if ("00000".equals(code)) {
                        String authCode = obj.getJSONObject("data").getString("authCode");
                        listener.onSuccess(authCode);
                    } else {
                        String msg = obj.getString("message");
                        // Known rejection statuses swap the server message for the SDK's own text.
                        // Only 12199 also replaces the status with that error's code, and unknown
                        // statuses keep the server message.
                        switch (code) {
                            case "12191": {
                                msg = ErrorCodes.AUTH_ERROR_12191.getMessage();
                                break;
                            }
                            case "12192": {
                                msg = ErrorCodes.AUTH_ERROR_12192.getMessage();
                                break;
                            }
                            case "12193": {
                                msg = ErrorCodes.AUTH_ERROR_12193.getMessage();
                                break;
                            }
                            case "12194": {
                                msg = ErrorCodes.AUTH_ERROR_12194.getMessage();
                                break;
                            }
                            case "12198": {
                                msg = ErrorCodes.AUTH_ERROR_12198.getMessage();
                                break;
                            }
                            case "12199": {
                                code = ErrorCodes.AUTH_ERROR_12199.getCode();
                                msg = ErrorCodes.AUTH_ERROR_12199.getMessage();
                                break;
                            }
                        }
                        listener.onError(code, msg);

                        if (responseListener != null) {
                            responseListener.onError(code, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Base64.DEFAULT ends its output with a newline, which trim removes before the signature is
     * sent.
     */
    private static String sign(String key, String secret, long timestamp, String machineCode) {
        // Field order is fixed, e.g. appId=k&timestamp=100&machineCode=m. The server has to build
        // the same string.
        String data = "appId=" + key + "&timestamp=" + timestamp + "&machineCode=" + machineCode;
        byte[] bytes = HmacUtil.hmac(data, secret);
        return Base64.encodeToString(bytes, Base64.DEFAULT).trim();
    }

    // -- 本地校验 --
    static ErrorCodes.SpeechError checkResult(SpeechEval speech, Context context, String model, RawCallback callback) {
        // The raw native JSON reaches the callback before parsing, so callers see it on success
        // too; error_code 0 means SUCCESS.
        String raw = doCheck(context, model);
        if (callback != null) {
            callback.onRaw(raw);
        }
        int code = JsonUtil.getInt(raw, "error_code");
        if (code == 0) {
            return ErrorCodes.SUCCESS;
        }
        String msg = JsonUtil.getString(raw, "message");
        // 使用switch来处理映射
        ErrorCodes.SpeechError error;
        // -40006 and -40001 share one error, native -40005 becomes AUTH_ERROR_12199, and unlisted
        // codes become an error built from the native code and message.
        switch (code) {
            case -40006:
            case -40001:
                error = ErrorCodes.CHECK_ERROR_40001;
                break;
            case -32767:
                error = ErrorCodes.CHECK_ERROR_32767;
                break;
            case -11002:
                error = ErrorCodes.CHECK_ERROR_11002;
                break;
            case -40010:
                error = ErrorCodes.CHECK_ERROR_40010;
                break;
            case -40005:
                error = ErrorCodes.AUTH_ERROR_12199;
                break;
            default:
                error = ErrorCodes.of(code, msg);
                break;
        }
        // For these two errors, authentication runs online again with the app id and secret stored
        // in preferences, and the check repeats with the new auth code in place of model. Each
        // repeat applies the same mapping. Other errors are reported under huiyan_check and
        // returned.
        if (error.equals(ErrorCodes.CHECK_ERROR_40010) || error.equals(ErrorCodes.AUTH_ERROR_12199)) { // 不能认证的情况才重试
            String key = PrefsHelper.getString(context, "soe-app-id");
            String scp = PrefsHelper.getString(context, "soe-app-secret");
            SpeechEval.AuthResult operator = speech.authenticateOnline(key, scp, false, false, null);
            return checkResult(speech, context, operator.getAuthCode(), callback);
        } else {
            speech.reportErrorWithDetail(error, "huiyan_check", code, msg);
            return error;
        }
    }

    private static native String doCheck(Context context, String model);

    static native String getAndroidId(Context context);

    // 认证授权码
    static void fetchAuthCode(Context context, SpeechEval speech, String key, String secret, AuthListener listener) {
        // Only the auth string reaches listener.onSuccess; the user and memory values are not
        // passed on, and errors pass through unchanged.
        TokenClient client = TokenClient.create(key, secret);
        client.requestToken(context, false, new TokenClient.TokenCallback() {
            @Override
            public void onSuccess(String user, String auth, boolean memory) {
                String msg = auth;
                listener.onSuccess(msg);
            }

            @Override
            public void onError(String code, String msg) {
                listener.onError(code, msg);
            }
        });
    }

    // 认证接口，异步回调
    interface AuthListener {
        void onSuccess(String authCode);

        void onError(String errNo, String errMsg);

        /**
         * authenticate calls this only on a transport failure, right after onError, with the
         * exception's own message.
         */
        void onRequestFailed(String errNo, String errMsg);
    }

    public interface ResponseListener {
        /**
         * Optional mirror: authenticate passes each parsed body here and repeats every onError it
         * sends to AuthListener.
         */
        void onResponse(String response);

        void onError(String errNo, String errMsg);
    }

    public interface RawCallback {
        void onRaw(String raw);
    }
}
