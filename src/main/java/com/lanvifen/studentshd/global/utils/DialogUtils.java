package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 对话框: the app's common dialogs (DialogUtil) under the names these callers use.
 */
public class DialogUtils extends DialogUtil {

    /** A visitor is shown the login hint instead; returns whether it was (the caller then stops). */
    public static boolean showTouristLoginDialog(Activity activity) {
        return checkTouristLogin(activity);
    }

    public static boolean showHelpDialog(Activity activity) {
        return checkTouristLogin(activity);
    }

    /** Levels past the first are for logged-in pupils: a visitor gets the login hint. */
    public static boolean isLevelLimited(Activity activity) {
        return checkTouristLogin(activity);
    }

    /** A submit error that ends the homework (isSpecialErrorCode). */
    public static boolean isVipErrorCode(int code) {
        return isSpecialErrorCode(code);
    }

    public static void showHwExitDialog(Activity activity, String hid, int code, String content, boolean finishSelf, int action) {
        showHwActionDialog(activity, hid, code, content, finishSelf, action);
    }

    public static void showHwExitDialog(Activity activity, int code, String content, boolean finishSelf, int action) {
        showHwResultDialog(activity, code, content, finishSelf, action);
    }

    public static void showToast(Context context, String message) {
        ToastUtil.getInstance().showToast(context, message);
    }
}
