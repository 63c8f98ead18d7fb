/*
 * Builds a vertical list with one row per allowed mode, followed by the finish and exit actions,
 * and routes their clicks to a ModeSwitchListener. The listener is read only when a click or
 * dismissal happens, so it may be set after construction. Every action dismisses the popup before
 * reporting, and the dismiss listener forwards to onDismiss.
 */
package com.lanvifen.worklib.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.template.WorkMode

/**
 * The portrait screens' mode menu: speed, follow and correct reading (correct needs VIP; a
 * paragraph has no correct mode, read-remember no follow mode), then finish, shown while the work
 * is timed, and exit. Picking a mode reports it unless it is the current one.
 */
class ModePopup(
    context: Context?,
    private val isVip: Boolean,
    workType: WorkType?,
    private val currentMode: WorkMode,
    isShowTimer: Boolean
) : PopupWindow(context) {
    private var listener: ModeSwitchListener? = null
    val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        // workType is a single value, so at most one removal runs. Index 2 is correct mode and
        // index 1 is follow mode in this original order; reordering the list would change which
        // mode is removed.
        val modes = mutableListOf(WorkMode.createSpeed(), WorkMode.createFollow(), WorkMode.createCorrect())
        if (workType == WorkType.READ_SENTENCE_PARAGRAPH) modes.removeAt(2)
        if (workType == WorkType.READ_REMEMBER) modes.removeAt(1)
        for (mode in modes) {
            rows.addView(ProtraitPopViewCombineView(context).apply {
                setTitle(mode.modeNameZH.name)
                when {
                    // The current mode shows as selected even when it is locked for a non-VIP
                    // user.
                    mode.modeName == currentMode.modeName -> showSelectedState()
                    mode.isScoreEnabled && !isVip -> showVipState()
                    else -> showNormalState()
                }
                setOnClickListener { pick(mode) }
            })
        }
        if (isShowTimer) rows.addView(action(R.string.mode_popup_finish) { listener?.onFinish() })
        rows.addView(action(R.string.mode_popup_exit) { listener?.onExit() })
        contentView = rows
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // context must not be null here, although the constructor accepts null.
        setBackgroundDrawable(ColorDrawable(context!!.resources.getColor(R.color.color_FFFFFF)))
        setOnDismissListener { listener?.onDismiss() }
    }

    private fun action(textRes: Int, onClick: () -> Unit) = TextView(rows.context).apply {
        setText(textRes)
        setOnClickListener {
            // The popup closes before the listener acts on finish or exit.
            dismiss()
            onClick()
        }
    }

    private fun pick(mode: WorkMode) {
        // A locked mode ignores the click and leaves the popup open.
        if (mode.isScoreEnabled && !isVip) return
        dismiss()
        // Picking the current mode only closes the popup.
        if (mode.modeName != currentMode.modeName) listener?.onModeChanged(mode)
    }

    fun setModeSwitchListener(listener: ModeSwitchListener) {
        this.listener = listener
    }

    /**
     * Same as setModeSwitchListener.
     */
    fun setListener(listener: ModeSwitchListener) = setModeSwitchListener(listener)
}
