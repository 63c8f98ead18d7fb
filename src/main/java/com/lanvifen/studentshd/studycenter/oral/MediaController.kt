/*
 * Holds only a playback state enum with four values.
 */
package com.lanvifen.studentshd.studycenter.oral

class MediaController {
    /**
     * 播放状态
     */
    enum class State {
        Playing, Pause, Loading, Stop
    }
}
