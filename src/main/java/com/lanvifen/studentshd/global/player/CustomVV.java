/*
 * A VideoView that keeps the MediaPlayer passed to its own prepared callback, so the player's
 * volume can be set once playback has been prepared.
 */
package com.lanvifen.studentshd.global.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 描述：自定义videoView
 */
public class CustomVV extends VideoView implements MediaPlayer.OnPreparedListener {

    private MediaPlayer mediaPlayer;


    public CustomVV(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnPreparedListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer = mp;
    }

    private void setVolume(int progress) {
        // Log curve: progress 0 gives volume 0, progress 90 gives 1 - ln10/ln100 = 0.5, and
        // progress 100 gives 1. mediaPlayer must already be set by onPrepared.
        int curVolume = 100 - progress;
        double logm = curVolume > 0 ? Math.log(curVolume) : 0;
        double logx = Math.log(100);
        double volume = 1 - logm / logx;
        mediaPlayer.setVolume((float) volume, (float) volume);
    }

}
