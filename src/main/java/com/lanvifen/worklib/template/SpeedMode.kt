/*
 * Speed mode: scoring is disabled, no score counts as below pass, and feedback is never shown.
 */
package com.lanvifen.worklib.template

class SpeedMode : WorkMode {
    override val modeNameZH: WorkModeNameZH get() = WorkModeNameZH.速读

    override val modeName: WorkModeName get() = WorkModeName.SPEED

    override val isScoreEnabled: Boolean get() = false

    override fun isBelowPass(score: Int): Boolean = false

    override fun shouldShowFeedback(score: Int): Boolean = false
}
