/*
 * Stand-in for the Xiaomi push SDK's receiver base (com.xiaomi.mipush.sdk, not served): a
 * BroadcastReceiver that hands each push event it receives to the matching callback. The push
 * service itself is not here; an event is an Intent with one of the actions below whose extra
 * "message" holds a MiPushMessage or MiPushCommandMessage.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_PASS_THROUGH = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.xiaomi.mipush.MESSAGE_CLICKED";
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";
    public static final String ACTION_REGISTER_RESULT = "com.xiaomi.mipush.REGISTER_RESULT";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        switch (intent.getAction()) {
            case ACTION_PASS_THROUGH:
                if (message instanceof MiPushMessage) onReceivePassThroughMessage(context, (MiPushMessage) message);
                break;
            case ACTION_NOTIFICATION_ARRIVED:
                if (message instanceof MiPushMessage) onNotificationMessageArrived(context, (MiPushMessage) message);
                break;
            case ACTION_NOTIFICATION_CLICKED:
                if (message instanceof MiPushMessage) onNotificationMessageClicked(context, (MiPushMessage) message);
                break;
            case ACTION_COMMAND_RESULT:
                if (message instanceof MiPushCommandMessage) onCommandResult(context, (MiPushCommandMessage) message);
                break;
            case ACTION_REGISTER_RESULT:
                if (message instanceof MiPushCommandMessage) onReceiveRegisterResult(context, (MiPushCommandMessage) message);
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
