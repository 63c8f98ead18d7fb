package com.lanvifen.studentshd.global.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanvifen.studentshd.global.customview.dialog.PermissionSettingDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * 权限: asking for one permission (with its purpose shown first), the dialog that sends the pupil
 * to the settings for a permission refused for good, the startup permissions, and the settings
 * pages (app details, notifications, drawing over other apps); and the record-error handling of
 * PermissionHelper.
 */
public class PermissionUtils extends PermissionHelper {

    /** The permission's answer. */
    public interface PermissionCallback {
        void onGranted();

        /** The permission was refused; a caller that only acts on a grant leaves this out. */
        default void onDenied() {
        }

        /** Called before the system asks (after the purpose was shown). */
        default void onRequest() {
        }
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Only checks: onGranted when the permission is held, onDenied when not (nothing is asked). */
    public static void checkPermission(Context context, boolean showIntro, String permission, String intro, PermissionCallback callback) {
        if (granted(context, permission)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * Asks for the permission unless it is held: the purpose (intro) is shown first when showIntro,
     * then the system asks; the answer goes to the callback.
     */
    public static void requestPermission(final Context context, boolean showIntro, String permission, String intro,
                                         final PermissionCallback callback) {
        if (granted(context, permission)) {
            callback.onGranted();
            return;
        }
        if (showIntro && !TextUtils.isEmpty(intro)) {
            ToastUtil.getInstance().showToast(context, intro);
        }
        callback.onRequest();
        AndPermission.with(context)
                .runtime()
                .permission(permission)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        callback.onGranted();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        callback.onDenied();
                    }
                })
                .start();
    }

    public static void request(Context context, boolean showIntro, String permission, String intro, PermissionCallback callback) {
        requestPermission(context, showIntro, permission, intro, callback);
    }

    public static void requestWithIntro(Context context, boolean showIntro, String permission, String intro, PermissionCallback callback) {
        requestPermission(context, showIntro, permission, intro, callback);
    }

    public static void requestWithRationale(Context context, boolean showIntro, String permission, String intro, PermissionCallback callback) {
        requestPermission(context, showIntro, permission, intro, callback);
    }

    /** The permissions the app asks for at its start: storage, recording and the camera (code: the caller's tag). */
    public static void requestPermissions(Context context, int code) {
        requestPermissions(null, context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    public static void checkStartupPermissions(Context context, int code) {
        requestPermissions(context, code);
    }

    public static void requestLocationPermission(Activity activity) {
        requestPermissions(null, activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    // ---- the settings dialog ----

    /**
     * The dialog for permissions refused for good: it names them; cancel and confirm (go to the
     * settings) run the given callbacks (null keeps the dialog's own: dismiss, open the settings).
     */
    public static PermissionSettingDialog showPermissionSettingDialog(Context context, List<String> permissions,
                                                                      PermissionSettingDialog.ButtonCallback cancel,
                                                                      PermissionSettingDialog.ButtonCallback confirm) {
        PermissionSettingDialog dialog = createPermissionSettingDialog(context, permissions, cancel, confirm);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** The same dialog, made but not shown. */
    public static PermissionSettingDialog createPermissionSettingDialog(Context context, List<String> permissions,
                                                                        PermissionSettingDialog.ButtonCallback cancel,
                                                                        PermissionSettingDialog.ButtonCallback confirm) {
        PermissionSettingDialog dialog = new PermissionSettingDialog(context);
        dialog.setContent(settingText(context, permissions));
        dialog.setCallbacks(confirm, cancel);
        return dialog;
    }

    public static PermissionSettingDialog createSettingDialog(Context context, List<String> permissions,
                                                              PermissionSettingDialog.ButtonCallback cancel,
                                                              PermissionSettingDialog.ButtonCallback confirm) {
        return createPermissionSettingDialog(context, permissions, cancel, confirm);
    }

    public static PermissionSettingDialog showSettingDialog(Context context, List<String> permissions,
                                                            PermissionSettingDialog.ButtonCallback cancel,
                                                            PermissionSettingDialog.ButtonCallback confirm) {
        return showPermissionSettingDialog(context, permissions, cancel, confirm);
    }

    /** The dialog with plain click listeners for cancel and confirm. */
    public static PermissionSettingDialog showSettingDialog(Context context, List<String> permissions,
                                                            View.OnClickListener cancel, View.OnClickListener confirm) {
        PermissionSettingDialog dialog = new PermissionSettingDialog(context);
        dialog.setContent(settingText(context, permissions));
        dialog.setButtonListeners(confirm, cancel);
        dialog.show();
        return dialog;
    }

    /**
     * A button action that is both forms at once. Callers that pass null for both buttons (keep
     * the dialog's own cancel and go-to-settings actions) land here, as this is the most specific
     * of the overloads.
     */
    public interface SettingAction extends PermissionSettingDialog.ButtonCallback, View.OnClickListener {
    }

    public static PermissionSettingDialog showSettingDialog(Context context, List<String> permissions,
                                                            SettingAction cancel, SettingAction confirm) {
        return showPermissionSettingDialog(context, permissions, cancel, confirm);
    }

    private static String settingText(Context context, List<String> permissions) {
        List<String> names = Permission.transformText(context, permissions);
        return "请在设置中开启以下权限：" + TextUtils.join("、", names);
    }

    /** The dialog's default confirm: close it and open this app's settings. */
    public static View.OnClickListener getSettingClickListener(final Context context, final PermissionSettingDialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openAppSettings(context);
            }
        };
    }

    // ---- the settings pages ----

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openNotificationSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Whether the app may draw over other apps (the eye-protection layer needs it). */
    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void openOverlayPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
