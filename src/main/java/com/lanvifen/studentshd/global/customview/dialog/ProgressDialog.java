/*
 * Builds a modal loading dialog entirely in code, with no layout file: a vertical box holding a
 * spinner above a message line, shown with the CustomProgressDialog style. Neither the back key
 * nor a tap outside closes it, so the caller must dismiss it. The text can be changed while it is
 * open through setMessage.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

/**
 * 转圈加一行文字的等待弹窗，返回键不可取消
 */
public class ProgressDialog extends Dialog {

    /**
     * Kept as a field so setMessage can replace the text after construction, including while the
     * dialog is showing.
     */
    private final TextView messageView;

    public ProgressDialog(Context context) {
        this(context, "加载中...");
    }

    public ProgressDialog(Context context, String message) {
        super(context, R.style.CustomProgressDialog);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 20dp converted to pixels and truncated; at density 3 this is 60px on every side.
        int pad = (int) (20 * density);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(0xCC000000);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setText(message);
        content.addView(messageView);
        setContentView(content);
        // With both flags off, only a call to dismiss() closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
