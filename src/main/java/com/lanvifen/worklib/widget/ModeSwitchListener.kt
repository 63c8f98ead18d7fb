package com.lanvifen.worklib.widget

import com.lanvifen.worklib.template.WorkMode

/**
 * onStepChanged receives the new WorkMode, and the other three hooks take no arguments.
 */
interface ModeSwitchListener {
    fun onStepChanged(mode: WorkMode)
    fun onReset()
    fun onPause()
    fun onStop()
}
