/*
 * Declares an audio player that plays by URL, by index, or over a start-and-duration range of a
 * URL, and reports completion, errors and fractional progress to a PlayerCallback.
 */
package com.lanvifen.worklib.plugin.player

interface PlayerEngine {
    interface PlayerCallback {
        fun onComplete()
        fun onError(msg: String)
        fun onProgress(fraction: Float)
    }

    fun playUrl(url: String, type: PlayType, callback: PlayerCallback)
    fun playIndex(index: Int, type: PlayType, callback: PlayerCallback)
    fun playRange(url: String, start: Int, duration: Int, type: PlayType, callback: PlayerCallback)
    fun stop()
    fun isPlaying(): Boolean
    fun release()
}
