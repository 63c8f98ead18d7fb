package com.lanvifen.worklib.plugin.player

/**
 * Every start method takes a PlayType and reports completion, errors and progress through the
 * callback it is given.
 */
interface PlayerEngine {
    interface PlayerCallback {
        fun onComplete()
        fun onError(msg: String)
        fun onProgress(fraction: Float)
    }

    fun playUrl(url: String, repeat: PlayType, callback: PlayerCallback)
    fun playIndex(index: Int, repeat: PlayType, callback: PlayerCallback)
    fun playRange(path: String, start: Int, end: Int, repeat: PlayType, callback: PlayerCallback)
    fun stop()
    fun isPlaying(): Boolean
    fun release()
}
