/*
 * Takes a web page's request to scan handwriting with the camera and sends the recognition result
 * back to the page as a "showScanRs" message. startOcrScan stores the activity, web view and the
 * extracted parameter in fields. It then goes to the UI thread and either opens the guide screen,
 * on first use, or goes straight to the camera check. When the guide closes, onActivityResult
 * continues under request code 1015: if camera permission is already granted it runs a camera
 * probe, otherwise it makes a runtime request. A successful probe or grant leads to
 * recognizeImage, whose callbacks build the JSON reply.
 */
package com.lanvifen.studentshd.studycenter.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ocr.GuideORCActivity;
import com.lanvifen.ocr.RecognizeManager;
import com.lanvifen.ocr.RecognizeRequest;
import com.lanvifen.ocr.RecognizeResult;
import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.PermissionRationaleHandler;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;
import com.lanvifen.studentshd.global.utils.StringUtils;
import com.lanvifen.studentshd.global.utils.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OCR 扫描
 */

public class OcrScanLifeJsEvent extends LifecycleJsEvent {

    /**
     * Set by each startOcrScan call and read by the permission callbacks, onActivityResult and the
     * recognition callbacks, so a newer request replaces the activity and web view that pending
     * replies will use.
     */
    private ComponentActivity activity;
    private EkwWebViewBase webView;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    Dialog permissionDialog;
    /**
     * Extracted parameter from the page, stored so the asynchronous guide and permission paths can
     * still hand it to recognizeImage later.
     */
    private String pendingParam;

    @Override
    public boolean handleEvent(String method, ComponentActivity activity, EkwWebViewBase webView, EkwJsBridge jsBridge, String params) {
        return startOcrScan(method, activity, webView, jsBridge, params);
    }

    public boolean startOcrScan(String method, ComponentActivity activity, EkwWebViewBase webView, EkwJsBridge jsBridge, String params) {
        this.activity = activity;
        this.webView = webView;

        // Read before the UI-thread hop, so every later step, including the one after the guide
        // screen returns, uses this request's value.
        pendingParam = DataUtils.getJsonString(params, "");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first-use flag is set before the guide opens, so the guide appears only
                // once; on that run, scanning continues in onActivityResult and not here.
                boolean ocrFirst = SharedPrefsUtils.isOcrFirst(activity);
                if (!ocrFirst) {
                    SharedPrefsUtils.setOcrFirst(activity, true);
                    Intent intent = new Intent(activity, GuideORCActivity.class);
                    activity.startActivityForResult(intent, 1015);
                } else {
                    checkCameraPermission();
                }
            }
        });
        // Returns true whether or not a scan ever starts; the outcome reaches the page only
        // through webView.send.
        return true;
    }

    /**
     * onGranted goes to the camera probe, while onRequest falls back to the AndPermission runtime
     * request, whose grant calls recognizeImage directly without probing.
     */
    private void checkCameraPermission() {
        PermissionUtils.requestPermission(activity, true, Manifest.permission.CAMERA, activity.getString(R.string.common_intro_camera), new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                checkCameraAndScan(pendingParam, activity);
            }

            @Override
            public void onRequest() {
                requestPermissions(activity, Manifest.permission.CAMERA);
            }
        });
    }

    /**
     * Opening the camera serves as the check. On success it is released at once so it is not held
     * while recognition runs. A null return or any exception shows the no-permission toast, and
     * nothing is sent to the page.
     */
    private void checkCameraAndScan(String id, Context context) {
        try {
            Camera mCamera = Camera.open();
            //用户已打开摄像头权限
            if (mCamera != null) {
                mCamera.release();
                recognizeImage(id);
            } else {
                //用户未打开摄像头权限
                ToastUtil.getInstance().showToastRes(context, R.string.common_camera_no_permission);
            }
        } catch (Exception e) {
            //用户未打开摄像头权限
            ToastUtil.getInstance().showToastRes(context, R.string.common_camera_no_permission);
        }
    }

    /**
     * Builds the recognition request with a fixed endpoint and version and starts it; the page
     * hears back only through the success and error callbacks below.
     */
    private void recognizeImage(final String id) {
        RecognizeManager.obtainRequest(activity)
                .setUrl("https://api.studyapp.example/stuhd//hwr/hwr")
                .setVersion("1.6.1")
                .setCallback(new RecognizeRequest.RecognizeCallback() {
                    @Override
                    public void onSuccess(RecognizeResult result) {
                        // Reply shape: status "0" plus text and recognitionId when text came back,
                        // status "1" when it is empty. In both cases the data object is attached.
                        // If a JSONException interrupts the steps, the partly filled objrs is
                        // still sent.
                        JSONObject objrs = new JSONObject();
                        JSONObject objData = new JSONObject();
                        try {
                            if (StringUtils.isNotEmpty(result.getText())) {
                                objrs.put("status", "0");
                                objData.put("", id);
                                objData.put("text", result.getText());
                                objData.put("recognitionId", result.getId());
                            } else {
                                objrs.put("status", "1");
                            }
                            objData.put("", result.getOssUrl());
                            objrs.put("data", objData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        webView.send("showScanRs", objrs.toString());
                    }

                    @Override
                    public void onError(int code, String message) {
                        // A failed recognition reaches the page as a scan that found no text.
                        webView.send("showScanRs", "{\"status\":\"1\"}");
                    }
                })
                .setH5Interface(new RecognizeRequest.H5Interface() {
                    @Override
                    public void showPage(RecognizeRequest.H5PageType pageType) {
                        // ERROR_HINT and USAGE both open the guide with startActivity, not for a
                        // result, so closing it does not re-enter the scan path in
                        // onActivityResult; other page types are ignored.
                        switch (pageType) {
                            case ERROR_HINT:
                            case USAGE: {//跳转自定义页
                                Intent intent = new Intent(activity, GuideORCActivity.class);
                                activity.startActivity(intent);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                })
                .start();
    }

    /**
     * On grant, recognition starts straight away. On denial, a permission the user has always
     * denied brings up the settings dialog; otherwise only the no-permission toast is shown.
     */
    private void requestPermissions(final Context context, String... permissionNames) {
        AndPermission.with(activity).runtime().permission(permissionNames)
                .rationale(new PermissionRationaleHandler())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        recognizeImage(pendingParam);
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                //永久拒绝
                if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                    showPermissionDeniedDialog(data);
                } else {
                    ToastUtil.getInstance().showToastRes(context, R.string.common_camera_no_permission);
                }
            }
        }).start();
    }


    /**
     * Only request code 1015, the one used for the guide, triggers work, and resultCode is not
     * checked, so backing out of the guide still moves on toward a scan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1015) {
            if (AndPermission.hasPermissions(activity, Manifest.permission.CAMERA)) {
                checkCameraAndScan(pendingParam, activity);
            } else {
                requestPermissions(activity, Manifest.permission.CAMERA);
            }
        }

    }

    /**
     * The first button dismisses the dialog and toasts the rationale string filled with the denied
     * permissions' names. The second opens the app's permission settings with request code 1,
     * which onActivityResult ignores.
     */
    private void showPermissionDeniedDialog(List<String> permissions) {
        permissionDialog = PermissionUtils.showSettingDialog(activity, permissions, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                String permissionName = activity.getString(R.string.common_message_storage_permission_rationale, TextUtils.join("", Permission.transformText(activity, permissions)));
                ToastUtil.getInstance().showToast(activity,permissionName);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                AndPermission.with(activity).runtime().setting().start(1);
            }
        });
    }
}
