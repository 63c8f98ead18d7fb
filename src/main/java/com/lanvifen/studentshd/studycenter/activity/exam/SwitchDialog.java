/*
 * Centered, dimmed dialog that shows a message and an OK button, with an optional cancel button.
 * It can be dismissed by back or by tapping outside. The single constructor passes no cancel text
 * or listener, so the cancel button stays hidden and OK uses the full-width bottom background.
 * Clicks are routed by view id to the matching listener.
 */
package com.lanvifen.studentshd.studycenter.activity.exam;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

public class SwitchDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ButtonListener okListener;
    private ButtonListener cancelListener;

    public interface ButtonListener {
        void onAction();
    }

    public SwitchDialog(Context context, String content, String okText, ButtonListener okListener) {
        super(context, R.style.CustomDialog);
        setupDialog(context, content, okText, null, okListener, null);
    }

    /**
     * Empty content or labels leave the layout's default text in place. A non-null cancel listener
     * shows the cancel button and switches OK to the paired background.
     */
    private void setupDialog(Context context, String content, String okText, String cancelText,
                             ButtonListener okListener, ButtonListener cancelListener) {
        this.context = context;
        this.cancelListener = cancelListener;
        this.okListener = okListener;

        View dia = View.inflate(context, R.layout.dialog_race_switch_layout, null);
        TextView canceTextView = (TextView) dia.findViewById(R.id.tv_cancle);
        TextView lineTextView = (TextView) dia.findViewById(R.id.tv_ok);
        TextView contentTextView = (TextView) dia.findViewById(R.id.tv_content);

        //给dialog添加布局信息
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setDimAmount(0.75f);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        this.setContentView(dia);//设置弹出框的布局
        if (!TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
        }
        if (!TextUtils.isEmpty(okText)) {
            lineTextView.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            canceTextView.setText(cancelText);
        }
        if (this.cancelListener != null) {
            canceTextView.setVisibility(View.VISIBLE);
            canceTextView.setOnClickListener(this);
            lineTextView.setBackgroundResource(R.drawable.bg_switch_ok_selector);
        } else {
            canceTextView.setVisibility(View.GONE);
            lineTextView.setBackgroundResource(R.drawable.bg_switch_bottom_selector);
        }

        // Without an OK listener the OK button gets no click handler, so tapping it does nothing.
        if (this.okListener != null) {
            lineTextView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancle) {
            if (cancelListener != null) {
                cancelListener.onAction();
            }
        } else if (id == R.id.tv_ok) {
            if (okListener != null) {
                okListener.onAction();
            }
        }
    }

}
