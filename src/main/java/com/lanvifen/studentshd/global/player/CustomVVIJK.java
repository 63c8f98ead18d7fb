/*
 * An IjkVideoView that can mute or unmute playback by setting the player's left and right volume
 * to 0 or 1.
 */
package com.lanvifen.studentshd.global.player;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvifen.ekplayer.widget.media.IjkVideoView;

public class CustomVVIJK extends IjkVideoView {
    public CustomVVIJK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 静音
     */
    public void mute() {
        getMediaPlayer().setVolume(0f, 0f);
    }

    /**
     * unmute
     */
    public void unmute() {
        getMediaPlayer().setVolume(1f, 1f);
    }
}
