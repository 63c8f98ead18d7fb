package com.lanvifen.worklib.template.phonetic

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.lanvifen.worklib.R

/**
 * 居中全屏显示的提示弹框，显示3秒后自动关闭
 */
class PhoneticStepDialog(
    context: Activity
) : Dialog(context, R.style.CommonDialog) {

    /**
     * Kept so the delayed dismiss can check whether the activity is still alive.
     */
    lateinit var activity: Activity

    private lateinit var contentView: TextView

    private val dismissHandler = Handler()

    init {
        activity = context
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_phonetic_step, null)
        setContentView(contentView)
        this.contentView = contentView.findViewById(R.id.tv_dialog_content)
        setupWindow()
    }

    private fun setupWindow() {
        // Back and outside touches cannot close it; only the timer or an explicit dismiss can.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val window = window
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        val wm = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels // 屏幕宽度
        val height = dm.heightPixels // 屏幕高度
        // The window covers the full screen size in pixels taken from the display metrics.
        lp.width = width
        lp.height = height
        window.setDimAmount(.7f) //背景变暗程度设置为70%
        window.attributes = lp
    }

    fun setContent(content: String) {
        contentView.text = content
    }

    override fun show() {
        super.show()
        // Each show clears any pending callback and posts a new 3000 ms one, so showing again
        // restarts the timer. Dismiss is skipped when the activity is
        // finishing or destroyed, or the dialog is already hidden.
        dismissHandler.removeCallbacksAndMessages(null)
        dismissHandler.postDelayed({
            if (!activity.isFinishing && !activity.isDestroyed && isShowing) {
                dismiss()
            }
        }, 3000)
    }
}
