/*
 * Slides a view in or out of a LinearLayout by animating its bottom margin, then hides it when it
 * ends off-screen.
 */
package com.lanvifen.studentshd.global.player;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class SlideAnimation extends Animation {
    private View targetView=null;
    private LinearLayout.LayoutParams layoutParams=null;
    private int endMargin=0;
    private int startMargin=0;

    public SlideAnimation(View view,int durationMillis,boolean isExpend){
        setupSlide(view,durationMillis,isExpend);
    }

    private void setupSlide(View targetView, int durationMillis, boolean isExpend) {
        if (targetView == null) return;
        setDuration(durationMillis);
        this.targetView = targetView;
        // The view must sit in a LinearLayout, or this cast throws.
        layoutParams = (LinearLayout.LayoutParams) targetView.getLayoutParams();

        startMargin = layoutParams.bottomMargin;
        // A margin of 0 means the view is shown, so it slides to minus its height; an unlaid-out
        // view has height 0 and does not move. Any other margin slides back to 0.
        endMargin = startMargin == 0 ? 0 - targetView.getHeight() : 0;
        if (isExpend) {
            endMargin = 0;
        }
        targetView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            // Linear step: from 0 to -200 at time 0.5 the margin is -100.
            layoutParams.bottomMargin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
            targetView.requestLayout();
        } else {
            layoutParams.bottomMargin = endMargin;
            targetView.requestLayout();

            // Only a slide that ends off-screen hides the view; slides ending at 0 leave it
            // visible.
            if (endMargin != 0) {
                targetView.setVisibility(View.GONE);
            }
        }
    }
}
