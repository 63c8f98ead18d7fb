// Stand-in for ServiceConfigEntity of the SingSound evaluation SDK (vendor jar, not served by any registry):
// the service configuration that the report server hands out (SDK switch and log level, route
// and app-report types, report address), read from its JSON.
package com.core.entity;

import org.json.JSONObject;

public class ServiceConfigEntity {

    private GingerSdkBean gingerSdk;
    private GingerDynamicRouteBean gingerDynamicRoute;
    private GingerAppSdkBean gingerAppSdk;
    private String reportUrl;

    public static ServiceConfigEntity fromJson(JSONObject json) {
        ServiceConfigEntity e = new ServiceConfigEntity();
        JSONObject sdk = json.optJSONObject("gingerSdk");
        if (sdk != null) {
            e.gingerSdk = new GingerSdkBean(sdk.optInt("status"), sdk.optInt("logLevel", 3));
        }
        JSONObject route = json.optJSONObject("gingerDynamicRoute");
        if (route != null) {
            e.gingerDynamicRoute = new GingerDynamicRouteBean(route.optInt("type"));
        }
        JSONObject app = json.optJSONObject("gingerAppSdk");
        if (app != null) {
            e.gingerAppSdk = new GingerAppSdkBean(app.optInt("type"));
        }
        e.reportUrl = json.optString("reportUrl", null);
        return e;
    }

    public GingerSdkBean getGingerSdk() {
        return gingerSdk;
    }

    public GingerDynamicRouteBean getGingerDynamicRoute() {
        return gingerDynamicRoute;
    }

    public GingerAppSdkBean getGingerAppSdk() {
        return gingerAppSdk;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public static class GingerSdkBean {
        private final int status;
        private final int logLevel;

        GingerSdkBean(int status, int logLevel) {
            this.status = status;
            this.logLevel = logLevel;
        }

        public int getStatus() {
            return status;
        }

        public int getLogLevel() {
            return logLevel;
        }
    }

    public static class GingerDynamicRouteBean {
        private final int type;

        GingerDynamicRouteBean(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static class GingerAppSdkBean {
        private final int type;

        GingerAppSdkBean(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
