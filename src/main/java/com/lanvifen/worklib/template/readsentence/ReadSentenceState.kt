/*
 * Holds the sentence adapter's mutable display state: VIP settings, play and record flags, the row
 * being recorded, the enabled and finished flags, and the recording progress, which starts at -1.
 */
package com.lanvifen.worklib.template.readsentence

import com.lanvifen.worklib.template.VipState

class ReadSentenceState {
    /**
     * VIP状态
     */
    var settings: VipState = VipState(false)

    /**
     * 播放状态 录制中状态
     */
    var isPlaying: Boolean = false
    var isRecording: Boolean = false

    var index: Int? = null //当前状态是第几行的录制状态

    /**
     * 录制button是否可触发
     */
    var isEnabled = true
    var isFinished = false //是否完成

    /**
     * 当前录音进度
     */
    var position: Int = -1
}
