/*
 * Holds a single process-wide server manager that picks a base URL from a build flag, collects
 * client info and asynchronously looks up the server IP. init must run with a non-null context
 * before getInstance returns anything; its first successful call builds the instance and starts
 * the lookup, whose success callback writes the IP into both the manager and its ClientInfo.
 */
package com.lanvifen.network;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerManager {

    private static volatile ServerManager instance;

    private boolean isRelease;
    private Context appContext;

    private String baseUrl;
    private LocalCache localCache;
    private ClientInfo clientInfo;
    private volatile boolean ready;

    private String serverIp = "127.0.0.1";
    private HttpUtils httpUtils;

    private ServerManager(Context context) {
        appContext  = context.getApplicationContext();
        localCache  = new LocalCache(appContext);
        clientInfo  = new ClientInfo(appContext);
        ready       = false;
        // isRelease is true when the RELEASE config value is 0, and it selects between the two
        // base URLs.
        isRelease   = BuildEnv.getConfigInt(context, "RELEASE") == 0;
        baseUrl = isRelease ? "http://192.168.1.235:8080/app" : "http://server.example/app";
    }

    /**
     * Returns null until init has been called with a non-null context.
     */
    public static ServerManager getInstance() {
        return instance;
    }

    /**
     * Only the first call with a non-null context builds the instance and starts the IP lookup.
     * Every call made once the instance exists, including later ones, overwrites the stored error code.
     */
    public static void init(Context context, String errcode) {
        if (instance == null) {
            synchronized (ServerManager.class) {
                if (instance == null && context != null) {
                    instance = new ServerManager(context);
                    instance.fetchServerIp();
                }
            }
        }
        if (instance != null) {
            instance.clientInfo.setErrorCode(errcode);
        }
    }

    private void fetchServerIp() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        // The request is asynchronous, so serverIp keeps its default until the success callback
        // runs.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://server.example/app?getIp", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    serverIp = result.getString("ip");
                } catch (JSONException e) {
                    // A response body that is not JSON or has no ip field falls back to the
                    // device's local IP from BuildEnv.
                    serverIp = BuildEnv.getLocalIp();
                    e.printStackTrace();
                }
                clientInfo.setServerIp(serverIp);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

}
