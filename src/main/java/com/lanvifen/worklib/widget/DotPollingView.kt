/*
 * A Runnable reposts itself every 300 ms, moving litIndex 0→1→2→0 and redrawing each time.
 * Visibility changes drop any pending step and start a new one only while the view is shown, and
 * detaching drops it too, so no step outlives the view.
 */
package com.lanvifen.worklib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Three dots that light up one after another while the view is shown, the "scoring..." hint
 * under a recording.
 */
class DotPollingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var litIndex = 0
        private set
    private val step = object : Runnable {
        override fun run() {
            litIndex = (litIndex + 1) % DOTS
            invalidate()
            postDelayed(this, STEP_MS)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Removing first keeps repeated visibility calls from queueing two steps at once, which
        // would make the dots run twice as fast.
        removeCallbacks(step)
        if (isShown) postDelayed(step, STEP_MS)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dot = resources.displayMetrics.density * 8
        // Asks for six dot units by two: at density 2 a unit is 16 px, giving 96 × 32 px, which
        // resolveSize may shrink or replace according to the parent's spec.
        setMeasuredDimension(resolveSize((dot * DOTS * 2).toInt(), widthMeasureSpec), resolveSize((dot * 2).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is a quarter of the height, so each dot's diameter is half the height; the
        // dots sit at the centres of three equal columns, at width/6, width/2 and 5·width/6.
        val r = height / 4f
        for (i in 0 until DOTS) {
            paint.color = if (i == litIndex) Color.rgb(0x05, 0xC3, 0xF9) else Color.rgb(0xB6, 0xBF, 0xC6)
            canvas.drawCircle(width * (2 * i + 1f) / (2 * DOTS), height / 2f, r, paint)
        }
    }

    private companion object {
        const val DOTS = 3
        const val STEP_MS = 300L
    }
}
