/*
 * A non-cancelable two-button dialog that explains a missing permission and, by default, sends the
 * user to the settings screen. init wires the default actions: cancel closes the dialog, and
 * confirm uses the listener from PermissionUtils.getSettingClickListener, which receives this
 * dialog. Callers can then change the texts, or replace the click handling with plain listeners or
 * with ButtonCallback handlers that receive the dialog.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.StringUtils2;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;

/**
 * 权限设置dialog
 * 信息弹窗
 */

public class PermissionSettingDialog extends Dialog {

    private TextView contentText, extraText, cancelButton, confirmButton;
    private Context context;

    public PermissionSettingDialog(@NonNull Context context) {
        super(context, R.style.VipDialog);
        this.context = context;
        init(context, null);
    }

    private void init(Context c, View.OnClickListener onClickListener) {
        // The layout must be set before the findViewById calls. The second content line is hidden,
        // so only contentText shows.
        setContentView(R.layout.dialog_ordinary_one);
        contentText = (TextView) findViewById(R.id.custom_content1_tv);
        extraText = (TextView) findViewById(R.id.custom_content2_tv);
        extraText.setVisibility(View.GONE);
        cancelButton = (TextView) findViewById(R.id.custom_cancle_tv);
        confirmButton = (TextView) findViewById(R.id.custom_confirm_tv);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        getWindow().setWindowAnimations(R.style.Dialogstyle_3);
        // The width is the screen width minus 80 pixels, leaving a margin at the sides. The height
        // wraps the content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DeviceInfoUtil.getScreenWidth(c) - 80;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionSettingDialog.this.dismiss();
            }
        });

        // This default confirm action receives the dialog itself. The label set next can later be
        // replaced through setConfirmText.
        confirmButton.setOnClickListener(PermissionUtils.getSettingClickListener(c, PermissionSettingDialog.this));
        confirmButton.setText("去设置");
        TouchScaleUtils.addTouchScale(cancelButton);
        TouchScaleUtils.addTouchScale(confirmButton);
    }

    /**
     * The text goes through StringUtils2.fullWidthToHalfWidth before display, as in
     * setConfirmText. Nothing happens when context is null.
     */
    public void setContent(String content) {
        if (context == null) {
            return;
        }
        contentText.setText(StringUtils2.fullWidthToHalfWidth(content));
    }

    public void setConfirmText(String text) {
        if (context == null) {
            return;
        }
        confirmButton.setText(StringUtils2.fullWidthToHalfWidth(text));
    }

    /**
     * Replaces both handlers outright. Passing null leaves that button without any click handler,
     * including the default dismiss or settings action.
     */
    public void setButtonListeners(@Nullable View.OnClickListener confirmListener, @Nullable View.OnClickListener cancelListener) {
        confirmButton.setOnClickListener(confirmListener);
        cancelButton.setOnClickListener(cancelListener);
    }

    /**
     * Unlike setButtonListeners, a null callback keeps that button's current handler. Callbacks
     * receive the dialog, so they can dismiss it themselves; the dialog does not close on its own.
     */
    public void setCallbacks(@Nullable final ButtonCallback confirmCallback, @Nullable final ButtonCallback cancelCallback) {
        if (cancelCallback != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelCallback.onAction(PermissionSettingDialog.this);
                }
            });
        }
        if (confirmCallback != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmCallback.onAction(PermissionSettingDialog.this);
                }
            });
        }
    }

    /**
     * Click handler that receives the dialog instead of the clicked view.
     */
    public interface ButtonCallback {
        void onAction(PermissionSettingDialog dialog);
    }
}
