/*
 * A centered dialog telling the user that VIP access is needed. It has an OK button that closes
 * it, and a message in which the word VIP is drawn in red.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;

/**
 *  权限不够弹窗
 */

public class OpenVipPermissionDialog extends Dialog {

    public OpenVipPermissionDialog(@NonNull final Context ownerContext) {
        // Dialog Theme
        super(ownerContext, R.style.CustomProgressDialog);
        setContentView(R.layout.dialog_open_vip_permission_layout);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        getWindow().setWindowAnimations(R.style.Dialogstyle_1);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        TextView okButton = findViewById(R.id.tv_ok);
        TouchScaleUtils.addTouchScale(okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a non-Activity context the dialog always dismisses. With an Activity,
                // dismiss is skipped once the activity is destroyed.
                if (ownerContext instanceof Activity) {
                    if (!((Activity) ownerContext).isDestroyed()) {
                        OpenVipPermissionDialog.this.dismiss();
                    }
                } else {
                    OpenVipPermissionDialog.this.dismiss();
                }
            }
        });

        TextView contentText = findViewById(R.id.tv_content);
        // The string resource must contain VIP, otherwise indexOf returns -1 and setSpan throws.
        // Only the first occurrence is colored, covering its three characters; for example, in
        // "Open VIP now" the span runs from 5 to 8.
        String hitText = ownerContext.getResources().getString(R.string.str_dialog_open_vip_hit);
        SpannableStringBuilder builder = new SpannableStringBuilder(hitText);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ownerContext.getResources().getColor(R.color.hw_common_red));
        // Exclusive at both ends, so text inserted at either edge is not colored.
        builder.setSpan(redSpan, hitText.indexOf("VIP"), hitText.indexOf("VIP") + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(builder);
    }
}
