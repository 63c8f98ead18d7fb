/*
 * Shows toasts on the main thread through a custom layout: public calls post runnables to a
 * main-looper handler, and each runnable builds the view in showToastInternal. The last text, the
 * show time and the visible toast are shared and only touched on that thread, so a new toast
 * cancels the previous one, and a repeat of the same text within two seconds is dropped.
 */
package com.lanvifen.worklib.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.lanvifen.worklib.R
import com.lanvifen.worklib.plugin.toast.ToastHelper

object ToastUtils: ToastHelper {

    /**
     * Posting through this handler lets callers on any thread show toasts; showToastInternal runs
     * only from the runnables below.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var currentToast: Toast? = null
    private var lastText: CharSequence? = null
    private var lastShowTime: Long = 0

    override fun showToastRes(context: Context, textRes: Int) {
        showToast(context, context.getString(textRes))
    }

    override fun showToast(context: Context, text: CharSequence) {
        showToast(context, text, Toast.LENGTH_SHORT)
    }

    fun showToast(context: Context, text: CharSequence, duration: Int) {
        handler.post(ShowToastRunnable(context, text, duration))
    }

    private class ShowToastRunnable(
        private val context: Context,
        private val text: CharSequence,
        private val duration: Int
    ) : Runnable {
        override fun run() {
            showToastInternal(context, 0, text, duration, Gravity.CENTER, 0, 0)
        }
    }

    override fun showErrorToast(context: Context, text: CharSequence) {
        handler.post(GuideToastRunnable(context, text))
    }

    private class GuideToastRunnable(
        private val context: Context,
        private val text: CharSequence
    ) : Runnable {
        override fun run() {
            // Duration 0 equals Toast.LENGTH_SHORT, and the positive layout id selects the guide
            // layout instead of the common one.
            showToastInternal(context, R.layout.layout_toast_guide, text, 0, Gravity.CENTER, 0, 0)
        }
    }

    private class LineSpacingRunnable(private val textView: TextView) : Runnable {
        override fun run() {
            // Only text that wraps onto several lines gets 1.5x line spacing; a single line keeps
            // the layout's spacing.
            if (textView.lineCount > 1) {
                textView.setLineSpacing(0f, 1.5f)
            }
        }
    }

    private fun showToastInternal(
        context: Context,
        layout: Int,
        text: CharSequence,
        duration: Int,
        gravity: Int,
        xOffset: Int,
        yOffset: Int
    ) {
        // Example: "Saved" shown at 1000 ms is ignored when it comes again at 2500 ms but shown at
        // 3100 ms; different text always shows at once.
        if (text == lastText && System.currentTimeMillis() - lastShowTime < 2000) return
        currentToast?.cancel()
        currentToast = Toast(context)
        val toast_layout: View = if (layout > 0) {
            LayoutInflater.from(context).inflate(layout, null)
        } else {
            val frameLayout= LayoutInflater.from(context)
                .inflate(R.layout.layout_toast_common, null)
            val flContent = frameLayout.findViewById<FrameLayout>(R.id.layout_content)
            // Only the common layout gets its content width forced to 385 dp, converted with
            // dpToPx.
            flContent.layoutParams.width = dpToPx(385f, context)
            frameLayout
        }
        val tv_toast = toast_layout.findViewById<TextView>(R.id.tv_toast)
        tv_toast.text = text
        tv_toast.post(LineSpacingRunnable(tv_toast)) //延迟调用避免lineCount为0.
        currentToast!!.setGravity(gravity, xOffset, yOffset)
        currentToast!!.setView(toast_layout)
        currentToast!!.setDuration(duration)
        currentToast!!.show()
        lastText = text
        lastShowTime = System.currentTimeMillis()
    }

}
