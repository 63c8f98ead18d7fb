/*
 * Declares a video player backed by a View that reports playback events to a PlaybackListener.
 */
package com.lanvifen.worklib.plugin.player

import android.view.View

interface VideoPlayerView {
    interface PlaybackListener {
        fun onPrepared()
        fun onStart()
        fun onPause()
        fun onComplete()
    }

    fun setVideoPath(path: String)
    /**
     * A call with a path alone picks the one-argument overload above, so this one runs only when
     * an offset is given.
     */
    fun setVideoPath(path: String, offset: Int = 0)
    fun setListener(listener: PlaybackListener)
    fun start()
    fun isPlaying(): Boolean
    fun release()
    fun getView(): View
}
