package com.lanvifen.worklib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The progress at the top of a homework: a bar for the item the student is on and its count,
 * "current/total", with the finished count "currentCount/totalCount" after it when there is one.
 */
class WorkCountProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    val countText = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(bar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(countText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setProgress(current: Int, total: Int) {
        bar.max = maxOf(total, 1)
        bar.progress = current
        countText.text = "$current/$total"
    }

    fun setProgress(current: Int, total: Int, currentCount: Int, totalCount: Int) {
        setProgress(current, total)
        countText.append("  $currentCount/$totalCount")
    }
}
