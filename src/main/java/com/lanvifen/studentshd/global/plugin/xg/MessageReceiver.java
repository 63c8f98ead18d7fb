/*
 * Receives callbacks from the XG push library and turns them into app actions. The unregister, tag
 * and registration results build a status text that is logged and then handed to show(). A clicked
 * notification that has custom content opens LanvifenPushHanderAct with that content and reports a
 * "clicked" event. A shown notification whose content parses as JSON may add one to the
 * "push_message" count kept in AppPrefs, then reports "received" and sends the broadcast held in
 * the intent field. A pass-through message whose JSON "act_type" is "engineconfig" makes the
 * application refresh its config.
 */
package com.lanvifen.studentshd.global.plugin.xg;

import android.content.Context;
import android.content.Intent;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.constants.UmengEventReporter;
import com.lanvifen.studentshd.global.utils.AppPrefs;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Carries only an action string and no extras, so listeners can tell only that something
     * arrived; this one instance is re-sent for every shown notification that parses as JSON.
     */
    private Intent intent = new Intent("com.lanvifen.student.activity.push.message");
    public static final String LogTag = "TPushReceiver";

    /**
     * The unregister, tag, registration and text-message callbacks pass their status text here
     * after logging it; the body is empty.
     */
    private void show(Context context, String text) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        LogUtils.e(LogTag, "反注册==================>");
        // A null context ends the callback after the header log line, before any status text is
        // built.
        if (context == null) {
            return;
        }
        String text = "";
        // Any code other than the library's success value is appended to the text, so errorCode 2
        // gives a text ending in "2".
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        LogUtils.print(LogTag, text);
        show(context, text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        LogUtils.e(LogTag, "设置tag==================>");
        if (context == null) {
            return;
        }
        String text = "";
        // The tag name is quoted inside the text; a null tagName shows up as the word null through
        // string concatenation.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        LogUtils.print(LogTag, text);
        show(context, text);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        LogUtils.e(LogTag, "删除tag==================>");
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        LogUtils.print(LogTag, text);
        show(context, text);
    }

    // 通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        LogUtils.e(LogTag, "通知点击回调 actionType=1为该消息被清除，actionType=0为该消息被点击=================>");
        // Both checks must come before getActionType or getCustomContent, which would otherwise be
        // called on null.
        if (context == null || message == null) {
            return;
        }
        LogUtils.e(LogTag, "=================1=======>");
        // Only the clicked type opens a screen; the deleted type is just logged, and any other
        // action type is ignored.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            LogUtils.e(LogTag, "======打开===========2=======>");
            String customContent = message.getCustomContent();
            // A missing or empty custom content means no activity is started and no click event is
            // reported.
            if (customContent != null && customContent.length() != 0) {
                LogUtils.e(LogTag, "========打开==========3==========>" + customContent);
                Intent intent = new Intent(context, LanvifenPushHanderAct.class);
                // Passes false for isLaucherstart and the raw custom-content string as pushMsg.
                intent.putExtra("isLaucherstart", false);
                intent.putExtra("pushMsg", customContent);

                // A receiver's context is not an activity, and Android refuses to start an
                // activity from such a context unless this flag is set.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Reported only after startActivity returns, so an exception there skips the
                // report.
                UmengEventReporter.reportJsonEvent(context, customContent, "clicked");
            }
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            LogUtils.e(LogTag, "==========取消=======4=======>");
        }

    }

    // 通知展示回调
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult result) {
        if (context == null || result == null) {
            return;
        }
        String customContent = result.getCustomContent();//获取信鸽自定义参数里面的内容
        LogUtils.e(LogTag, "onNotifactionShowedResult==========XGPushBaseReceiver============>" + customContent);
        if (customContent != null && customContent.length() != 0) {
            JSONObject object;
            try {
                // Content that is not a JSON object jumps to the catch block, so there is no count
                // change, no report and no broadcast.
                object = new JSONObject(customContent);
                if (object.has("jump")) {
                    String pushIsBox = object.getString("jump");
                    if ("msg_box".equals(pushIsBox)) {
                        // Read, add one and write back; a stored value of 3 becomes 4.
                        int pushMsgTotal = AppPrefs.getPushValue(context, "push_message");
                        pushMsgTotal = pushMsgTotal + 1;
                        AppPrefs.setPushValue(context, "push_message", pushMsgTotal);
                    }
                }
                // Runs for every payload that parses, whether or not "jump" is "msg_box".
                UmengEventReporter.reportJsonEvent(context, customContent, "received");
                context.sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Built from the message's toString and passed to show() at the end, whatever happens with
        // the JSON.
        String text = "收到消息:" + message.toString();
        String content = message.getContent();//直接获取自定义参数里面的内容，
        LogUtils.e(LogTag, "收到消息==================>" + content);
        if (content != null && content.length() != 0) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(content);
                // isNull is true both when the key is missing and when it holds JSON null, so
                // either case skips the branch.
                if (!jsonObject.isNull("act_type")) {
                    String actType = jsonObject.getString("act_type");
                    if ("engineconfig".equals(actType)) {
                        EkwStudentApp.getInstance().refreshConfig();
                    }
                    // Logs any act_type value, not only "engineconfig".
                    LogUtils.print(LogTag, "get custom value:" + actType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtils.print(LogTag, text);
        show(context, text);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        LogUtils.e(LogTag, "注册==================>");
        // Either null ends the callback, so the status text is never built or logged.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            // The register result object is put into the text through its toString.
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        LogUtils.print(LogTag, text);
        show(context, text);
    }
}
