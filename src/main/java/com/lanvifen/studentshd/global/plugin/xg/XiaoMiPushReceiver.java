/*
 * Handles callbacks from the MiPush library in the same way as the XG receiver. A clicked
 * notification opens LanvifenPushHanderAct with the message's extras, turned into JSON text by
 * JsonBuilder, and reports "clicked". An arrived notification whose extras parse as JSON may raise
 * the "push_message" count in AppPrefs, then reports "received" and sends the broadcast.
 * Pass-through, command and registration results call the superclass method and are logged.
 */
package com.lanvifen.studentshd.global.plugin.xg;

import android.content.Context;
import android.content.Intent;

import com.lanvifen.ekwplugins.utils.JsonBuilder;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiPushReceiver extends PushMessageReceiver {
    /**
     * Uses the same action as MessageReceiver, so one listener hears arrivals from both push
     * libraries.
     */
    private Intent intent = new Intent("com.lanvifen.student.activity.push.message");
    public static final String LogTag = "TPushReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        // The superclass call runs first; the message is then only logged.
        super.onReceivePassThroughMessage(context, miPushMessage);
        LogUtils.e(LogTag, "onReceivePassThroughMessage=============miPushMessage===========>" + JsonBuilder.toJsonString(miPushMessage));
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        // The message is logged both before and after the superclass call, so any change the
        // superclass makes to it shows in the second log line.
        LogUtils.e(LogTag, "onNotificationMessageClicked=============miPushMessage===0========>" + JsonBuilder.toJsonString(miPushMessage));
        super.onNotificationMessageClicked(context, miPushMessage);
        LogUtils.e(LogTag, "onNotificationMessageClicked=============miPushMessage====1=======>" + JsonBuilder.toJsonString(miPushMessage));
        // This check comes after the logging and the superclass call, which therefore run even for
        // a null message.
        if (context == null || miPushMessage == null) {
            return;
        }

        // pushMsg here holds the extras map written as JSON text, while MessageReceiver passes the
        // library's own custom-content string.
        String customContent = JsonBuilder.toJsonString(miPushMessage.getExtra());
        // A null or empty string from toJsonString means no activity is started and nothing is
        // reported.
        if (customContent != null && customContent.length() != 0) {
            Intent intent = new Intent(context, LanvifenPushHanderAct.class);
            intent.putExtra("isLaucherstart", false);
            intent.putExtra("pushMsg", customContent);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The flag added above is needed because a receiver's context is not an activity.
            context.startActivity(intent);
            UmengEventReporter.reportJsonEvent(context, customContent, "clicked");
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        // The superclass runs before the null check, so it also sees null arguments.
        super.onNotificationMessageArrived(context, miPushMessage);
        // 通知展示回调
        if (context == null || miPushMessage == null) {
            return;
        }
        LogUtils.e(LogTag, "onNotificationMessageArrived================miPushMessage======>" + JsonBuilder.toJsonString(miPushMessage));

        String customContent = JsonBuilder.toJsonString(miPushMessage.getExtra());
        LogUtils.e(LogTag, "customContent==========miPushMessage============>" + customContent);
        if (customContent != null && customContent.length() != 0) {
            JSONObject object;
            try {
                // If the JSON text does not parse, the catch block runs, so the count, the report
                // and the broadcast are all skipped.
                object = new JSONObject(customContent);
                if (object.has("jump")) {
                    String pushIsBox = object.getString("jump");
                    if ("msg_box".equals(pushIsBox)) {
                        // Read, add one and write back; a stored value of 5 becomes 6.
                        int pushMsgTotal = AppPrefs.getPushValue(context, "push_message");
                        pushMsgTotal = pushMsgTotal + 1;
                        AppPrefs.setPushValue(context, "push_message", pushMsgTotal);
                    }
                }
                // Reported and broadcast for every payload that parses, even when "jump" is
                // missing or is not "msg_box".
                UmengEventReporter.reportJsonEvent(context, customContent, "received");
                context.sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onCommandResult(context, miPushCommandMessage);
        // Command results are only passed to the superclass and logged.
        LogUtils.e(LogTag, "onCommandResult=============miPushCommandMessage===========>" + JsonBuilder.toJsonString(miPushCommandMessage));
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
        // Registration results are only passed to the superclass and logged.
        LogUtils.e(LogTag, "onReceiveRegisterResult=============miPushCommandMessage===========>" + JsonBuilder.toJsonString(miPushCommandMessage));
    }
}
