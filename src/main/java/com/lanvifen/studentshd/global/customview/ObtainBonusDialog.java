/*
 * Full-screen, transparent, non-cancelable dialog that shows a closed box and, when it opens,
 * reveals an experience amount. In presetMode 0 a hand and a wave loop over the box until it is
 * tapped; in presetMode 2 the hand and wave are hidden and a 250 ms timer opens the box by itself.
 * Opening with a positive expValue hides the hand, wave and closed box, shows the opened box, and
 * moves the experience icon and text upward. After that, a tap on the root dismisses the dialog.
 * The ribbon animation plays on every opening.
 */
package com.lanvifen.studentshd.global.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.ScreenUtil;

/**
 * Description: 经验包 箱子动画效果的领取弹窗
 */
public class ObtainBonusDialog extends Dialog {

    /**
     * Distance in dp: each hand leg moves travelDistance - 130 = 40 dp, and each ribbon rises the
     * full 170 dp.
     */
    private final int travelDistance = 170;
    private Activity ownerActivity;
    private int expValue;
    private ViewGroup rootLayout;
    private ImageView boxClosedView; //箱子正常状态
    private ImageView handView;
    private ImageView waveView;
    private ImageView boxOpenedView; //箱子开启状态
    private ImageView singleExpIcon;
    private TextView singleExpText;
    private ImageView ribbonView1;
    private ImageView ribbonView2;
    private ImageView ribbonView3;
    /**
     * Its sign flips after each leg: negative moves the hand up and left, positive moves it back.
     */
    private float handOffset;

