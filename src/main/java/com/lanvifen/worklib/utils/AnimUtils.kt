/*
 * Gives views small animation helpers: a one-shot linear slide with an end callback, and
 * start/stop control for frame animations held as an ImageView's drawable.
 */
@file:JvmName("AnimUtilsKt")

package com.lanvifen.worklib.utils

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView

fun View.animTransTo(toX: Float, toY: Float, duration: Long, end: (() -> Unit)?){
    // Start offsets are 0 relative to the view itself, so the slide begins where the view sits,
    // and toX and toY are absolute pixel offsets from there.
    val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, toX, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, toY).apply {
        this.duration = duration
        // With fillAfter false the view snaps back to its laid-out position when the slide ends,
        // so a caller that wants it to stay must move it in end.
        this.fillAfter = false
        this.interpolator = LinearInterpolator()
        this.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                end?.invoke()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
    }

    this.startAnimation(animation)
}

// 播放帧动画
fun ImageView.playFrameAnimation(resId: Int) {
    this.setImageResource(resId)
    val ad = this.drawable
    if (ad is AnimationDrawable) {
        ad.start()
    }
}

// 移除帧动画
fun ImageView.removeFrameAnimation(resId: Int) {
    val ad = this.drawable
    if (ad is AnimationDrawable) {
        ad.stop()
    }
    this.setImageResource(resId)
}
