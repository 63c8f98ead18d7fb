/*
 * Saves a tapped push notification's JSON payload and then opens it. The payload goes into shared
 * preferences with a clicked flag, the activity closes, and then it either opens the payload at
 * once or relaunches the welcome screen. The saved pair acts as a one-shot mailbox: checkPush
 * reads it, clears both entries and hands the JSON to PushJumpParams.openPush, so a message opens
 * at most once. The two-argument checkPush lets other screens empty the mailbox unless isHandler
 * excludes them.
 */
package com.lanvifen.studentshd.global.plugin.xg;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvifen.studentshd.global.utils.PushJumpParams;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.login.activity.UserBaseNoLoginAct;
import com.lanvifen.studentshd.login.activity.WelAct;
import com.lanvifen.studentshd.main.activity.MainHDActivity;
import com.lanvifen.studentshd.main.activity.base.BaseLanvifenWebViewAct;
import com.lanvifen.studentshd.main.activity.base.SoundEngineAct;

/**
 *  描述:处理推送点击并跳转的Activity
 */
public class LanvifenPushHanderAct extends Activity {

    /**
     * Used both as the intent extra key and as the preference key the payload is stored under.
     */
    public static final String PUSH_MSG = "pushMsg";
    public static final String IS_CLICK_PUSH_MSG = "isClickPushMsg";
    public static final String STUDY_PUSH_MSG = "study_push_msg";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlerPushOp(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the same handling when the activity is reused for a later tap, reading the new
        // intent rather than getIntent().
        handlerPushOp(intent);
    }

    private void handlerPushOp(Intent intent) {
        String json = null;
        if (intent != null && intent.hasExtra(PUSH_MSG)) {
            try {
                json = intent.getStringExtra(PUSH_MSG);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // With no payload there is nothing to store, so the activity just closes and the saved
        // state is left as it was.
        if (TextUtils.isEmpty(json)) {
            finish();
            return;
        }
        SharedPrefsUtils.setPushFlag(this, IS_CLICK_PUSH_MSG, true);
        SharedPrefsUtils.setPushString(this, PUSH_MSG, json);
        finish();
        // An absent extra counts as true. False relaunches the welcome screen with the same extra,
        // leaving the stored message for a later checkPush call.
        boolean isLauncherStart = intent.getBooleanExtra("isLaucherstart", true);
        if (isLauncherStart) {
            checkPush(this);
        } else {
            Intent start = new Intent(Intent.ACTION_MAIN);
            start.addCategory(Intent.CATEGORY_LAUNCHER);
            start.putExtra("isLaucherstart", isLauncherStart);
            start.setComponent(new ComponentName(getPackageName(), WelAct.class.getCanonicalName()));
            start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(start);
        }
    }

    /**
     * False for an empty name or null context, and also for MainHDActivity's simple name or the
     * three excluded activity types. For example, ("MainHDActivity", ctx) keeps the message
     * stored.
     */
    private static boolean isHandler(Context context, String actName) {
        if (TextUtils.isEmpty(actName) || context == null) {
            return false;
        }
        return !(actName.equals(MainHDActivity.class.getSimpleName())
                || context instanceof SoundEngineAct
                || context instanceof BaseLanvifenWebViewAct
                || context instanceof UserBaseNoLoginAct);
    }

    public static void checkPush(Context context) {
        try {
            if (context == null) {
                return;
            }
            boolean isClickPush = SharedPrefsUtils.getPushFlag(context, IS_CLICK_PUSH_MSG, false);
            if (isClickPush) {
                String pushMsg = SharedPrefsUtils.getPushString(context, PUSH_MSG, null);
                // An empty stored payload returns here without clearing the flag.
                if (TextUtils.isEmpty(pushMsg)) {
                    return;
                }
                // Both entries are cleared before opening, so a repeat call finds nothing even if
                // openPush throws.
                SharedPrefsUtils.setPushFlag(context, IS_CLICK_PUSH_MSG, false);
                SharedPrefsUtils.setPushString(context, PUSH_MSG, null);
                PushJumpParams.openPush(context, pushMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void checkPush(String actName, Context context) {
        if (isHandler(context, actName)) {
            checkPush(context);
        }
    }
}
