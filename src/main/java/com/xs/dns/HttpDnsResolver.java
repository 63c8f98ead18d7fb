/*
 * The constructor fixes the query string and prepares ReportClient, and setListener picks the
 * receiver. Each resolve call starts its own thread, which answers from the ssound_dns cache or
 * runs lookup. So the listener is called on that background thread, and a listener set after the
 * thread has read the field is not called for that round.
 */
package com.xs.dns;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.core.HttpDnsListener;
import com.core.entity.ServiceConfigEntity;
import com.lanvifen.http.common.Config;
import com.xs.report.Logger;
import com.xs.report.ReportClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Looks up the evaluation gateway for an app key over HTTP and hands its address to the listener.
 * The answer also carries the service config, which goes to the ReportClient that this resolver
 * sets up for the key. The last address is kept until refreshIpList drops it; when the lookup
 * fails, the listener hears onHttpDnsFail and the engine uses its fixed gateways. The lookup
 * follows the app's server setting (Config).
 */
public class HttpDnsResolver {

    public static final String[] allGateHosts = {"gate-a.evaluation.example", "gate-b.evaluation.example",
            "gate-c.evaluation.example", "gate-d.evaluation.example", "gate-e.evaluation.example",
            "gate-f.evaluation.example", "gate-g.evaluation.example"};
    public static final String[] trialGateHosts = {"trial.evaluation.example"};
    public static final String[] staticGateHosts = {"static.evaluation.example"};

    private static final String DNS_URL = "https://dns.evaluation.example/dns?";

    private final SharedPreferences prefs;
    private final String query;
    private final boolean forceRefresh;
    private HttpDnsListener listener;

    public HttpDnsResolver(Context context, String appKey, String userId, String sdkId, String deviceId,
                           String warrantId, boolean controlDevice, boolean forceRefresh) {
        prefs = context.getSharedPreferences("ssound_dns", Context.MODE_PRIVATE);
        this.forceRefresh = forceRefresh;
        // Built once: every value is URL-encoded through enc, a null value is sent empty, and
        // controlDevice travels as 1 or 0.
        query = "appKey=" + enc(appKey) + "&userId=" + enc(userId) + "&sdkId=" + enc(sdkId)
                + "&deviceId=" + enc(deviceId) + "&controlDevice=" + (controlDevice ? 1 : 0);
        // Set up here so that lookup finds a ReportClient instance to pass the service config to.
        ReportClient.init(appKey, deviceId, warrantId);
    }

    public void setListener(HttpDnsListener listener) {
        this.listener = listener;
    }

    public void refreshIpList() {
        prefs.edit().remove("ip").apply();
    }

    public void resolve() {
        new Thread(() -> {
            // forceRefresh skips the cached address on every resolve of this instance, so each
            // resolve runs a fresh lookup.
            String ip = forceRefresh ? null : prefs.getString("ip", null);
            if (ip == null) {
                ip = lookup();
            }
            // Read once so one listener gets the whole answer; with no listener set, the result is
            // neither reported nor cached.
            HttpDnsListener l = listener;
            if (l == null) {
                return;
            }
            // A null and an empty address both count as failure and leave the cache as it was.
            if (TextUtils.isEmpty(ip)) {
                l.onHttpDnsFail();
            } else {
                prefs.edit().putString("ip", ip).apply();
                l.onHttpDnsSuccess(ip);
            }
        }).start();
    }

    private String lookup() {
        HttpURLConnection conn = null;
        try {
            // The request URL passes through Config.route first.
            URL url = new URL(Config.route(DNS_URL + query));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any status but 200 is a failed lookup, and connecting and reading are each limited
            // to 5 s.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            JSONObject answer = new JSONObject(out.toString("UTF-8"));
            JSONObject config = answer.optJSONObject("config");
            // The config is applied as a side effect, even when the answer carries no ip.
            if (config != null && ReportClient.getInstance() != null) {
                ReportClient.getInstance().setServiceConfig(ServiceConfigEntity.fromJson(config));
            }
            // The null fallback gives null when ip is missing, which resolve reports as a failure.
            return answer.optString("ip", null);
        } catch (Exception e) {
            Logger.e("HttpDnsResolver", "lookup failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
