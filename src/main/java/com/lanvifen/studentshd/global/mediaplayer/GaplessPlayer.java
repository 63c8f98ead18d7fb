/*
 * Plays a list of file paths back to back by chaining MediaPlayer instances. While current plays,
 * prepareNext prepares a player for paths[index], registers it with setNextMediaPlayer and
 * advances index. When current completes, the shared completion listener releases it, promotes
 * next to current and prepares the following one, so at most two players are held. When no next
 * player remains, the listener reports onFinished once, provided playing is set and state is 2,
 * and moves state to 3.
 */
package com.lanvifen.studentshd.global.mediaplayer;

import android.media.MediaPlayer;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GaplessPlayer {
    /**
     * Guards the reads and increments of index in nextPath and advanceIndex.
     */
    private Lock lock;
    private MediaPlayer current;
    private MediaPlayer next;
    private PlaybackListener listener;

    private MediaPlayer.OnCompletionListener completionListener;
    private ArrayList<String> paths;
    private int index;

    private volatile boolean stopped;
    private volatile boolean playing;
    private int state;

    public GaplessPlayer() {
        lock = new ReentrantLock();
        completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
                // The finished player is already released, so next becomes current;
                // setNextMediaPlayer has the platform start it automatically.
                current = next;
                next = null;
                if (current != null) {
                    // The promoted player gets the listener so its own completion continues the
                    // chain.
                    current.setOnCompletionListener(completionListener);
                    prepareNext();
                } else {
                    // 播放完毕
                    if (playing && state == 2 && listener != null) {
                        listener.onFinished();
                        state = 3;
                    }
                }
            }
        };
        paths = new ArrayList<>();
        index = 0;
        stopped = false;
        playing = false;
        state = 0;
    }

    private void prepareNext() {
        if (index >= paths.size()) {
            next = null;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            try {
                String path = nextPath();
                // A missing file is skipped without error, leaving next null and index unchanged,
                // so playback ends after current.
                if (path != null && new File(path).exists()) {
                    next = new MediaPlayer();
                    next.setDataSource(path);
                    next.prepare();
                    current.setNextMediaPlayer(next);
                    current.setOnCompletionListener(completionListener);
                    // index advances only once the player is prepared and chained.
                    advanceIndex();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // IOException can only come from setDataSource or prepare, before chaining, so
                // releasing next leaves current without a successor.
                if (next != null) {
                    next.release();
                    next = null;
                }
            }
        }
    }

    private String nextPath() {
        lock.lock();
        String path = index < paths.size() ? paths.get(index) : null;
        lock.unlock();
        return path;
    }

    private void advanceIndex() {
        lock.lock();
        index++;
        lock.unlock();
    }

}
