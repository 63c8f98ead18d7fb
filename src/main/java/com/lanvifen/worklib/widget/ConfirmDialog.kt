package com.lanvifen.worklib.widget

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvifen.worklib.R

/**
 * The card shown before a homework page: type 1 tells how to read, type 2 how many words there are
 * to remember, type 3 asks whether to follow or read alone, and a scene dialogue's role card
 * (setContent) shows the avatar, the role and what to do. Closing it, by its button or when the
 * countdown of a counting card ends, calls the callback once.
 */
class ConfirmDialog @JvmOverloads constructor(
    context: Context,
    private val isCountdown: Boolean = false,
    private val callback: DialogCallback? = null
) : Dialog(context, R.style.CommonDialog) {

    constructor(context: Context, callback: DialogCallback) : this(context, false, callback)

    var type = 1
        private set
    private var totalCount = ""
    private var confirmText: String? = null
    private var cancelText: String? = null
    private var avatarRes = 0
    private var role: String? = null
    private var description: String? = null
    val messageView = TextView(context)
    val confirmView = TextView(context)
    private var timer: CountDownTimer? = null

    fun setType(type: Int) { this.type = type }
    fun setMode(type: Int) = setType(type)
    fun setDialogType(type: Int) = setType(type)
    fun setStyle(type: Int) = setType(type)
    fun setButtonStyle(type: Int) = setType(type)
    fun setTotalCount(count: String) { totalCount = count }
    fun setContent(count: String) = setTotalCount(count)
    fun setConfirmText(text: String) { confirmText = text }
    fun setCancelText(text: String) { cancelText = text }

    fun setContent(avatarRes: Int, role: String, description: String) {
        this.avatarRes = avatarRes
        this.role = role
        this.description = description
        build()
    }

    /** Builds the card for the type and content set so far. */
    fun build() {
        // A card built again (a reused dialog) takes its text and button from the earlier card.
        (messageView.parent as? android.view.ViewGroup)?.removeAllViews()
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setBackgroundColor(context.resources.getColor(R.color.color_FFFFFF))
            val pad = (context.resources.displayMetrics.density * 20).toInt()
            setPadding(pad, pad, pad, pad)
        }
        if (avatarRes != 0) box.addView(ImageView(context).apply { setImageResource(avatarRes) })
        messageView.text = when {
            role != null -> "$role\n$description"
            type == 2 -> context.getString(R.string.confirm_hint_remember, totalCount)
            type == 3 -> context.getString(R.string.confirm_hint_follow)
            else -> context.getString(R.string.confirm_hint_read)
        }
        box.addView(messageView)
        confirmView.text = confirmText ?: context.getString(R.string.confirm_hint_start)
        confirmView.setTextColor(context.resources.getColor(R.color.color_05c3f9))
        confirmView.setOnClickListener { dismiss() }
        box.addView(confirmView)
        cancelText?.let { text ->
            box.addView(TextView(context).apply {
                this.text = text
                setOnClickListener { this@ConfirmDialog.dismiss() }
            })
        }
        setContentView(box)
        setOnDismissListener {
            timer?.cancel()
            callback?.onComplete()
        }
    }

    fun setup() = build()
    fun initView() = build()
    fun initViews() = build()
    fun init() = build()
    fun initDialog() = build()

    override fun show() {
        super.show()
        if (isCountdown) {
            timer = object : CountDownTimer(COUNTDOWN_MS, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    confirmView.text = context.getString(R.string.confirm_hint_countdown, (millisUntilFinished + 999) / 1000)
                }

                override fun onFinish() = dismiss()
            }.start()
        }
    }

    private companion object {
        const val COUNTDOWN_MS = 3000L
    }
}
