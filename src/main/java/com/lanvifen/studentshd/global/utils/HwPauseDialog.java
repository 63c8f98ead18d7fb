/*
 * Shows a centered modal pause dialog over a 0.75 dim with two text buttons. Continue posts a
 * message with what 30062 to the supplied handler, and exit runs the caller's click listener.
 * Neither the back key nor an outside touch cancels it, so the dialog closes only if the handler
 * or listener does that. The two setters relabel the buttons after construction.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

public class HwPauseDialog extends Dialog{

    private TextView continueTv;
    private TextView exitTv;

    public HwPauseDialog(Activity context, final Handler handler, View.OnClickListener listener) {
        super(context, R.style.dialog);
        setContentView(R.layout.view_hw_pause);
        continueTv = (TextView) findViewById(R.id.hw_pause_continue_tv);
        exitTv = (TextView) findViewById(R.id.hw_pause_exit_tv);
        // Both buttons get the shared touch-scale feedback before their click listeners are
        // attached.
        TouchScaleUtils.addTouchScale(continueTv);
        TouchScaleUtils.addTouchScale(exitTv);
        Window window = this.getWindow();
        WindowManager.LayoutParams ps = window.getAttributes();
        ps.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setDimAmount(0.75f);

        setCancelable(false);  //设置返回键不可点击，最终效果是对话框不会被取消
        setCanceledOnTouchOutside(false);  //点击对话框以外不让取消

        continueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Message is built on each click, so repeated taps queue one message each.
                Message msg = new Message();
                msg.what = 30062;
                handler.sendMessage(msg);
            }
        });

    exitTv.setOnClickListener(listener);
}

    public void setContinueText(String continueText){
        continueTv.setText(continueText);
    }

    public void setExitText(String exitText){
        exitTv.setText(exitText);
    }
}
