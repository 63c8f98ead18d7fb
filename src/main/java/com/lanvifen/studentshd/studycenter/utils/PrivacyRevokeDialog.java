/*
 * Shows a confirmation dialog when a web page asks to withdraw consent to the privacy agreement.
 * Cancel only dismisses it. Confirm finishes the app's activities through the application object
 * without resetting the token, then sets the start-view-shown preference. The event always reports
 * as handled, even when the activity is finishing and no dialog appears.
 */
package com.lanvifen.studentshd.studycenter.utils;

import androidx.activity.ComponentActivity;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogTwo;
import com.lanvifen.studentshd.global.utils.SharedPrefsUtils;

public class PrivacyRevokeDialog extends LifecycleJsEvent {

    @Override
    public boolean handleEvent(String method, ComponentActivity activity, EkwWebViewBase webView, EkwJsBridge jsBridge, String params) {
        return showRevokeConfirm(method, activity, webView, jsBridge, params);
    }


    public boolean showRevokeConfirm(String method, ComponentActivity activity, EkwWebViewBase webView, EkwJsBridge jsBridge, String params) {
        OrdinaryDialogTwo dialog = new OrdinaryDialogTwo(activity);
        // The dialog is constructed before this check, but it is configured and shown only while
        // the activity is not finishing; either way the method returns true.
        if (activity != null && !activity.isFinishing()) {
            dialog.setCancelText("");
            dialog.setSureText("");
            dialog.setTitleText("");
            dialog.setContentText("如选择撤回对《隐私协议》的同意，将自动退出示例学生HD,是否确认撤回同意？");
            dialog.show();
            dialog.setButtonListener(new OrdinaryDialogTwo.ButtonListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onSure() {
                    // Activities are finished first, then the preference is written using the same
                    // activity as context, then the dialog is dismissed.
                    EkwStudentApp.getInstance().finishAllWithoutResetToken(false);
                    SharedPrefsUtils.setStartViewShown(activity, true);
                    dialog.dismiss();
                }
            });
        }
        return true;
    }
}
