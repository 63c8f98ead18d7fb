/*
 * Sets up an audio player that holds the application context, a single worker thread, a
 * GaplessPlayer queue and an empty default callback.
 */
package com.lanvifen.studentshd.global.mediaplayer;

import android.content.Context;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioPlayer {
    private Context context;
    private ExecutorService executor;
    private Callbacks.Callback2 callback;
    private volatile boolean released;
    private boolean useNextPlayer;
    private GaplessPlayer queue;

    public AudioPlayer(Context context) {
        super();
        this.callback = new Callbacks.Callback2() {
        };
        // The application context outlives activities, so storing it does not keep a passed-in
        // activity alive.
        this.context = context.getApplicationContext();
        this.executor = Executors.newSingleThreadExecutor();
        this.released = false;
        this.queue = new GaplessPlayer();
        // Chained next-player playback needs API 16, the same check GaplessPlayer.prepareNext
        // makes.
        this.useNextPlayer = Build.VERSION.SDK_INT >= 16;
    }
}
