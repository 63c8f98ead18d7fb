/*
 * Sends HTTP requests described by EkwProxyRequest through NetworkRequest, adding common
 * parameters taken from the bridge's CommonData, and reports the outcome to a ProxyCallBack. The
 * common parameters are built once in the constructor and merged with each request's own data.
 * Every request carries the same request code, so the shared inner callback acts only on replies
 * tagged with it. A success body must pass EkwCommonJsonParser before it is forwarded; status
 * exceptions, JSON errors and transport failures all become onFailed calls.
 */
package com.lanvifen.ekwplugins.http;

import android.content.Context;
import android.text.TextUtils;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.http.NetworkRequest;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class EkwProxyUtils {
    private NetworkRequest mRequest;
    private EkwJsBridge.CommonData mData;
    private Map<String, String> mHttpParams;
    private ProxyCallBack mListener;
    /**
     * Used both when sending and when filtering callbacks; replies with another request code are
     * ignored.
     */
    private static final int PROXY_WHERE = 6666;

    public EkwProxyUtils(Context ctx, EkwJsBridge.CommonData data, ProxyCallBack listener) {
        mRequest = new NetworkRequest(ctx, data.crtPath, data.onlineMode);
        mData = data;
        mListener = listener;
        // The common parameters are read from data once, here, and reused for every later request.
        mHttpParams = generateParams(mData);
    }

    public void  handleRequest(EkwProxyRequest request) {
        if (request == null || TextUtils.isEmpty(request.url)) {
            reportFailed("Request proxy data is illegal");
            return;
        }
        // Request values win over common ones with the same key, e.g. common uid "5" plus request
        // uid "7" sends "7".
        Map<String, String> params = mergeMap(mHttpParams, request.data);
        // Only the exact string "GET" sends a GET; null, "get" or any other type goes out as POST.
        if ("GET".equals(request.type)) {
            mRequest.reqGet(request.url, mData.useHttps, params, PROXY_WHERE, mInnerCb);
        } else {
            mRequest.reqPost(request.url, mData.useHttps, params, PROXY_WHERE, mInnerCb);
        }
    }

    private NetworkRequest.NetworkCallBack mInnerCb = new NetworkRequest.NetworkCallBack() {
        @Override
        public void onStart(int requestCode) {

        }

        @Override
        public void onLoading(float progress, int total) {

        }

        @Override
        public void onSuccess(String url, String result, int requestCode, long fileSize) {
            if (PROXY_WHERE == requestCode && mListener != null) {
                try {
                    // The parse runs only to check the status and throw on failure; the raw result
                    // string is what the listener receives.
                    EkwCommonJsonParser.parse(result);
                    mListener.onSuccess(result);
                } catch (EkwCommonJsonParser.StatusOneException e) {
                    // 10000: login expired
                    if (e.intent == 10000) {
                        // On login expiry the listener gets onExpired first and then still gets
                        // onFailed with the same reason.
                        mListener.onExpired(e.reason);
                    }
                    mListener.onFailed(e.intent, e.reason);
                } catch (JSONException e) {
                    // A body that is not valid JSON is reported with the same code as transport
                    // failures, and with the raw body as the reason.
                    mListener.onFailed(2000001, result);
                }
            }
        }

        @Override
        public void onFailure(HttpException e, String url, String errMsg, int requestCode, long resultSize) {
            if (PROXY_WHERE == requestCode && mListener != null) {
                mListener.onFailed(2000001, errMsg);
            }
        }
    };

    private void reportFailed(String msg) {
        if (mListener != null) {
            mListener.onFailed(2000001, msg);
        }
    }

    /**
     * If one map is null, the other is returned as is, without copying; if both are null, the
     * result is null. Otherwise a new map holds base overlaid by custom.
     */
    private static Map<String, String> mergeMap(Map<String, String> base, Map<String, String> custom) {
        if (null == custom) {
            return base;
        } else if (null == base) {
            return custom;
        }

        Map<String, String> map = new HashMap<>(base);
        map.putAll(custom);
        return map;
    }

    private static Map<String, String> generateParams(EkwJsBridge.CommonData data) {
        Map<String, String> params = new HashMap<>();
        params.put("os", "Android");
        params.put("token", data.token);
        params.put("author_id", data.uid);
        params.put("uid", data.uid);
        // Only these four keys are copied from httpParams; a key that is absent is left out rather
        // than sent as null.
        if (null != data.httpParams) {
            if (data.httpParams.containsKey("driverCode")) {
                params.put("driverCode", data.httpParams.get("driverCode"));
            }
            if (data.httpParams.containsKey("v")) {
                params.put("v", data.httpParams.get("v"));
            }
            if (data.httpParams.containsKey("is_http")) {
                params.put("is_http", data.httpParams.get("is_http"));
            }
            if (data.httpParams.containsKey("product")) {
                params.put("product", data.httpParams.get("product"));
            }
        }
        return params;
    }

    public interface ProxyCallBack {
        void onSuccess(String res);
        void onFailed(int intent, String reason);
        void onExpired(String reason);
    }
}
