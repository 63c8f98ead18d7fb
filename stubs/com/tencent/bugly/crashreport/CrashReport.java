// Stand-in for Tencent Bugly's crash report (a remote crash-report service): the members EkwStudentApp calls. It keeps
// the app id and the strategy it is given; no report is sent. The served SDK can't run under Robolectric: its upload
// thread fails there and its handler of uncaught exceptions then ends the whole process.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String appId;
    private static UserStrategy strategy;

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
    }

    public static String getAppId() {
        return appId;
    }

    public static UserStrategy getStrategy() {
        return strategy;
    }

    public static class UserStrategy {
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public String getAppChannel() {
            return appChannel;
        }
    }
}
