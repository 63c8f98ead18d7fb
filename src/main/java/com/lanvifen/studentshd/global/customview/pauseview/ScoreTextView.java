/*
 * Shows a score label that starts hidden, pops in by scaling from nothing to full size, then
 * slides up and sideways from its laid-out spot, and finally restyles itself with a right or wrong
 * background. A pre-draw listener keeps the view's layout top and left current so setAnimal can
 * work out how far to move.
 */
package com.lanvifen.studentshd.global.customview.pauseview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lanvifen.studentshd.R;

public class ScoreTextView extends TextView {
    private int viewTop;
    private int viewLeft;
    private int offsetY;
    private ScoreAnimaEndListener scoreAnimaEndListener;
    private ScoreTextView self = this;

    public ScoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(INVISIBLE);
        getSizeParameter();
    }

    public ScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
        getSizeParameter();
    }

    public ScoreTextView(Context context) {
        super(context);
        setVisibility(INVISIBLE);
        getSizeParameter();
    }

    private void getSizeParameter() {
        // The listener is added once per instance and never removed; returning true lets each
        // frame draw while viewTop and viewLeft are refreshed.
        self.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
//            这个接口里的方法是所有组件都放置好的时候才会调用
            @Override
            public boolean onPreDraw() {
                viewTop = self.getTop();
                viewLeft = self.getLeft();
                return true;
            }
        });
    }

    /**
     * Call after layout, since the distances use the top and left captured in onPreDraw; before
     * the first pre-draw both are 0.
     */
    public void setAnimal(final int score) {
        self.setVisibility(VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(self, "scaleX", 0, 1f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(self, "scaleY", 0, 1f);
        // With viewTop 300 and offsetY 20 the label rises 270 px; with viewLeft 200 it shifts 150
        // px right.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(self, "translationY", 0, -(viewTop - offsetY - 10));
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(self, "translationX", 0, (viewLeft - 50));
        // Both scales run together and both translations start after them; setDuration gives each
        // child 1000 ms, so the whole move takes about two seconds.
        animatorSet.play(objectAnimator1).with(objectAnimator2).before(objectAnimator3).before(objectAnimator4);
        animatorSet.setDuration(1000);
        animatorSet.start();
        addAnimationListener(score, animatorSet);
    }

    public interface ScoreAnimaEndListener {
    }

    public void setScoreAnimaEndLintener(ScoreAnimaEndListener scoreAnimaEndLintener) {
        this.scoreAnimaEndListener = scoreAnimaEndLintener;
    }

    private void addAnimationListener(final int score, AnimatorSet animatorSet) {
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                self.setTextSize(16);
                self.setGravity(Gravity.CENTER);
                // A score of exactly 60 gets the wrong-answer background.
                if (score > 60) {
                    self.setBackgroundResource(R.drawable.bg_tv_show_right);
                } else {
                    self.setBackgroundResource(R.drawable.bg_tv_show_wrong);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
