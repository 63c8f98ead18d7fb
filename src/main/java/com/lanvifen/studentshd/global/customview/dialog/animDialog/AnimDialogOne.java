/*
 * Shows a centered, non-cancelable dialog with a title, two content lines and a reward button,
 * whose root layout slides in from the left edge of the screen and then starts its frame-animated
 * background. The constructor inflates the layout, binds the views, wires the reward button and
 * starts the entry slide, all during construction. Text setters fill the views afterwards. Callers
 * end the dialog with startExitAnimation, which slides the layout off to the right and dismisses
 * once the slide finishes. Reward taps go to the public listener, which reuses
 * OrdinaryDialogSeven's ClickListener type.
 */
package com.lanvifen.studentshd.global.customview.dialog.animDialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.customview.dialog.ordinaryDialog.OrdinaryDialogSeven;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.TouchScaleUtils;

public class AnimDialogOne extends Dialog {
    private Context context;

    private View contentView;

    private RelativeLayout rootLayout;

    private TextView titleView;
    private TextView content1View;
    private TextView content2View;
    private TextView rewardView;

    /**
     * Set by the caller after construction and read at tap time; reward taps do nothing while it
     * is null, and a tap never dismisses the dialog by itself.
     */
    public OrdinaryDialogSeven.ClickListener listener;

    public AnimDialogOne(Context context) {
        super(context, R.style.dialog);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflated with no parent and handed to setContentView only at the end of init, so
        // bindViews has to look views up on this view rather than on the dialog.
        contentView = View.inflate(context, R.layout.dialog_ordinary_nine, null);

        bindViews();


        Window window = getWindow();
        window.setWindowAnimations(R.style.Dialogstyle_3);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER; //设置dialog弹出位置
        window.setAttributes(lp);
        window.setDimAmount(0.5f);//背景透明度
        // Because setCancelable(false) also stops outside-touch cancel, the dialog closes only
        // from code, such as startExitAnimation.
        setCancelable(false);//设置dialog不可通过缺省屏幕取消
        setCanceledOnTouchOutside(false);

        setContentView(contentView);
    }

    private void bindViews() {
        rootLayout = contentView.findViewById(R.id.layout_animdialogone_main);

        titleView = contentView.findViewById(R.id.tv_title);
        content1View = contentView.findViewById(R.id.tv_content1);
        content2View = contentView.findViewById(R.id.tv_content2);

        rewardView = contentView.findViewById(R.id.tv_getreward);
        rewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReward();
                }
            }
        });
        TouchScaleUtils.addTouchScale(rewardView);

        // Called from bindViews, so the slide starts inside the constructor as soon as rootLayout
        // has been found.
        startEnterAnimation();
    }

    private void startEnterAnimation() {
        // Slides from one screen width left of its laid-out place back to it: with screenWidth
        // 1080, translationX goes from -1080 to 0 over 800 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "translationX", -DeviceInfoUtil.screenWidth, 0);
        animator.setDuration(800);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The layout's background must be an AnimationDrawable for this cast to succeed;
                // its frames start only after the slide has ended.
                AnimationDrawable drawable = (AnimationDrawable) rootLayout.getBackground();
                drawable.start();
            }
        });
        animator.start();
    }

    /**
     * Dismisses the dialog passed in rather than this one. The slide from 0 to screenWidth takes
     * 800 ms, and dismiss runs in onAnimationEnd, so the window and its dim stay up until the
     * layout is off screen to the right.
     */
    public void startExitAnimation(AnimDialogOne dialog) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "translationX", 0, DeviceInfoUtil.screenWidth);
        animator.setDuration(800);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dialog.dismiss();
            }
        });
        animator.start();
    }

    public void setTitleText(String content){
        // Null or empty text leaves the layout's text in place; the other three setters follow the
        // same rule.
        if (!TextUtils.isEmpty(content)) {
            titleView.setText(content);
        }
    }

    public void setContent1Text(String content){
        if (!TextUtils.isEmpty(content)) {
            content1View.setText(content);
        }
    }

    public void setContent2Text(String content){
        if (!TextUtils.isEmpty(content)) {
            content2View.setText(content);
        }
    }

    public void setRewardText(String text) {
        if (!TextUtils.isEmpty(text)) {
            rewardView.setText(text);
        }
    }
}
