/*
 * Follow mode: scoring is enabled, yet no score counts as below pass and feedback is never shown.
 */
package com.lanvifen.worklib.template

class FollowMode : WorkMode {
    override val modeNameZH: WorkModeNameZH get() = WorkModeNameZH.领读

    override val modeName: WorkModeName get() = WorkModeName.FOLLOW

    override val isScoreEnabled: Boolean get() = true

    override fun isBelowPass(score: Int): Boolean = false

    override fun shouldShowFeedback(score: Int): Boolean = false
}
