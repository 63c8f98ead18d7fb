/*
 * Shows the current work mode as a label that expands into a list of mode options, and reports
 * mode changes or blocked selections to one listener. The host calls configure with the work type,
 * starting mode, permission and guest flags. Option clicks go through onClick, which checks those
 * flags before calling updateMode. updateMode marks the chosen option, sets the label text,
 * collapses the list and notifies the listener only when the mode name changes. setOptionsVisible
 * decides from the stored work type and permission which options and the badge appear.
 */
package com.lanvifen.worklib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkType
import com.lanvifen.worklib.template.WorkMode
import com.lanvifen.worklib.template.WorkModeName
import kotlinx.android.synthetic.main.weight_select_mode.view.*

class ModeSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    companion object

    // Null until configure runs; while null, the option list treats it like a general type and
    // shows all three options.
    private var workType: WorkType? = null
    // Tracks whether the list is open, so a label click can toggle it while a selector click can
    // only open it.
    private var isOptionsShown = false
    // Compared by modeName in updateMode to suppress duplicate change notifications.
    private var currentWorkMode: WorkMode = WorkMode.immediate
    private var hasPermission: Boolean = false
    private var isGuest: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.weight_select_mode, this)
        setClickListeners()
    }

    // Because currentWorkMode is set before updateMode runs, the names always match there, so
    // configuring highlights the mode and collapses the list without calling onModeChanged.
    fun configure(workType: WorkType, workMode: WorkMode, permission: Boolean, guest: Boolean) {
        this.workType = workType
        this.currentWorkMode = workMode
        this.hasPermission = permission
        this.isGuest = guest
        updateMode(workMode)
    }

    private fun setClickListeners() {
        tv_read_correction.setOnClickListener(this)
        tv_read_follow.setOnClickListener(this)
        tv_read_immediate.setOnClickListener(this)
        setOnClickListener(this)
        tv_work_mode.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.tv_read_correction -> {
                // The guest check runs first, so a guest without permission gets code 1, not 0; a
                // blocked click leaves both the mode and the open list as they were.
                if (isGuest) {
                    modeChangedListener?.onBlocked(1, "游客登陆不支持访问")
                    return
                }
                if (!hasPermission) {
                    modeChangedListener?.onBlocked( 0, "权限不支持")
                    return
                }
                updateMode(WorkMode.correct)
            }
            R.id.tv_read_follow -> {
                updateMode(WorkMode.follow)
            }
            R.id.tv_read_immediate -> {
                updateMode(WorkMode.immediate)
            }
            // Only opens the list; closing it is left to the label click or to picking a mode.
            R.id.wc_mode_selector -> {
                if (!isOptionsShown) setOptionsVisible(true)
            }
            R.id.tv_work_mode -> setOptionsVisible(!isOptionsShown)
        }
    }

    fun updateMode(workMode: WorkMode) {
        // A modeName outside these three leaves the selection and label untouched, yet the list
        // still collapses and the change check below still runs.
        when (workMode.modeName) {
            WorkModeName.CORRECT -> {
                tv_read_correction.isSelected = true
                tv_read_follow.isSelected = false
                tv_read_immediate.isSelected = false
                tv_work_mode.text = resources.getString(R.string.correction_error)
            }
            WorkModeName.FOLLOW -> {
                tv_read_follow.isSelected = true
                tv_read_immediate.isSelected = false
                tv_read_correction.isSelected = false
                tv_work_mode.text = resources.getString(R.string.lingdu_error)
            }
            WorkModeName.SPEED -> {
                tv_read_immediate.isSelected = true
                tv_read_follow.isSelected = false
                tv_read_correction.isSelected = false
                tv_work_mode.text = resources.getString(R.string.sudu_error)
            }
            else -> {
            }
        }
        setOptionsVisible(false)
        // Example: with FOLLOW current, picking FOLLOW again only collapses the list; picking
        // CORRECT stores it and calls onModeChanged once.
        if (currentWorkMode.modeName != workMode.modeName) {
            currentWorkMode = workMode
            modeChangedListener?.onModeChanged(workMode)
        }
    }

    // The if/else and the when that follows write the same views, so the when sets the final
    // state. READ_SENTENCE_PARAGRAPH shows immediate and follow only. READ_REMEMBER shows
    // immediate and correction, with the badge when permission is missing. Any other type,
    // including null, shows all three, plus the badge when permission is missing.
    private fun setOptionsVisible(visible: Boolean) {
        isOptionsShown = visible
        if (visible) {
            iv_select_mode_triangle.visibility = View.GONE
            tv_read_immediate.visibility = View.VISIBLE
            if (workType == WorkType.READ_SENTENCE_PARAGRAPH) {
                tv_read_follow.visibility = View.VISIBLE
                tv_read_correction.visibility = View.GONE
                iv_correction_vip.visibility = View.GONE
            } else {
                tv_read_follow.visibility =
                    if (workType == WorkType.READ_REMEMBER) View.GONE else View.VISIBLE
                tv_read_correction.visibility = View.VISIBLE
                if (!hasPermission) {
                    iv_correction_vip.visibility = View.VISIBLE
                } else {
                    iv_correction_vip.visibility = View.GONE
                }
            }
            when (workType) {
                WorkType.READ_SENTENCE_PARAGRAPH -> {
                    tv_read_correction.visibility = View.GONE
                    iv_correction_vip.visibility = View.GONE
                }
                WorkType.READ_REMEMBER -> {
                    tv_read_correction.visibility = View.VISIBLE
                    tv_read_follow.visibility = View.GONE
                }
                else -> {
                    tv_read_correction.visibility = View.VISIBLE
                    //对于一般类型
                    if (!hasPermission) {
                        iv_correction_vip.visibility = View.VISIBLE
                    } else {
                        iv_correction_vip.visibility = View.GONE
                    }
                }
            }
        } else {
            // Collapsed: every option and the badge are hidden, and the triangle is shown again.
            tv_read_correction.visibility = View.GONE
            tv_read_follow.visibility = View.GONE
            tv_read_immediate.visibility = View.GONE
            iv_correction_vip.visibility = View.GONE
            iv_select_mode_triangle.visibility = View.VISIBLE
        }
    }

    interface ModeChangedListener {
        fun onModeChanged(workMode: WorkMode)
        fun onBlocked(code: Int, message: String)
    }

    // Optional; with no listener set, mode changes and blocked clicks produce no callback.
    private var modeChangedListener: ModeChangedListener? = null

    fun setOnModeChangedListener(modeChangedListener: ModeChangedListener) {
        this.modeChangedListener = modeChangedListener
    }
}
