package com.lanvifen.worklib.template

interface WorkMode {
    val modeNameZH: WorkModeNameZH
    val modeName: WorkModeName
    val isScoreEnabled: Boolean
    fun isBelowPass(score: Int): Boolean
    fun shouldShowFeedback(score: Int): Boolean

    companion object {
        /**
         * Each call returns a new instance, so per-instance state such as CorrectMode's feedback
         * flag is never shared.
         */
        fun createSpeed(): SpeedMode = SpeedMode()
        fun createFollow(): FollowMode = FollowMode()
        fun createCorrect(): CorrectMode = CorrectMode()
        val immediate: WorkMode get() = createSpeed()
        val follow: WorkMode get() = createFollow()
        val correct: WorkMode get() = createCorrect()
    }
}
