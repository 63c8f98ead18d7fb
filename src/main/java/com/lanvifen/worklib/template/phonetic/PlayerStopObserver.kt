package com.lanvifen.worklib.template.phonetic

import androidx.lifecycle.Observer
import com.lanvifen.worklib.WorkHub

internal object PlayerStopObserver : Observer<Boolean> {
    /**
     * Called when the data is changed.
     * @param t  The new data
     */
    override fun onChanged(t: Boolean) {
        stopIfPlaying(t)
    }

    private fun stopIfPlaying(t: Boolean) {
        // Only a false value stops playback, and only while the player is playing.
        if(!t){
            if(WorkHub.videoPlayer.view != null && WorkHub.videoPlayer.isPlaying()){
                WorkHub.videoPlayer.release()
            }
        }
    }
}
