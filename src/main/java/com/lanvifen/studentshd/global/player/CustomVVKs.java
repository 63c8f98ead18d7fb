/*
 * A platform VideoView that registers itself as its own prepared listener to keep the MediaPlayer
 * it receives. It then uses that player for mute and unmute. It also reapplies a caller-supplied
 * overlay's visibility once preparation finishes. Until preparation, the stored player is null, so
 * volume calls do nothing.
 */
package com.lanvifen.studentshd.global.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import com.lanvifen.studentshd.global.utils.LogUtils;

public class CustomVVKs extends VideoView implements MediaPlayer.OnPreparedListener {
    private View mOverlayView;
    private boolean isShow;
    private MediaPlayer mMediaPlayer;

    public CustomVVKs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Kept for setVolume, which is the only user of this reference.
        mMediaPlayer = mp;
        if (mOverlayView != null) {
            mOverlayView.setVisibility(isShow ? VISIBLE : GONE);
            LogUtils.error("CustomVVKs", "onPrepared——>" + "isShow=" + isShow);
        }
    }

    /**
     * 设置音量大小
     *
     * @param progress
     */
    private void setVolume(int progress) {
        progress = 100 - progress;
        // The input level is inverted and put on a log curve. For example, setVolume(50) gives 1 -
        // ln50/ln100 ≈ 0.15. Input 0 yields volume 0, and input 100 yields volume 1, because the
        // zero branch avoids taking the log of 0.
        final float volume = (float) (1 - ((progress > 0 ? Math.log(progress) : 0.0) / Math.log(100)));
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(volume, volume);
            }
        } catch (Exception e) {
            LogUtils.error("CustomVVKs", "e——>" + e.toString());
        }
    }

    /** Silences the video (volume 0). */
    public void mute() {
        setVolume(0);
    }

    /** Full volume again. */
    public void unmute() {
        setVolume(100);
    }

    /**
     * The view laid over the video, shown or hidden now and again once the video is prepared.
     */
    public void setOverlay(View overlay, boolean show) {
        mOverlayView = overlay;
        isShow = show;
        if (overlay != null) {
            overlay.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
