/*
 * Non-cancelable, centered, dimmed dialog that runs a 3-2-1 countdown image sequence.
 * showCountDown sets the message, and after a one-second delay posted on the caller's handler it
 * starts a four-second timer. When the timer finishes, a volume check runs, the same handler
 * receives code 20018, and the dialog dismisses itself while its activity is still running.
 */
package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.VolumeChecker;

public class HwProgressDialog extends Dialog {
    private ImageView countDownImageView;
    private TextView countDownMessageView;
    private Handler handler;
    Activity activity;

    public HwProgressDialog(Context context, Handler handler) {
        super(context, R.style.CustomProgressDialog);
        this.handler = handler;
        // The context must be an Activity; any other context makes this cast throw.
        this.activity = (Activity) context;
        setContentView(R.layout.dialog_hw_progress);
        countDownMessageView = (TextView) findViewById(R.id.count_down_message_tv);
        countDownImageView = (ImageView) findViewById(R.id.count_down_bg_iv);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // 阴影层透明度
        getWindow().setDimAmount(0.75F);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // 设置dialog宽度
        attributes.width = DeviceInfoUtil.screenWidth - 40;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示倒计时
     *
     * @param hwTypeStr 倒计时提示文字
     */
    public void showCountDown(String hwTypeStr) {
        // A null handler throws here and the catch ignores it, so no countdown runs. Each call
        // starts another timer.
        try {
            countDownMessageView.setText(hwTypeStr);
            // 延迟1秒后开始倒计时
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //开启计时任务
                    new CountDownTimer(4000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            LogUtils.error("CountDownTimer", "mill=====================?>" + millisUntilFinished);
                            if (millisUntilFinished > 3000) {
                                //显示3
                                countDownImageView.setImageResource(R.drawable.hw_count3_icon);
                            } else if (millisUntilFinished > 2000) {
                                //显示2
                                countDownImageView.setImageResource(R.drawable.hw_count2_icon);
                            } else {
                                //显示1
                                countDownImageView.setImageResource(R.drawable.hw_count1_icon);
                            }
                        }

                        @Override
                        public void onFinish() {
                            LogUtils.error("CountDownTimer", "===========COUNTDOWNTIME==1===>");
                            try {
                                // The volume check runs before the handler is told the countdown
                                // ended.
                                new VolumeChecker(activity).checkVolume();
                                handler.sendEmptyMessage(20018);
                                // The dialog is dismissed only while the activity is not
                                // finishing.
                                if (null != activity && !activity.isFinishing()) {
                                    dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }, 1000);
        } catch (Exception e) {
            // do nothing
        }
    }
}
