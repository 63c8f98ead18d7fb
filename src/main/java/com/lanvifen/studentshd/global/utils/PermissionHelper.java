/*
 * Requests runtime permissions through AndPermission and turns speech-scoring error tags into
 * user-facing messages. handleRecordError sends a "DEVICE ERR" to a record-audio permission
 * request on the first attempt (reqCount 0) and shows a toast on later ones; other errors go
 * through getScoreErrorMessage. On grant, requestPermissions initialises the app folders. On
 * denial it stores readable permission names in the static deniedPermissions, then either shows a
 * settings dialog for permanently denied permissions or shows a toast and finishes the Activity.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.PermissionSettingDialog;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogOne;
import com.lanvifen.utils.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public class PermissionHelper {

    /**
     * Readable names from the most recent denial, filled in onDenied and joined into the denial
     * toast text.
     */
    private static List<String> deniedPermissions ;

    /** 录音错误处理 */
    public static void handleRecordError(final Context context, String errorMes, int reqCount, PermissionSettingDialog dialog){
        if (context == null){
            return;
        }
        // A null errorMes does nothing.
        if (errorMes != null) {
                if (errorMes.contains("DEVICE ERR")) {
                    if (reqCount == 0) {
                        requestRecordPermission(dialog, context);
                    } else {
                        ToastUtil.getInstance().showToast(context, errorMes.replace("DEVICE ERR", "设备故障，请检查录音设备是否允许开启"));
                    }
                } else {
                    ToastUtil.getInstance().showToast(context, PermissionHelper.getScoreErrorMessage(context, errorMes));
                }
        }
    }

    public static void requestRecordPermission(PermissionSettingDialog dialog, final Context context){
        if (context == null){
            return;
        }
        try {
            // Any exception thrown while starting the request is swallowed.
            PermissionHelper.requestPermissions(dialog, context, "android.permission.RECORD_AUDIO");
        } catch (Exception e1) {

        }
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(PermissionSettingDialog dialog, final Context context, final String... permissions) {
        final boolean[] result = {false};
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {

                    @Override
                    public void onAction(List<String> list) {
                        result[0] = true;
                        EkwStudentApp.getInstance().initFolders();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        result[0] = false;
                        deniedPermissions = Permission.transformText(context, list);
                        // For permissions the user has permanently refused, a settings dialog is
                        // shown. Its first button shows a restart notice, whose confirm finishes
                        // the Activity, only when the main screen is not alive. Its second button
                        // opens the app's permission settings with request code 111.
                        if (AndPermission.hasAlwaysDeniedPermission(context, list)) {
                            PermissionUtils.showPermissionSettingDialog(context, list,
                                    new PermissionSettingDialog.ButtonCallback() {
                                        @Override
                                        public void onAction(PermissionSettingDialog dialog) {
                                            if (!EkwStudentApp.getInstance().mainIsLive()) {
                                                // context is cast to Activity here, so this path
                                                // needs an Activity.
                                                OrdinaryDialogOne dialog1 = new OrdinaryDialogOne((Activity) context, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        if (context instanceof Activity){
                                                             ((Activity)context).finish();
                                                        }
                                                    }
                                                });
                                                dialog1.setConfirmText("我知道了");
                                                dialog1.setContentAndSecond(false, "检测到权限发生变化，为确保应用正常使用，请重新启动应用","");
                                                dialog1.hideCancelButton();
                                                dialog1.show();
                                            }
                                        }
                                    },
                                    new PermissionSettingDialog.ButtonCallback() {
                                        @Override
                                        public void onAction(PermissionSettingDialog dialog) {
                                            dialog.dismiss();
                                            AndPermission.with(context)
                                                    .runtime()
                                                    .setting()
                                                    .start(111);
                                        }
                                    }); // 如果设用户设置需要，弹窗引导用户到设置页面。
                        } else {
                            // Otherwise the denied names are joined with "、" into the rationale
                            // string and shown in a toast, and an Activity context is finished.
                            String deniedMessage = context.getString(R.string.common_message_storage_permission_rationale, TextUtils.join("、", deniedPermissions));
                            ToastUtils.showToast(deniedMessage);
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    }
                }).start();

    }

    public static boolean isScoreError(String errorMes) {
        if (!TextUtils.isEmpty(errorMes)) {
            // True when any of the three scoring tags is present; null or empty input gives false.
            if (errorMes.contains("TEXT VOC") || errorMes.contains("TEXT EMPTY") || errorMes.contains("TEXT TOO LONG")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static String getScoreErrorMessage(Context context, String errorMes) {
        // 将评测返回的错误标识替换为提示文字
        String errorMessage = errorMes;
        // errorMes must not be null, because isEmpty would throw. An empty message becomes a fixed
        // engine-timeout text.
        if (errorMes.isEmpty()) {
            errorMessage = "评测网络超时(ENGINE ERR)";
        } else {
            // Only the first matching tag, checked in this order, is replaced. "TEXT VOC: abc"
            // keeps ": abc" with the tag swapped for the support hint. "DEVICE ERR" replaces the
            // whole message with a resource string, and an unknown text is returned unchanged.
            if (errorMes.contains("TEXT VOC")) {
                errorMessage = errorMes.replace("TEXT VOC", "评分失败，请联系客服处理");
            } else if (errorMes.contains("TEXT EMPTY")) {
                errorMessage = errorMes.replace("TEXT EMPTY", "评分失败，请联系客服处理");
            } else if (errorMes.contains("TEXT TOO LONG")) {
                errorMessage = errorMes.replace("TEXT TOO LONG", "评分失败，请联系客服处理");
            } else if (errorMes.contains("DEVICE ERR")){
                errorMessage = context.getString(R.string.is_open_permission_str);
            }
        }
        return errorMessage;
    }

    /** Whether a recording error is the text's (it can't be scored), not the engine's. */
    public static boolean check(String errorMes) {
        return isScoreError(errorMes);
    }
}
