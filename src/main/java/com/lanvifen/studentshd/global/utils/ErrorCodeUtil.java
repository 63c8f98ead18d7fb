/*
 * Routes homework submit errors: each boolean method answers with the inherited isSpecialErrorCode
 * check, and each void method passes its arguments unchanged to one of two inherited dialogs.
 * Whether a hid is passed is the only thing that picks the dialog: the five methods that take one
 * call showHwActionDialog, and the three that do not call showHwResultDialog.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;

/**
 * 作业提交错误: the submit errors (50001, 50002) that end a homework, and the dialog that tells the
 * pupil and returns to the main screen (DialogUtil), under the names these callers use. With a hid,
 * action 1001 also marks that homework for the list's refresh.
 */
public class ErrorCodeUtil extends DialogUtil {

    /**
     * All nine predicates share this one check, so they can never disagree about a code, and
     * changing what counts as special changes every one of them at once.
     */
    public static boolean isSpecialCode(int code) {
        return isSpecialErrorCode(code);
    }

    public static boolean isSpecialError(int code) {
        return isSpecialErrorCode(code);
    }

    public static boolean isRecoverable(int code) {
        return isSpecialErrorCode(code);
    }

    public static boolean isLoginError(int code) {
        return isSpecialErrorCode(code);
    }

    public static boolean isHandledCode(int code) {
        return isSpecialErrorCode(code);
    }

    public static boolean isHandledError(int code) {
        return isSpecialErrorCode(code);
    }

    public static boolean isDialogError(int code) {
        return isSpecialErrorCode(code);
    }

    public static boolean isHwErrorCode(int code) {
        return isSpecialErrorCode(code);
    }

    public static boolean needsHandling(int code) {
        return isSpecialErrorCode(code);
    }

    /**
     * The arguments keep the inherited method's order; code and action are both ints, so swapping
     * them would still compile.
     */
    public static void handleError(Activity activity, String hid, int code, String message, boolean finishList, int action) {
        showHwActionDialog(activity, hid, code, message, finishList, action);
    }

    /**
     * Five arguments select this result-dialog overload, while a null hid passed to the
     * six-argument overload still goes to the action dialog.
     */
    public static void handleError(Activity activity, int code, String message, boolean finishList, int action) {
        showHwResultDialog(activity, code, message, finishList, action);
    }

    public static void handle(Activity activity, String hid, int code, String message, boolean finishList, int action) {
        showHwActionDialog(activity, hid, code, message, finishList, action);
    }

    public static void handle(Activity activity, int code, String message, boolean finishList, int action) {
        showHwResultDialog(activity, code, message, finishList, action);
    }

    public static void handleSpecialCode(Activity activity, String hid, int code, String message, boolean finishList, int action) {
        showHwActionDialog(activity, hid, code, message, finishList, action);
    }

    public static void handleSpecialCode(Activity activity, int code, String message, boolean finishList, int action) {
        showHwResultDialog(activity, code, message, finishList, action);
    }

    public static void handleHwError(Activity activity, String hid, int code, String message, boolean finishList, int action) {
        showHwActionDialog(activity, hid, code, message, finishList, action);
    }

    public static void showErrorDialog(Activity activity, String hid, int code, String message, boolean finishList, int action) {
        showHwActionDialog(activity, hid, code, message, finishList, action);
    }
}
