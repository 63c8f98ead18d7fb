package com.lanvifen.worklib.widget

import com.lanvifen.worklib.template.WorkMode

/**
 * What the mode popup reports: the mode the student picked, a tap on finish or on exit, and that
 * it closed.
 */
interface ModeSwitchListener {
    fun onModeChanged(mode: WorkMode?)
    fun onFinish()
    fun onExit()
    fun onDismiss()
}
