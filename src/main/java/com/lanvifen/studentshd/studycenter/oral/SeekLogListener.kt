/*
 * Logs the player's current position, or null without a player, after each completed seek.
 */
package com.lanvifen.studentshd.studycenter.oral

import android.util.Log
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * seek完成时输出当前播放位置
 */
internal object SeekLogListener : IMediaPlayer.OnSeekCompleteListener {
    override fun onSeekComplete(player: IMediaPlayer?) {
        Log.e("adad", "po:${player?.currentPosition}")
    }
}
