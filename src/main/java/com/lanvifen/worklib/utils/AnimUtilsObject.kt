package com.lanvifen.worklib.utils

import android.view.View
import android.widget.ImageView

/** The static form of the animations in AnimUtils.kt, with the view as first argument. */
object AnimUtils {
    @JvmStatic fun playFrameAnimation(view: ImageView, resId: Int) = view.playFrameAnimation(resId)
    @JvmStatic fun removeFrameAnimation(view: ImageView, resId: Int) = view.removeFrameAnimation(resId)
    @JvmStatic fun animTransTo(view: View, toX: Float, toY: Float, duration: Long, end: (() -> Unit)?) =
        view.animTransTo(toX, toY, duration, end)
}
