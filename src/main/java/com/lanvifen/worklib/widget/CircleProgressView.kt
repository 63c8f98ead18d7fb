package com.lanvifen.worklib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.animation.ScaleAnimation
import com.lanvifen.worklib.R
import com.lanvifen.worklib.utils.DensityUtils

/**
 * The play-original and play-recording buttons: the progress ring of CircleProgressViewPortrait
 * with a label under it. While it plays it shows the stop icon, and the play icon once it is back
 * to replay.
 */
class CircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CircleProgressViewPortrait(context, attrs, defStyleAttr) {
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0x42, 0x91, 0xf1)
        textSize = DensityUtils.spToPx(12f, context).toFloat()
        textAlign = Paint.Align.CENTER
    }
    var label: String = ""
        private set

    init {
        if (attributeResourceId == 0) attributeResourceId = R.drawable.iv_play_icon
    }

    fun setBottomText(text: String) {
        label = text
        invalidate()
    }

    fun setBottomText(textRes: Int) = setBottomText(if (textRes > 0) context.getString(textRes) else "")

    /** Playback starts: the ring starts empty and the icon turns to stop. */
    fun startProgress() {
        switchToProgress()
        setProgress(0f)
    }

    fun stopProgress() {
        setProgress(0f)
        switchToReplay()
    }

    fun switchToProgress() {
        attributeResourceId = R.drawable.iv_stop_icon
    }

    fun switchToReplay() {
        attributeResourceId = R.drawable.iv_play_icon
    }

    fun playAnim() {
        startAnimation(ScaleAnimation(1f, 1.15f, 1f, 1.15f, width / 2f, height / 2f).apply {
            duration = 300
            repeatMode = ScaleAnimation.REVERSE
            repeatCount = 1
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (label.isNotEmpty()) canvas.drawText(label, width / 2f, height - textPaint.descent(), textPaint)
    }
}