    /**
     * @param context
     * @param expValue   经验
     * @param presetMode 0：动画；2：直接开盒动画
     */
    public ObtainBonusDialog(Activity context, int expValue, int presetMode) {
        super(context);
        this.ownerActivity = context;
        this.expValue = expValue;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_obtain_bonus);
        initViews(presetMode);
        // Values other than 0 and 2 start with no hand loop, and a tap still opens the box.
        if (presetMode == 0) playHandAnimation();
    }

    /**
     * 播放手指和波纹的扫动 动画循环
     */
    private void playHandAnimation() {
        // For example, 40 dp becomes -40 dp on both axes, moved over 700 ms after a 100 ms delay.
        handOffset = 0 - ScreenUtil.dipToPx(ownerActivity, travelDistance - 130);
        handView.animate()
                .translationXBy(handOffset)
                .translationYBy(handOffset)
                .setDuration(700)
                .setStartDelay(100)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    // handView.animate() returns the same animator on every call, so this listener
                    // stays attached and each leg's end starts the next. Once hideAnimatedViews
                    // cancels it, this flag stops the loop.
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cancelled) return;
                        handOffset = 0 - handOffset;
                        // A positive offset means the hand is moving back, so the wave expands and
                        // fades during that leg; otherwise the wave is reset small and opaque for
                        // the next press.
                        if (handOffset > 0) {
                            waveView.animate().alpha(0).scaleX(125).scaleY(125).setDuration(700).start();
                        } else {
                            waveView.setScaleX(0.04f);
                            waveView.setScaleY(0.04f);
                            waveView.setAlpha(1.0f);
                        }
                        handView.animate()
                                .translationXBy(handOffset)
                                .translationYBy(handOffset)
                                .setDuration(700)
                                .setStartDelay(100)
                                .start();
                    }
                }).start();
    }

    /**
     * 单独经验包  的动画
     *
     * @param contentView
     * @param countView
     * @param offsetX
     * @param offsetY
     */
    private void playBoxOpenAnimation(final View contentView, final View countView, float offsetX, float offsetY) {

        hideAnimatedViews();
        contentView.setVisibility(View.VISIBLE);

        // The sign is kept and only the magnitude is converted, so negative dp offsets map to
        // negative pixels.
        int x = offsetX > 0 ? ScreenUtil.dipToPx(ownerActivity, offsetX) : -ScreenUtil.dipToPx(ownerActivity, -offsetX);

        // The text moves up offsetY - 70 dp (100 dp for 170) while still transparent; it fades in
        // only after the icon finishes.
        countView.animate()
                .translationYBy(-ScreenUtil.dipToPx(ownerActivity, offsetY - 70))
                .translationXBy(x)
                .setDuration(100)
                .start();

        // The icon grows and rises offsetY dp over 500 ms, starting after a 200 ms delay.
        contentView.animate().scaleX(70).scaleY(70)
                .translationYBy(-ScreenUtil.dipToPx(ownerActivity, offsetY))
                .translationXBy(x)
                .setDuration(500).setStartDelay(200)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Taps are ignored while the icon moves; when it ends, a tap dismisses the
                        // dialog.
                        rootLayout.setOnClickListener(null);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        countView.animate().alpha(1.0f).setDuration(100).start();
                        rootLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismiss();
                            }
                        });
                    }
                })
                .start();
    }

    /**
     * 隐藏全部  有动画的UI元素
     */
    private void hideAnimatedViews() {
        // The hand and wave are cancelled before hiding, so the loop's cancel flag is set and no
        // further leg starts.
        waveView.animate().cancel();
        waveView.setVisibility(View.GONE);
        handView.animate().cancel();
        handView.setVisibility(View.GONE);
        boxClosedView.setVisibility(View.GONE);
        boxOpenedView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示缎带样式  和 展示动画
     *
     * @param mode
     */
    private void showRibbons(int mode) {
        // Mode 1001 uses three large ribbons, started 0, 100 and 200 ms apart; mode 1000 uses two
        // small ones; any other mode changes nothing.
        if (mode == 1001) {
            ribbonView1.setImageResource(R.drawable.ic_ribbon_large_1);
            ribbonView2.setImageResource(R.drawable.ic_ribbon_large_2);
            ribbonView3.setImageResource(R.drawable.ic_ribbon_large_3);

            animateRibbon(ribbonView1, 0);
            animateRibbon(ribbonView2, 100);
            animateRibbon(ribbonView3, 200);
        }

        if (mode == 1000) {
            ribbonView1.setImageResource(R.drawable.ic_ribbon_small_1);
            ribbonView2.setImageResource(R.drawable.ic_ribbon_small_2);
            animateRibbon(ribbonView1, 0);
            animateRibbon(ribbonView2, 100);
        }

    }

    /**
     * 一个缎带动画
     *
     * @param view
     * @param offset
     */
    private void animateRibbon(View view, long offset) {
        ObjectAnimator translationY = new ObjectAnimator();
        translationY.setPropertyName("translationY");
        // The start and end values come from ribbonView1's current translationY for every ribbon;
        // the rise lasts 400 ms and the scaling 500 ms.
        translationY.setFloatValues(ribbonView1.getTranslationY(), ribbonView1.getTranslationY() - ScreenUtil.dipToPx(ownerActivity, travelDistance));
        translationY.setDuration(400);

        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX.setPropertyName("scaleX");
        scaleX.setFloatValues(1, 250);
        scaleX.setDuration(500);

        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY.setPropertyName("scaleY");
        scaleY.setFloatValues(1, 250);
        scaleY.setDuration(500);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, translationY);
        // The property names are bound to the given view here, before the delayed start.
        set.setTarget(view);
        set.setStartDelay(offset);
        set.start();
    }

    private void initViews(int presetMode) {
        rootLayout = (ViewGroup) findViewById(R.id.cl_anim_dialog_root);
        boxClosedView = (ImageView) findViewById(R.id.iv_box_closed);
        handView = (ImageView) findViewById(R.id.iv_hand);
        waveView = (ImageView) findViewById(R.id.iv_wave);
        boxOpenedView = (ImageView) findViewById(R.id.iv_box_opened);
        singleExpIcon = (ImageView) findViewById(R.id.iv_single_exp);
        singleExpText = (TextView) findViewById(R.id.tv_single_exp);
        ribbonView1 = (ImageView) findViewById(R.id.iv_ribbon_1);
        ribbonView2 = (ImageView) findViewById(R.id.iv_ribbon_2);
        ribbonView3 = (ImageView) findViewById(R.id.iv_ribbon_3);
        // The text starts invisible and is faded in by playBoxOpenAnimation.
        singleExpText.setAlpha(0f);
        // For example, expValue 30 shows "获得经验", a line break, then "+30".
        singleExpText.setText("获得经验" + "\r\n+" + String.valueOf(expValue));
        if (presetMode == 2) {
            handView.setVisibility(View.GONE);
            waveView.setVisibility(View.GONE);

            // A single 250 ms timer replaces the tap; onTick has nothing to do.
            new CountDownTimer(250, 250) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    onBoxTapped();
                }
            }.start();

        } else {
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBoxTapped();
                }
            });
        }
        // Both the window size and the background are set before the first show.
        fitWindowToScreen();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(R.color.transparent); //窗体透明背景
    }


    private void onBoxTapped() {

        // With expValue 0 or less, the hand and wave are not hidden and only the ribbons play; the
        // hand stops, and a tap then closes the dialog.
        if (expValue > 0)
            playBoxOpenAnimation(singleExpIcon, singleExpText, 0, 170);
        else {
            handView.animate().cancel();
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        // Only the small two-ribbon set is used, whatever expValue is.
        showRibbons(1000);
    }

    /**
     * 弹窗宽高撑满屏幕
     */
    private void fitWindowToScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        // The size comes from the owner activity's default display, not from the dialog's window.
        ownerActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = screenHeight;
        layoutParams.width = screenWidth;

    }

    @Override
    public void show() {
        // Skips a repeated show and showing over a finishing activity.
        if (!isShowing() && !ownerActivity.isFinishing())
            super.show();
    }
}
