/*
 * Stand-in for the MobPush SDK (com.mob.pushsdk, not served), a push service: keeps the receivers
 * and the device's alias, and answers an alias change to the receivers as the service would
 * (operation 1 = set, error code 0). No push server is reached, so no message arrives.
 */
package com.mob.pushsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

public class MobPush {

    private static final List<MobPushReceiver> receivers = new ArrayList<>();
    private static String alias;

    public static synchronized void addPushReceiver(MobPushReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static synchronized void setAlias(final String newAlias) {
        alias = newAlias;
        final List<MobPushReceiver> targets = new ArrayList<>(receivers);
        final Context context = MobSDK.getContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MobPushReceiver receiver : targets) {
                    receiver.onAliasCallback(context, newAlias, 1, 0);
                }
            }
        });
    }
}
