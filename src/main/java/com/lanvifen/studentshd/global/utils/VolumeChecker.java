/*
 * Shows a centred hint toast when the music stream volume is low. It also points the activity's
 * hardware volume keys at that stream so the user can raise it.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.lanvifen.studentshd.R;

/**
 * 功能描述：检查音量大小
 */
public class VolumeChecker {

    private Activity activity;
    private AudioManager audioManager = null;

    public VolumeChecker(Activity activity) {
        this.activity = activity;
        audioManager = (AudioManager)activity. getSystemService(Context.AUDIO_SERVICE);
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    /**
     * 功能描述：当前音量为0或不超过最大音量的20%时给出提示
     */
    public void checkVolume() {
        try {
            audioManager = (AudioManager)activity. getSystemService(Context.AUDIO_SERVICE);
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ;
            int volume =audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) ;
            // Example: with a maximum of 15, volume 3 gives 0.2 and shows the hint, while 4 gives
            // about 0.27 and does not.
            if (volume == 0 || (float) volume / maxVolume <= 0.2f) {
                ToastUtil.getInstance().showCenteredToastRes(activity, R.string.voice_hint);
            }
        } catch (Exception e) {
            // Any failure is only printed, and no hint is shown.
            e.printStackTrace();
        }
    }



    public void check() {
        checkVolume();
    }
}
