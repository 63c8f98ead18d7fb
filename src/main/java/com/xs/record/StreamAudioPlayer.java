/*
 * Keeps one MediaPlayer for the process. Each play call releases the previous player, prepares the
 * new one synchronously and starts it.
 */
package com.xs.record;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays a recording back and says when it has finished.
 */
public class StreamAudioPlayer {

    private static final StreamAudioPlayer INSTANCE = new StreamAudioPlayer();
    private MediaPlayer player;

    public interface PlaybackCompleteListener {
        void onPlayComplete();
    }

    public static StreamAudioPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void play(String path, final PlaybackCompleteListener listener) throws IOException {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setDataSource(path);
        // The finished player releases itself before the listener runs; a null listener is
        // allowed.
        player.setOnCompletionListener(mp -> {
            mp.release();
            if (listener != null) {
                listener.onPlayComplete();
            }
        });
        // prepare blocks, and for a path that cannot be played it throws IOException before
        // anything starts.
        player.prepare();
        player.start();
    }
}
