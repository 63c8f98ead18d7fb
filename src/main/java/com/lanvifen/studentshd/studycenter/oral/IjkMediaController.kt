/*
 * Plays one audio clip at a time through a single IjkMediaPlayer, from a raw resource, a cached
 * local file or a URL, and reports start, progress, completion and errors to a PlaybackListener.
 * play() resets and configures the player, picks the data source and prepares asynchronously. The
 * prepared callback sets the playback window, and startPlayer starts playback and schedules
 * progressTask on the Handler. progressTask polls every pollInterval ms, reports progress as a
 * percentage of the window and stops once the window end is reached. The stopped flag and
 * resetState are shared by stop(), the completion listener and the poller, so callbacks that
 * arrive after stop() do nothing; release() frees the native player and must come last.
 */
package com.lanvifen.studentshd.studycenter.oral

import android.content.ContentResolver
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import com.lanvifen.http.okgoclient.utils.FileUtils
import com.lanvifen.studentshd.EkwStudentApp
import com.lanvifen.studentshd.global.config.StoragePaths
import com.lanvifen.studentshd.global.utils.LocalFileUtil
import com.lanvifen.worklib.plugin.player.PlayType
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.util.ArrayList
import java.util.HashMap

/**
 *@Description: ijk播放器
 *              1.播放/停止状态
 *              2.事件回调
 */
class IjkMediaController {
    /**
     * 播放状态
     */
    enum class State {
        /**
         * Only Playing, Loading and Stop are assigned in this class. isPlaying reports Playing
         * alone.
         */
        Playing, Pause, Loading, Stop
    }

    private val tag = this.javaClass.simpleName
    private var listener: PlaybackListener? = null
    /**
     * Only stop() sets this to true, and play() clears it; the prepared and completion listeners
     * and the poller all check it first.
     */
    private var stopped = false

    /**
     * 已播放与总时长检查
     */
    private var clipLength = 0
    /**
     * Window bounds in ms: for ORIGINAL, startPos 3000 and clipLen 2000 give 3000..5000; for other
     * types the window is 0..duration.
     */
    private var startPosition = 0
    private var endPosition = 0
    private var timer: CountDownTimer? = null
    /**
     * Gates the listener calls except progress from the poller; play() sets it to true.
     */
    private var notifyEnabled = false
    private val handler = Handler()
    /**
     * Delay in ms between progressTask runs.
     */
    val pollInterval = 20L
    private val delayMs = 500L
    private val player: IjkMediaPlayer = IjkMediaPlayer()
    private var currentSource = "fake"
    private var state = State.Stop
    private val positionRecords = HashMap<String, ArrayList<Long>>()
    val isStopped: Boolean
        get() = stopped

    val isPlaying: Boolean
        get() = state == State.Playing

    /**
     * onProgress receives a percentage of the window; onError receives code 10000 for any failure
     * while setting the source or preparing.
     */
    interface PlaybackListener {
        fun onStart()
        fun onProgress(progress: Float)
        fun onError(code: Int, error: Exception)
        fun onComplete()
    }

    companion object {
        private const val NONE = -1
    }

