/*
 * Shows a PermissionSettingDialog listing the runtime permissions being requested, as the
 * Rationale step of the yanzhenjie permission library. showRationale stores the executor and the
 * dialog in fields that the two button listeners read, so the listeners act on the most recent
 * request. Confirm resumes the request, cancel stops it, and both dismiss the dialog.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.PermissionSettingDialog;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public final class PermissionRationaleHandler implements Rationale<List<String>> {
    PermissionSettingDialog dialog;
    RequestExecutor requestExecutor;

    private View.OnClickListener positiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 用户确认了，那么执行请求。
            requestExecutor.execute();
            dialog.dismiss();
        }
    };

    private View.OnClickListener negativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 用户取消了
            requestExecutor.cancel();
            dialog.dismiss();
        }
    };

    @Override
    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        this.requestExecutor = executor;
        // Permission.transformText turns the permission list into readable names, which are joined
        // one per line into the resource string.
        String message = context.getString(R.string.message_permission_rationale, TextUtils.join("\n", Permission.transformText(context, permissions)));
        dialog = new PermissionSettingDialog(context);
        dialog.setContent(message);
        dialog.setConfirmText("恢复");
        dialog.setButtonListeners(positiveListener, negativeListener);
        dialog.show();
    }
}
