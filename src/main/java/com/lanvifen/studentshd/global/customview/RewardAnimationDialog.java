package com.lanvifen.studentshd.global.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

/**
 * 获得奖励的动画弹窗：标题和 "+经验"、"+易豆"（为 0 的不显示）从小弹大，停留 2 秒后自动关闭，
 * 点击也会关闭；关闭后回调 DismissCallback
 */
public class RewardAnimationDialog extends Dialog {

    private static final long SHOW_TIME = 2000;

    public interface DismissCallback {
        void onDismiss();
    }

    private final LinearLayout content;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected RewardAnimationDialog(Activity activity, String title, int exp, int ekdou) {
        super(activity, R.style.VipDialog);
        float density = activity.getResources().getDisplayMetrics().density;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int pad = (int) (24 * density);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFF8E1);
        bg.setCornerRadius(16 * density);
        content.setBackground(bg);
        if (!TextUtils.isEmpty(title)) {
            content.addView(text(activity, title, 20, 0xFF333333));
        }
        if (exp > 0) {
            content.addView(text(activity, "+" + exp + " 经验", 24, 0xFFFF9C3A));
        }
        if (ekdou > 0) {
            content.addView(text(activity, "+" + ekdou + " 易豆", 24, 0xFFFFB300));
        }
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.5f);
        setCanceledOnTouchOutside(true);
    }

    private static TextView text(Activity activity, String value, int sp, int color) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void show() {
        super.show();
        content.setScaleX(0.3f);
        content.setScaleY(0.3f);
        content.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_TIME);
    }

    public static RewardAnimationDialog showReward(Activity activity, String title, int exp, int ekdou) {
        return showReward(activity, title, exp, ekdou, null);
    }

    public static RewardAnimationDialog showReward(Activity activity, String title, int exp, int ekdou,
                                                   final DismissCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        RewardAnimationDialog dialog = new RewardAnimationDialog(activity, title, exp, ekdou);
        if (callback != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    callback.onDismiss();
                }
            });
        }
        dialog.show();
        return dialog;
    }
}