    /**
     * 播放音频：reference为raw资源id时播放该资源，否则播放audioPath
     */
    fun play(
        reference: Int?,
        audioPath: String,
        startPos: Int,
        clipLen: Int,
        playType: PlayType,
        callback: PlaybackListener
    ) {
        // Cleared first so that callbacks from this playback are not dropped by an earlier stop().
        stopped = false
        listener = callback
        notifyEnabled = true
        try {
            // Must run before setDataSource, because the reset puts the player back into the idle
            // state that accepts a new source.
            configurePlayer()
            var afd: AssetFileDescriptor? = null
            // Only a positive id selects a raw resource; null or a value ≤ 0 falls through to
            // audioPath.
            if (reference != null && reference > 0) {
                afd = EkwStudentApp.getInstance().resources.openRawResourceFd(reference)
            }
            if (afd != null) {
                val assetMediaDataSource = AssetMediaDataSource(afd)
                val uri = Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                            EkwStudentApp.getInstance().packageName + "/" + reference
                )
                player.setDataSource(assetMediaDataSource)
            } else if (audioPath.isNotEmpty()) {
                // A URL plays the copy cached in soundDir under its file name if there is one; for
                // RECORD a non-URL path is used as is, and for other types it is treated as a file
                // name under soundDir.
                if (playType == PlayType.RECORD) {
                    if (audioPath.contains("http")) {
                        val filename = FileUtils.getFileNameFromUrl(audioPath)
                        if (LocalFileUtil.isSavedFileExists(filename)) {
                            player.setDataSource(StoragePaths.soundDir + filename)
                        } else {
                            player.setDataSource(audioPath)
                        }
                    } else {
                        player.setDataSource(audioPath)
                    }
                } else if (audioPath.contains("http")) {
                    val filename = FileUtils.getFileNameFromUrl(audioPath)
                    if (LocalFileUtil.isSavedFileExists(filename)) {
                        player.setDataSource(StoragePaths.soundDir + filename)
                    } else {
                        player.setDataSource(audioPath)
                    }
                } else {
                    player.setDataSource(StoragePaths.soundDir + audioPath)
                }
            }
            // Holds audioPath even when a raw resource is the source.
            currentSource = audioPath
            state = State.Loading
        } catch (e: Exception) {
            if (notifyEnabled) {
                callback.onError(10000, e)
            }
            resetState()
            return
        }
        // Ignored after stop(); otherwise polling is cancelled and onComplete fires.
        player.setOnCompletionListener {
            if (isStopped) {
                return@setOnCompletionListener
            }
            resetState()
            if (notifyEnabled) {
                callback.onComplete()
            }
        }
        player.setOnPreparedListener {
            if (isStopped) {
                return@setOnPreparedListener
            }
            if (playType == PlayType.ORIGINAL) {
                clipLength = clipLen
                startPosition = startPos
                endPosition = startPosition + clipLength
            } else {
                // Duration in ms of the prepared media, so the window covers the whole clip.
                clipLength = player.duration.toInt()
                startPosition = 0
                endPosition = startPosition + clipLength
            }
            startPlayer(startPos, callback)
        }
        player.setOnSeekCompleteListener(SeekLogListener)
        try {
            // Returns at once; playback continues in the prepared listener above.
            player.prepareAsync()
        } catch (e: IllegalStateException) {
            callback.onError(10000, e)
        }
    }

    /**
     * resetListeners drops the callbacks from the previous play(); options only take effect if set
     * before prepare.
     */
    private fun configurePlayer() {
        player.reset()
        player.resetListeners()
        IjkMediaPlayer.native_setLogLevel(3)
        player.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "enable-accurate-seek", 1
        )

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0) //关闭硬解码
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0) //关闭OpenSL ES
        player.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "overlay-format",
            IjkMediaPlayer.SDL_FCC_RV32.toLong()
        )

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1) //视频帧处理不过来的时候丢弃帧
        // Keeps the player from starting by itself after prepare, so startPlayer decides when to
        // start and where to seek.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0)

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0)

        player.setOption(
            IjkMediaPlayer.OPT_CATEGORY_CODEC,
            "skip_loop_filter", 48
        ) //跳过loop filter，会减轻cpu消耗，但画面会有一些灰色的方块

    }

    /**
     * Reports onStart, starts, seeks to seekPos in ms, marks Playing, sends progress 0 and
     * schedules the first poll.
     */
    private fun startPlayer(seekPos: Int, callback: PlaybackListener) {
        if (notifyEnabled) {
            callback.onStart()
        }
        player.start()
        player.seekTo(seekPos.toLong())
        state = State.Playing
        if (notifyEnabled) {
            callback.onProgress(0f)
        }
        handler.postDelayed(progressTask, pollInterval)
    }

    /**
     * stopped is set before stopping, so listener callbacks that arrive late are ignored;
     * resetState also removes any pending poll.
     */
    fun stop() {
        stopped = true
        if (player.isPlaying) {
            player.stop()
        }
        resetState()
    }

    /**
     * Once released, the player cannot be used again.
     */
    fun release() {
        stop()
        player.release()
    }

    /**
     * Passing null removes every pending post on this handler, which ends the progressTask loop.
     */
    private fun resetState() {
        timer?.cancel()
        timer = null
        handler.removeCallbacksAndMessages(null)
        state = State.Stop
    }

    private val progressTask = object : Runnable {
        override fun run() {
            // Polling ends without rescheduling here; for example, ORIGINAL with clipLen 0 gives
            // no progress and no completion from the poller.
            if (listener == null || clipLength <= 0) return
            // No progress is reported while paused or buffering.
            if (!player.isPlaying) {
                // 未在播放时继续轮询
                handler.postDelayed(this, pollInterval)
                return
            }
            val playedMillis: Long = player.currentPosition
            val ratio: Float
            // A position before the window start counts as the window start, so the ratio is never
            // negative.
            val clampedMillis = maxOf(playedMillis, startPosition.toLong())
            // With a window of 3000..5000 and a position of 4000: (4000 − 3000) × 100 / 2000 = 50.
            ratio = (clampedMillis - startPosition) * 100.0f / (endPosition - startPosition)
            // At or past the window end, stop() runs before onComplete; the isStopped check means
            // that, after an outside stop(), no onComplete comes from the poller.
            if (playedMillis >= endPosition) {
                if (isStopped) return
                stop()
                if (notifyEnabled) {
                    listener?.onComplete()
                }
            } else {
                // Not gated by notifyEnabled, unlike onStart and onComplete.
                listener?.onProgress(ratio)
                handler.postDelayed(this, pollInterval)
            }
        }
    }

}
