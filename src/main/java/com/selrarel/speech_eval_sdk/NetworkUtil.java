/*
 * Wraps the SDK's outgoing HTTP and its connectivity checks. postJson and uploadFile build an
 * OkHttp request and enqueue it on one shared client, so both return at once and the Callback runs
 * later on an OkHttp worker thread, not the caller's. isNetworkAvailable and isNetworkConnected
 * read the active network through ConnectivityManager.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The SDK's HTTP calls (activation and log upload) over OkHttp, and its network checks.
 */
class NetworkUtil {

    static final String FILE_FIELD = "file";

    /**
     * One client serves every call here. It takes the builder from Config and adds 15 s connect
     * and read timeouts, so a call that stalls past them ends in the callback's onFailure.
     */
    private static final OkHttpClient CLIENT = com.lanvifen.http.common.Config.newClientBuilder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = manager(context).getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * True when the active network is connected and offers internet access.
     */
    static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = manager(context);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // When no capabilities can be read for the active network, being connected decides alone
        // and the answer is true.
        return caps == null || caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    static void postJson(String url, String json, Map<String, String> headers, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        // A null map is allowed and sends the JSON body with no extra headers.
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        CLIENT.newCall(builder.build()).enqueue(callback);
    }

    static void uploadFile(String url, Map<String, String> params, File file, String field, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params must not be null, unlike postJson's headers; each entry becomes a plain form part
        // placed ahead of the file part.
        for (Map.Entry<String, String> p : params.entrySet()) {
            body.addFormDataPart(p.getKey(), p.getValue());
        }
        body.addFormDataPart(field, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        CLIENT.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }

    private static ConnectivityManager manager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
