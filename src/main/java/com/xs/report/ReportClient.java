/*
 * Sends small JSON reports as POSTs on a cached thread pool: route errors, route results, app
 * messages and task messages. init creates the shared instance with the app key, device id and
 * warrant id; setters later add the user id and a service configuration. Before setServiceConfig
 * is called, only errors and tasks are posted. After it is called, the dynamic-route and app-SDK
 * type values decide which reports go out. Responses are read but not used, and failures are only
 * printed.
 */
package com.xs.report;

import android.os.StrictMode;
import android.text.TextUtils;

import com.core.entity.ServiceConfigEntity;
import com.lanvifen.http.common.Config;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportClient {
    private static ReportClient instance;
    /**
     * Each postJson runs on a pooled thread, so several reports can be in flight at once and
     * finish in any order.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private String appKey;
    private String userId;
    private String deviceId;
    private String warrantId;
    /**
     * Stays true until setServiceConfig is first called, even if that call passes null. With a
     * null config and this flag false, reportError sends nothing.
     */
    private boolean useDefaultRoute = true;
    private ServiceConfigEntity serviceConfig;

    private ReportClient(String appKey, String deviceId, String warrantId) {
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.setWarrantId(warrantId);
    }

    /**
     * Each call replaces the instance, and getInstance returns null until init has run. userId
     * stays null until setUserId is called, so buildUrl formats it as "null".
     */
    public static synchronized void init(String appKey, String deviceId, String warrantId) {
        instance = new ReportClient(appKey, deviceId, warrantId);
    }

    public static synchronized ReportClient getInstance() {
        return instance;
    }

    public void setWarrantId(String warrantId) {
        // Null or empty becomes "", so the query carries an empty value instead of "null".
        this.warrantId = TextUtils.isEmpty(warrantId) ? "" : warrantId;
    }

    public void setUserId(String userId) {
        this.userId = TextUtils.isEmpty(userId) ? "" : userId;
    }

    public void setServiceConfig(ServiceConfigEntity configEntity) {
        this.serviceConfig = configEntity;
        useDefaultRoute = false;
    }

    public ServiceConfigEntity getServiceConfig() {
        return this.serviceConfig;
    }

    public boolean isSdkEnabled() {
        // True only when a config is set, its ginger SDK section exists and its status is 1.
        if (serviceConfig != null) {
            ServiceConfigEntity.GingerSdkBean gingerSdk = this.serviceConfig.getGingerSdk();
            if (gingerSdk != null && gingerSdk.getStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    public void reportError(String url, String msg) {
        JSONObject json = buildErrorJson(url, msg);
        if (json == null) {
            return;
        }
        // Dynamic-route type 3 lets errors through but not route results, while type 4 lets both
        // through; any other type sends neither.
        if (useDefaultRoute) {
            postJson(json);
        } else {
            if (serviceConfig != null) {
                ServiceConfigEntity.GingerDynamicRouteBean dynamicRoute = this.serviceConfig.getGingerDynamicRoute();
                if (dynamicRoute == null) {
                    return;
                }
                int type = dynamicRoute.getType();
                if (type == 3 || type == 4) {
                    postJson(json);
                }
            }
        }
    }

    // report error
    private JSONObject buildErrorJson(String url, String msg) {
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("url", url);
            errorJson.put("platform", "android");
            errorJson.put("err", msg);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return errorJson;
    }

    public void reportRouteResult(String url, String msg) {

        if (serviceConfig == null) {
            return;
        }

        ServiceConfigEntity.GingerDynamicRouteBean dynamicRoute = this.serviceConfig.getGingerDynamicRoute();
        if (dynamicRoute == null) {
            return;
        }
        JSONObject json = buildResultJson(url, msg);
        if (json == null) {
            return;
        }
        int type = dynamicRoute.getType();
        if (type == 4) {
            postJson(json);
        }
    }

    private JSONObject buildResultJson(String url, String msg) {
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("url", url);
            errorJson.put("platform", "android");
            errorJson.put("result", msg);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return errorJson;
    }

    /**
     * Gated only by the app-SDK section's type being 4, independent of the dynamic-route settings.
     */
    public void reportAppMessage(String msg) {
        if (serviceConfig == null) {
            return;
        }
        ServiceConfigEntity.GingerAppSdkBean appSdk = this.serviceConfig.getGingerAppSdk();
        if (appSdk == null) {
            return;
        }
        JSONObject json = buildMsgJson(msg);
        if (json == null) {
            return;
        }
        int type = appSdk.getType();
        if (type == 4) {
            postJson(json);
        }
    }

    /**
     * Posts whenever the JSON builds, with no dependence on the configuration.
     */
    public void reportTask(String msg) {
        JSONObject json = buildMsgJson(msg);
        if (json == null) {
            return;
        }
        postJson(json);
    }

    private JSONObject buildMsgJson(String msg) {
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("msg", msg);
            errorJson.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return errorJson;
    }

    /**
     * Returns at once; the network work runs on the executor. The URL is built when the task runs,
     * so user or config changes made before then are already applied.
     */
    public void postJson(final JSONObject json) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String urlStr = buildUrl();
                    URL url = new URL(Config.route(urlStr));

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        connection.setConnectTimeout(5000);
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Accept-Charset", "utf-8");
                        connection.setRequestProperty("ContentType", "utf-8");
                        connection.setRequestProperty("Content-Type", "application/json");
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                        DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                        // The body is the JSON's string form encoded with the platform default
                        // charset.
                        dataOutputStream.write(String.valueOf(json).getBytes());
                        dataOutputStream.flush();
                        dataOutputStream.close();
                        // On 200, the body is read line by line into text and then discarded,
                        // draining the stream before disconnect.
                        if (connection.getResponseCode() == 200) {
                            InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());
                            try {
                                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                                String text = "";
                                String line = null;
                                while ((line = bufferedReader.readLine()) != null) {
                                    text += line + "\n";
                                }
                            } finally {
                                inputStreamReader.close();
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure, including a malformed configured report URL, is printed and
                    // dropped with no retry.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Uses the configured report URL when it is non-empty, otherwise the default base, and appends
     * the query starting with "?" as is. Here t is in milliseconds, while LogUploader sends
     * seconds.
     */
    private String buildUrl() {
        String reportBaseUrl = "https://report-server.example/bus";
        String params = String.format("?eid=59&est=59&applicationId=%s&client_type=app&user_id=%s&device_id=%s&warrant_id=%s&t=%s",
                this.appKey, this.userId, this.deviceId, this.warrantId, String.valueOf(System.currentTimeMillis()));
        if (serviceConfig != null) {
            String reportUrl = this.serviceConfig.getReportUrl();
            if (!TextUtils.isEmpty(reportUrl)) {
                return reportUrl + params;
            }
        }
        return reportBaseUrl + params;
    }

}
