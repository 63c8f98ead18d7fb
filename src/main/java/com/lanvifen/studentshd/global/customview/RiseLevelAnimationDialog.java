/*
 * Full-screen dialog for a level-up effect that neither back nor an outside touch can close; the
 * constructor inflates the layout, looks up its views and prepares the animations. A 500 ms
 * accelerating scale of riseView from 0 to full size is built into an AnimatorSet, and when that
 * set ends a shake animation from resources starts on the same view. Two alpha animations from 0.3
 * to 1, with 1 s and 2 s cycles, are also prepared. The context passed in must be an Activity,
 * since the window size is read from its display.
 */
package com.lanvifen.studentshd.global.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

public class RiseLevelAnimationDialog extends Dialog {

    private static RiseLevelAnimationDialog instance;
    View riseView;
    View starView;
    ImageView star1;
    ImageView star3;
    ClickAnimationTextView okButton;
    TextView levelText;

    //左边的WhewView
    WhewView leftWhew;

    //右边的WhewView
    WhewView rightWhew;

    AlphaAnimation shortFadeAnim;
    AlphaAnimation longFadeAnim;
    AnimatorSet animatorSet;
    private int screenWidth;
    private int screenHeight;

    private Handler handler;
    private Context context;

    public RiseLevelAnimationDialog(Context context) {
        super(context, R.style.AnimationDialog);
        // The layout has to be set before initViews looks up its views.
        setContentView(R.layout.rise_level_dialog);
        // Stored before initViews, which casts it to Activity for the screen size and uses it in
        // the shake listener.
        this.context = context;
        handler = new Handler();
        initViews();
    }


    private void initViews() {
        adjustWindowSize();

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        leftWhew = findViewById(R.id.wv);
        rightWhew = findViewById(R.id.wv1);

        riseView = findViewById(R.id.ek_rise_view);
        starView = findViewById(R.id.ek_rise_star_view);
        star1 = findViewById(R.id.ek_rise_star1);
        star3 = findViewById(R.id.ek_rise_star3);
        okButton = findViewById(R.id.ek_rise_ok);

        levelText = findViewById(R.id.ek_rise_level_tv);

        animatorSet = new AnimatorSet();
        //缩放动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(riseView, "scaleX", new float[]{0f, 1f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(riseView, "scaleY", new float[]{0f, 1f});

        // scaleX and scaleY run together over 500 ms, so riseView grows evenly from nothing.
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateInterpolator());

        shortFadeAnim = new AlphaAnimation(0.3f, 1.0f);
        // Repeats 100 times after the first run, each cycle 1000 ms; longFadeAnim is the same with
        // 2000 ms cycles.
        shortFadeAnim.setRepeatCount(100);
        shortFadeAnim.setStartTime(500);
        shortFadeAnim.setDuration(1000);


        longFadeAnim = new AlphaAnimation(0.3f, 1.0f);
        longFadeAnim.setStartTime(500);
        longFadeAnim.setRepeatCount(100);
        longFadeAnim.setDuration(2000);


        //监听动画
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //缩放结束后开始抖动
                Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.widgets_shake_anim);
                // The shake starts only when the scale ends, so it runs on the full-size view.
                riseView.startAnimation(shakeAnim);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /***
     * 调整窗体大小
     */
    private void adjustWindowSize() {
        // Screen size is read only while a field is still 0, that is on the first call.
        if (0 == screenHeight || 0 == screenWidth) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        }
        // The window attributes take the full display size in pixels.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = screenHeight;
        p.width = screenWidth;
    }
}
