/*
 * Converts dp and sp to whole pixels from the display metrics, adding 0.5 before truncating so
 * positive results round to nearest: 10dp at density 2.75 gives 28.
 */
@file:JvmName("DensityUtilsKt")

package com.lanvifen.worklib.utils

import android.content.Context

fun dpToPx(dp: Float,context: Context):Int{
    val scale = context.resources.displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}

fun spToPx(sp: Float, context: Context): Int {
    val fontScale = context.resources.displayMetrics.scaledDensity
    return (sp * fontScale + 0.5f).toInt()
}
