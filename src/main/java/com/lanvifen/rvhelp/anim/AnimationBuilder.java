/*
 * Builds and starts a one-shot entrance animation on a view through chained setters, with a 300 ms
 * alpha fade as the default. start plays an animator if one is held; otherwise it needs a target
 * and builds an AnimatorSet from the chosen type, interpolator and duration.
 */
package com.lanvifen.rvhelp.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * @des 动画设置
 */

public class AnimationBuilder {
    private AnimationType animationType;
    private int duration;
    private Interpolator interpolator;

    private View target;
    private Animator animator;

    public AnimationBuilder(){
        animationType=AnimationType.ALPHA;
        duration=300;
    }

    public AnimationBuilder setAnimationType(AnimationType animationType){
        this.animationType=animationType;
        return this;
    }

    public AnimationBuilder setDuration(int duration){
        this.duration=duration;
        return this;
    }

    public AnimationBuilder setInterpolator(Interpolator interpolator){
        this.interpolator=interpolator;
        return this;
    }

    public AnimationBuilder setTarget(View target){
        this.target=target;
        return this;
    }

    public void start(){
        if (animator!=null){
            animator.start();
        }else if (target!=null) {
            playAnimation(animationType);
        }else {
            // Reached when neither an animator nor a target is set, so setTarget must be called
            // before start.
            throw new IllegalArgumentException("You must set a target view!");
        }
    }

    private void playAnimation(AnimationType animationType){

        AnimatorSet animatorSet=new AnimatorSet();
        switch (animationType){
            case ALPHA:
                ObjectAnimator alphaAnim=ObjectAnimator.ofFloat(target,"alpha",0.7f,1.0f);
                animatorSet.play(alphaAnim);
                break;
            case SLIDE_FROM_RIGHT:
                ObjectAnimator slideRightAnim=ObjectAnimator.ofFloat(target,"translationX",
                        target.getRootView().getWidth(),0);
                animatorSet.play(slideRightAnim);
                break;
            case SLIDE_FROM_LEFT:
                ObjectAnimator slideLeftAnim=ObjectAnimator.ofFloat(target,"translationX",
                        -target.getRootView().getWidth(),0);
                animatorSet.play(slideLeftAnim);
                break;
            case SLIDE_FROM_BOTTOM:
                ObjectAnimator slideBottomAnim=ObjectAnimator.ofFloat(target,"translationY",
                        target.getMeasuredHeight(),0);
                animatorSet.play(slideBottomAnim);
                break;
            case SCALE:
                ObjectAnimator scaleXAnim=ObjectAnimator.ofFloat(target,"scaleX",0.6f,1.0f);
                ObjectAnimator scaleYAnim=ObjectAnimator.ofFloat(target,"scaleY",0.6f,1.0f);
                animatorSet.playTogether(scaleXAnim,scaleYAnim);
                break;
        }
        // Without an interpolator, the set keeps the AnimatorSet default.
        if (interpolator!=null){
            animatorSet.setInterpolator(interpolator);
        }
        // The duration is set on the whole set, which applies it to every child animator, so the
        // two scale animators run for the same time.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
