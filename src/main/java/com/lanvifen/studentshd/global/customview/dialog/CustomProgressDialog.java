/*
 * A cancelable, centered loading dialog that shows either a spinner or a text message, and skips
 * dismiss once its owning activity is finishing.
 */
package com.lanvifen.studentshd.global.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.LogUtils;

/**
 * 自定义的进度条
 */
public class CustomProgressDialog extends Dialog {

    TextView messageView;
    ProgressBar loadingView;
    Activity activity;

    public CustomProgressDialog(Context context) {
        this(context, null);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Passing a message
     * hides the spinner so only the text shows. With null the spinner stays and the text keeps the
     * layout's default.
     */
    public CustomProgressDialog(Context context, String msg) {
        super(context, R.style.CustomProgressDialog);
        this.activity = (Activity) context;
        setContentView(R.layout.customdialoglayout);

        messageView = (TextView) findViewById(R.id.id_tv_loadingmsg);
        loadingView = (ProgressBar) findViewById(R.id.loadingImageView);
        if (msg != null) {
            messageView.setText(msg);
            loadingView.setVisibility(View.GONE);
        }
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Skipped while the activity is finishing. Any exception from the window teardown is logged
     * rather than thrown, so callers can call dismiss late without crashing.
     */
    @Override
    public void dismiss() {
        try {
            if (activity != null && !activity.isFinishing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            LogUtils.error("CustomProgressDialog", "e=" + e.toString());
        }
    }

    /**
     * Alias of setMessage. It changes the text but does not hide the spinner.
     */
    public void setLoadingText(String text) {
        setMessage(text);
    }
}
