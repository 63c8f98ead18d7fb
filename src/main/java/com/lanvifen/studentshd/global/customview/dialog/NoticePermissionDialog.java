/*
 * A centered, dimmed dialog asking the user to turn on notifications, with a close icon and one
 * confirm button. Below Android KitKat the confirm button only closes the dialog. From KitKat on
 * it opens the notification settings through PermissionUtils and then closes.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.PermissionUtils;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;

/**
 *   开启权限弹窗
 */

public class NoticePermissionDialog extends Dialog {

    private TextView confirmButton;
    private ImageView closeButton;

    public NoticePermissionDialog(@NonNull final Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_notice_permission_layout_hd);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        getWindow().setWindowAnimations(R.style.Dialogstyle_1);
        setCancelable(true);
        // Back dismisses the dialog, but taps outside it do not.
        setCanceledOnTouchOutside(false);
        confirmButton = findViewById(R.id.tv_ok);
        TouchScaleUtils.addTouchScale(confirmButton);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setKnownButton();
        } else {
            setPermissionButton(context);
        }
    }

    /**
     * Public so callers can rebind the button. Each call replaces the previous click listener and
     * label.
     */
    public void setPermissionButton(final Context context) {
        confirmButton.setText("立即开启");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings are opened before dismiss, using the context passed to the constructor.
                PermissionUtils.openNotificationSetting(context);
                dismiss();
            }
        });
    }

    /**
     * Used below KitKat. The button only closes the dialog and opens nothing.
     */
    public void setKnownButton() {
        confirmButton.setText("知道了");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
