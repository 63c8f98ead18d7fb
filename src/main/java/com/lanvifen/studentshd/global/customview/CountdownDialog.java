/*
 * Shows a non-cancelable, centred, dimmed dialog that counts down with three image frames and then
 * reports back to the caller. The caller supplies a Handler and an Activity context, then calls
 * playCountdown. One second after that call, a four-second CountDownTimer swaps the image on each
 * tick. When the timer finishes, it optionally runs a VolumeChecker, posts message 20018 to the
 * Handler and dismisses the dialog.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.VolumeChecker;

public class CountdownDialog extends Dialog {
    private Handler callbackHandler;
    Activity hostActivity;
    private TextView endText;
    private TextView endMessageText;
    private ImageView countdownImage;

    public CountdownDialog(Handler handler, Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.dialog_countdown_textview);
        this.callbackHandler = handler;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.hostActivity = (Activity) context;
        countdownImage = (ImageView) findViewById(R.id.countdown_iv);
        endText = (TextView) findViewById(R.id.tv_end);
        endMessageText = (TextView) findViewById(R.id.tv_end_message);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        // The dialog is 80 pixels narrower than the screen, e.g. 1280 becomes 1200;
        // DeviceInfoUtil.screenWidth must already hold the screen width.
        int offset = 80;
        WindowManager.LayoutParams attrParams = getWindow().getAttributes();
        attrParams.width = DeviceInfoUtil.screenWidth - offset;
        attrParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Back and outside touches cannot close it, so only onFinish or the null-handler branch
        // below dismisses it.
        setCancelable(false);//设置点击后退键是否可取消
        setCanceledOnTouchOutside(false);
    }

    public void playCountdown(final boolean needCheckVoice) {
        // With a voice check the end title and prompt are hidden; otherwise both show fixed texts.
        if (needCheckVoice) {
            endText.setVisibility(View.GONE);
            endMessageText.setVisibility(View.GONE);
        } else {
            endText.setVisibility(View.VISIBLE);
            endMessageText.setVisibility(View.VISIBLE);
            endText.setText("领读结束");
            endMessageText.setText("下面需要你自己来读一遍~");
        }
        // Without a handler nothing can receive the completion message, so the dialog closes at
        // once if its activity is still alive.
        if (callbackHandler == null) {
            if (hostActivity != null && !hostActivity.isFinishing()) {
                if (isShowing()) {
                    dismiss();
                }
            }
            return;
        }
        // The timer is created and started one second later, on the handler's thread.
        callbackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new CountDownTimer(4000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        LogUtils.error("CountDownTimer", "mill=====================?>" + millisUntilFinished);
                        // Ticks arrive just under each second mark: about 3990 shows frame 3, 2990
                        // shows 2, 1990 shows 1, and a value below 1000 leaves frame 1 showing.
                        if (millisUntilFinished > 3000) {
                            countdownImage.setImageResource(R.drawable.hw_count3_icon);
                        } else if (millisUntilFinished >= 2000) {
                            countdownImage.setImageResource(R.drawable.hw_count2_icon);
                        } else if (millisUntilFinished >= 1000) {
                            countdownImage.setImageResource(R.drawable.hw_count1_icon);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (needCheckVoice) {
                            VolumeChecker checker = new VolumeChecker(hostActivity);
                            checker.checkVolume();
                        }
                        // The message is sent even when the activity is finishing; only the
                        // dismissal is guarded.
                        callbackHandler.sendEmptyMessage(20018);
                        if (hostActivity != null && !hostActivity.isFinishing()) {
                            if (isShowing()) {
                                // The image goes back to frame 3 so a later playCountdown on the
                                // same dialog starts from 3.
                                countdownImage.setImageResource(R.drawable.hw_count3_icon);
                                dismiss();
                            }
                        }
                    }
                }.start();
            }
        }, 1000);
    }
}
