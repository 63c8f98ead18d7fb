/*
 * Stand-in for the XG push SDK's manager (com.tencent.android.tpush, not served). The push service
 * can't be had here; the SDK only counts an activity's stop for its statistics, which this keeps.
 */
package com.tencent.android.tpush;

import android.app.Activity;

public class XGPushManager {
    private static String lastStoppedActivity;

    private XGPushManager() {
    }

    public static void onActivityStoped(Activity activity) {
        lastStoppedActivity = activity == null ? null : activity.getClass().getName();
    }

    public static String getLastStoppedActivity() {
        return lastStoppedActivity;
    }
}
