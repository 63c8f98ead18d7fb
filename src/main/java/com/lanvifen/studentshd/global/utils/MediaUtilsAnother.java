/*
 * Wraps a single MediaPlayer kept in a static field, so all instances share it and each new
 * instance releases the previous player. Callers set a path with setSource, then playFrom prepares
 * asynchronously and seeks and starts once prepared. If stop or pause throws, they swap in a fresh
 * player with no source or listeners. release ends the player and marks this instance as released.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaUtilsAnother {

    /**
     * Public and static, so creating, releasing or recreating the player affects every instance
     * and outside users too.
     */
    public static MediaPlayer player = null;
    private Context context;

    private boolean isHint = true;//是否是提示音
    /**
     * Set by release so that a prepare finishing afterwards does not start playback.
     */
    private boolean released;

    public MediaUtilsAnother(Context context) {
        try {
            this.context = context;
            // A null context creates no player and leaves any existing static player as it was.
            if (context == null) {
                return;
            }
            released = false;
            if (player != null) {
                player.release();
            }
            try {
                player = new MediaPlayer();
            } catch (Exception e) {
                player = new MediaPlayer();
            }
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    try {
                        if (isHint) {
                            LogUtils.error("MediaUtilsAnother", "mIshint——>" + isHint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSource(String path) {
        if (player == null) {
            return;
        }
        try {
            // reset puts the player back to its idle state, so a new source can be set after
            // earlier playback.
            player.reset();
            LogUtils.error("MediaUtilsAnother", "setDataSource——>path=" + path);
            player.setDataSource(path);
            LogUtils.error("MediaUtilsAnother", "setDataSource——>path over");

        } catch (Exception e) {
            LogUtils.error("MediaUtilsAnother", "setDataSource——>e=" + e.toString());
        }
    }

    int errorCount = 0;

    /**
     * Needs setSource first. prepareAsync returns at once, and the listeners are attached before
     * the prepared callback is delivered.
     */
    public void playFrom(final String path, final int startPosition) {

        try {

            player.prepareAsync();
            LogUtils.error("MediaUtilsAnother", "playDataSource——>prepareAsync over");
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (released) {
                        return;
                    }
                    LogUtils.error("MediaUtilsAnother", "playDataSource——>setOnPreparedListener start=" + startPosition);
                    // startPosition is in milliseconds, e.g. 3000 starts three seconds in.
                    player.seekTo(startPosition);
                    player.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.error("MediaUtilsAnother", "playDataSource——>setOnCompletionListener");
                }
            });
        } catch (Exception e) {
            // A failure resets the source and retries by recursion. errorCount is never reset, so
            // at most four retries happen over the object's life, not per call.
            errorCount++;
            LogUtils.error("MediaUtilsAnother", "playDataSource——>e=" + e.toString() + "——>num=" + errorCount);
            if (errorCount < 5) {
                setSource(path);
                playFrom(path, startPosition);
            }
        }

    }


    public void stop() {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.stop();
                LogUtils.error("MediaUtilsAnother", "stop——>over");
            }
        } catch (Exception e) {
            // If stop throws, the shared player is replaced by a new one with no source or
            // listeners.
            recreatePlayer();
            LogUtils.error("MediaUtilsAnother", "stop——>asynCode");
        }
    }

    public void release() {
        if (player != null) {
            try {
                // pause or stop can throw in some states; the error is only logged so release
                // still runs.
                player.pause();
                player.stop();
            } catch (Exception e) {
                LogUtils.error("MediaUtilsAnother", "release——>e=" + e.toString());
            }
            player.release();
            player = null;
            released = true;
        }
    }

    private void recreatePlayer() {
        player.release();
        player = null;
        player = new MediaPlayer();
    }

    public void pause() {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.pause();
                LogUtils.error("MediaUtilsAnother", "pause——>over");
            }
        } catch (Exception e) {
            recreatePlayer();
            LogUtils.error("MediaUtilsAnother", "pause——>asynCode");
        }
    }
}
