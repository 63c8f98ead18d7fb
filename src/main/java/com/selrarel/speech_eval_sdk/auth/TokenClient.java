/*
 * Requests a token by posting a JSON body of appId, timestamp and signature. The signature is the
 * Base64 of HmacUtil.hmac over the text appId=<key>&timestamp=<seconds> under the secret; with key
 * k1 at second 1000, the signed text is appId=k1&timestamp=1000. The call is asynchronous, so the
 * TokenCallback runs on an OkHttp thread. A successful answer stores appId and token in the
 * soe-token preferences. The static verify reads only those preferences, so it reports success
 * only while a token is stored there.
 */
package com.selrarel.speech_eval_sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.selrarel.speech_eval_sdk.ApiUrls;
import com.selrarel.speech_eval_sdk.ErrorCodes;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the online evaluation token for an app key from the service (signed with the app secret)
 * and keeps it, so that a session can check it holds one before it connects.
 */
public class TokenClient {

    private static final OkHttpClient CLIENT = com.lanvifen.http.common.Config.newClientBuilder().build();
    private final String appKey;
    private final String secret;

    public interface TokenCallback {
        void onSuccess(String user, String auth, boolean memory);

        void onError(String code, String msg);
    }

    public interface PermissionCallback {
        void onError(String errCode, String errMsg);

        void onResult(String appId, boolean enable);
    }

    private TokenClient(String appKey, String secret) {
        this.appKey = appKey;
        this.secret = secret;
    }

    public static TokenClient create(String appKey, String secret) {
        return new TokenClient(appKey, secret);
    }

    /**
     * Asks for a token; the service answers {"status":"00000","data":{"token":..}} or a status
     * with a message.
     */
    public void requestToken(Context context, final boolean memory, final TokenCallback callback) {
        // Preferences are taken before the call so the response handler can store the token
        // without a Context.
        final SharedPreferences prefs = prefs(context);
        String body;
        try {
            // The timestamp is in seconds, not milliseconds. The same value goes into both the
            // signed text and the body, so they match.
            long timestamp = System.currentTimeMillis() / 1000;
            String data = "appId=" + appKey + "&timestamp=" + timestamp;
            body = new JSONObject().put("appId", appKey).put("timestamp", timestamp)
                    .put("signature", Base64.encodeToString(HmacUtil.hmac(data, secret), Base64.NO_WRAP)).toString();
        } catch (JSONException e) {
            callback.onError(ErrorCodes.PARAM_ERROR.getCode(), e.getMessage());
            return;
        }
        Request request = new Request.Builder().url(ApiUrls.createTokenUrl())
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every network failure becomes one fixed error code and message; the IOException
                // detail is dropped.
                callback.onError(ErrorCodes.AUTH_REQUEST_FAILED.getCode(), ErrorCodes.AUTH_REQUEST_FAILED.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    String status = obj.optString("status");
                    // Any status other than 00000, including a missing one read as empty, is
                    // passed to onError as the code, together with the service's message.
                    if (!"00000".equals(status)) {
                        callback.onError(status, obj.optString("message"));
                        return;
                    }
                    // A missing data object or token throws JSONException, which the catch below
                    // reports as a failed request.
                    String token = obj.getJSONObject("data").getString("token");
                    // apply writes in the background, but the values are visible to verify at
                    // once. memory is not stored, only passed back.
                    prefs.edit().putString("appId", appKey).putString("token", token).apply();
                    callback.onSuccess(appKey, token, memory);
                } catch (JSONException e) {
                    callback.onError(ErrorCodes.AUTH_REQUEST_FAILED.getCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * Answers with the app id when a token is held, otherwise with the unauthorised error.
     */
    public static void verify(Context context, boolean memory, PermissionCallback callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("token", "");
        if (token.isEmpty()) {
            callback.onError(ErrorCodes.AUTH_ERROR_12193.getCode(), ErrorCodes.AUTH_ERROR_12193.getMessage());
        } else {
            // enable is always true here, and the app id is whatever requestToken stored with the
            // token.
            callback.onResult(prefs.getString("appId", ""), true);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("soe-token", Context.MODE_PRIVATE);
    }
}
