package com.lanvifen.worklib.utils

import android.content.Context

/** The static form of the conversions in DensityUtils.kt, in the argument orders the callers use. */
object DensityUtils {
    @JvmStatic fun dpToPx(dp: Float, context: Context): Int = com.lanvifen.worklib.utils.dpToPx(dp, context)
    @JvmStatic fun dpToPx(context: Context, dp: Float): Int = com.lanvifen.worklib.utils.dpToPx(dp, context)
    @JvmStatic fun dp2px(dp: Float, context: Context): Int = com.lanvifen.worklib.utils.dpToPx(dp, context)
    @JvmStatic fun spToPx(sp: Float, context: Context): Int = com.lanvifen.worklib.utils.spToPx(sp, context)
}
