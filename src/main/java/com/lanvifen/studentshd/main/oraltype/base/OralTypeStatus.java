package com.lanvifen.studentshd.main.oraltype.base;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 口型答题的当前状态与提示音。
 * currentState: -1 idle, 0 playing the original, 1 playing the recording, 2 recording, 3 playing
 * another audio (kept by OralTypeModel). currentIndex: the item the screen is answering, -1 none.
 */
public class OralTypeStatus {

    public static int currentState = -1;
    public static int currentIndex = -1;

    private static OralTypeStatus instance;

    private MediaPlayer soundPlayer;

    protected OralTypeStatus() {
    }

    public static synchronized OralTypeStatus getInstance() {
        if (instance == null) {
            instance = new OralTypeStatus();
        }
        return instance;
    }

    /**
     * Plays a short raw sound (pass, not pass, ...), stopping the one before.
     */
    public void playSound(Context context, int rawId) {
        release();
        soundPlayer = MediaPlayer.create(context.getApplicationContext(), rawId);
        if (soundPlayer == null) {
            return;
        }
        soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
        soundPlayer.start();
    }

    private void release() {
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
    }
}
