/*
 * Plays one short resource at a time through a single SoundPool. loadSound starts a load and lets
 * the load-complete listener play the sound, keeping soundId and streamId in fields. play, playRaw
 * and playSound just call loadSound; stop halts the stream and release frees the pool.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 音频播放工具类
 */
public class SoundPoolPlayer {

    private SoundPool soundPool;
    private int soundId;
    private int streamId;

    public SoundPoolPlayer() {
        // At most 10 streams play at once, on the system audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    }

    public void loadSound(Context context, int resId) {
        if (context == null) {
            return;
        }

        soundId = soundPool.load(context, resId, 1);
        // Playback starts only after loading, at full volume on both channels, with no loop and
        // normal rate. It uses soundId, the id from the latest load.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                streamId = soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
        });
    }


    public void release() {
        try {
            if (soundPool != null) {
                soundPool.stop(soundId);
                soundPool.release();
            }
        } catch (Exception e) {
            LogUtils.error("SoundPoolUtil", "e=" + e.toString());
        }
    }

    /** Plays a short sound of the app's own (loaded, then played). */
    public void play(Context context, int resId) {
        loadSound(context, resId);
    }

    public void playRaw(Context context, int resId) {
        loadSound(context, resId);
    }

    public void playSound(Context context, int resId) {
        loadSound(context, resId);
    }

    /** Stops the sound playing, keeping the pool for the next one. */
    public void stop() {
        try {
            if (soundPool != null) {
                soundPool.stop(streamId);
            }
        } catch (Exception e) {
            LogUtils.error("SoundPoolUtil", "e=" + e.toString());
        }
    }
}
