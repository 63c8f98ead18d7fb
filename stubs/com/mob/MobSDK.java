/*
 * Stand-in for the MobTech SDK core (com.mob, not served), behind its share and push services:
 * keeps the application context and the user's answer to the privacy policy, which the share and
 * push stand-ins read; submitting the answer completes at once, as the service's acknowledgement.
 */
package com.mob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobSDK {

    private static Context context;
    private static volatile boolean policyGranted;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }

    public static void submitPolicyGrantResult(final boolean granted, final OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(null);
                }
            });
        }
    }
}
