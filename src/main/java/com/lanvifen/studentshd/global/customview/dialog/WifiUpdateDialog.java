/*
 * Builds a fixed confirm-or-cancel prompt with a top image and content text, centred over a dimmed
 * background. Both actions come from the caller's listeners. Back presses and outside touches are
 * turned off, so the dialog closes only through dismiss.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.ScreenUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;

public class WifiUpdateDialog extends Dialog {

    private TextView contentText, cancelText, confirmText;
    private Context context;
    private int width;
    private ImageView topImage;

    /**
     * Binds the views from the layout set in the constructor; both buttons get the touch-scale
     * effect from TouchScaleUtils.
     */
    private void initViews(@NonNull View.OnClickListener cancelListener, @NonNull View.OnClickListener confirmListener) {
        topImage = findViewById(R.id.iv_wifi_top);
        contentText = findViewById(R.id.tv_wifi_content);
        cancelText = findViewById(R.id.tv_wifi_cancel);
        confirmText = findViewById(R.id.tv_wifi_confirm);

        cancelText.setOnClickListener(cancelListener);
        confirmText.setOnClickListener(confirmListener);

        TouchScaleUtils.addTouchScale(confirmText);
        TouchScaleUtils.addTouchScale(cancelText);
    }


    public WifiUpdateDialog(@NonNull Context context, @NonNull View.OnClickListener cancelListener, @NonNull View.OnClickListener confirmListener) {
        super(context, R.style.VipDialog);
        this.context = context;
        setContentView(R.layout.wifi_updateversion_dialog);
        Window dialogWindow = getWindow();

        dialogWindow.setWindowAnimations(R.style.Dialogstyle_5);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setDimAmount(.75f);

        initViews(cancelListener, confirmListener);

        // Narrower than the other update dialogs: screen width less the pixel value of 100 dip,
        // e.g. 1080 px at density 2 gives 880 px. The result is also kept in width.
        lp.width = DeviceInfoUtil.screenWidth - ScreenUtil.dipToPx(context, 100);
        width = lp.width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

}
