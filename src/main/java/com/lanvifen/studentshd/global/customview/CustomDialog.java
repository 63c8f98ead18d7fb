/*
 * A centered, cancelable dialog built from dialog_layout. The constructor looks up its views and
 * sets up the cancel button with the 取消 label and no listener. setCancelButton swaps the text and
 * handler. A cancel click first calls the listener, if there is one, and then always dismisses the
 * dialog.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

/**
 * desc: dialog view 类
 */
public class CustomDialog extends Dialog {
    /**
     * 标题,确定按钮，取消按钮
     */
    private TextView titleView;
    private Button okButton, cancelButton;
    private View hLine, vLine;
    private LinearLayout buttonLayout;
    private ProgressBar progressBar;

    public CustomDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.dialog_layout);
        // Gravity is set on the window's live attributes, so the dialog is centered when it is
        // shown.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(true);
        titleView = findViewById(R.id.title);
        cancelButton = findViewById(R.id.cancle);
        okButton = findViewById(R.id.ok);
        vLine = findViewById(R.id.vline);
        hLine = findViewById(R.id.hline);
        buttonLayout = findViewById(R.id.dialog_btn_layout);
        progressBar = findViewById(R.id.progressbar_show);
        setCancelButton("取消", null);
    }

    public void setCancelButton(String title, final OnButtonClickListener listener) {
        cancelButton.setText(title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the dialog still showing.
                if (listener != null)
                    listener.onClick2(cancelButton, CustomDialog.this);
                dismiss();
            }
        });
    }

    /**
     * Gets the clicked button and the dialog that owns it.
     */
    public interface OnButtonClickListener {
        void onClick2(Button button, CustomDialog dialog);
    }
}
