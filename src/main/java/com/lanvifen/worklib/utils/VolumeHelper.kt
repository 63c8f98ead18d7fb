/*
 * Shows a low-volume hint when music volume is muted or at most a fifth of its maximum.
 */
package com.lanvifen.worklib.utils

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import com.lanvifen.worklib.R
import com.lanvifen.worklib.WorkHub

object VolumeHelper {
    fun warnIfVolumeLow(activity: Activity) {
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Also routes the activity's hardware volume keys to the music stream.
        activity.volumeControlStream = AudioManager.STREAM_MUSIC
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Example: a maximum of 15 and a current volume of 3 gives 0.2 and warns, while 4 does
        // not; a zero volume short-circuits before the division.
        if (currentVolume == 0 || currentVolume.toFloat() / maxVolume <= 0.2f) {
            WorkHub.defaultProxy.showToastRes(activity.applicationContext, R.string.voice_hint)
        }
    }
}
