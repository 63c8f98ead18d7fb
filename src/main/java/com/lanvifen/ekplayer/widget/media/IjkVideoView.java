/*
 * Plays one IjkMediaPlayer at a time on a child SurfaceView. It tracks currentState, the state the
 * player is in, and targetState, what the caller last asked for. openVideo makes a fresh player
 * for each source and prepares it asynchronously. The prepared listener then applies a pending
 * seek and starts playback if targetState asks for it. The surface callback attaches the player
 * whenever both exist, whichever comes first. The volume is kept in the view so it survives a
 * change of player.
 */
package com.lanvifen.ekplayer.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The player library's video view: an IjkMediaPlayer drawing on a SurfaceView, with the
 * VideoView-like controls the app's players call. start() before the source is prepared is kept as
 * the target state and carried out once it is.
 */
public class IjkVideoView extends FrameLayout {

    /**
     * currentState and targetState take these values. Only PREPARED, PLAYING, PAUSED and
     * PLAYBACK_COMPLETED let calls reach the player.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private String videoPath;
    private IMediaPlayer mediaPlayer;
    /**
     * The player with no source that getMediaPlayer hands out before a source is set; release
     * frees it.
     */
    private IMediaPlayer idlePlayer;
    private SurfaceHolder surfaceHolder;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * A position in ms asked for before the player could seek; 0 means none is pending.
     */
    private int seekWhenPrepared;
    /**
     * The last volume set through either player, applied to each new player.
     */
    private float volume = 1f;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    // A player made before the surface existed is attached here once the surface
                    // does exist.
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        videoPath = path;
        // A new source starts from the beginning, so any pending seek is dropped.
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        if (videoPath == null) {
            return;
        }
        // false keeps targetState, so a start() called before setVideoPath still takes effect once
        // the new source is prepared.
        release(false);
        IjkMediaPlayer player = new IjkMediaPlayer() {
            @Override
            public void setVolume(float left, float right) {
                // Records the volume so that the next player gets the same value.
                volume = left;
                super.setVolume(left, right);
            }
        };
        // With start-on-prepared off, the player waits after preparing; playback starts only
        // through targetState in the prepared listener.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mediaPlayer = player;
        player.setVolume(volume, volume);
        player.setOnPreparedListener(mp -> {
            currentState = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (seekWhenPrepared != 0) {
                // currentState is already PREPARED here, so seekTo reaches the player and clears
                // the pending position.
                seekTo(seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING) {
                // Example: start() during PREPARING only set targetState to PLAYING; called again
                // here in a playback state, it starts the player.
                start();
            }
        });
        player.setOnCompletionListener(mp -> {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // With no listener, the error counts as not handled and false is returned.
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        });
        player.setOnInfoListener((mp, what, extra) -> onInfoListener != null && onInfoListener.onInfo(mp, what, extra));
        try {
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setDataSource(videoPath);
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        // Set even when the player is not ready, so the start is carried out after preparing.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        // Set in any state, so a pause during preparing keeps the prepared listener from starting
        // playback.
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // Kept until the prepared listener applies it; getCurrentPosition reports it in the
            // meantime.
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // Before the player is ready this is the pending seek, for example 5000 after seekTo(5000)
        // during preparing.
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : seekWhenPrepared;
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    /**
     * The player of the current source; before any source is set, one with no source, so that its
     * volume can still be set (it is carried over to the next source).
     */
    public IMediaPlayer getMediaPlayer() {
        // The setVolume of idlePlayer only records the value, and openVideo applies it: setting
        // 0.5 before setVideoPath makes the new source play at 0.5.
        if (mediaPlayer == null) {
            if (idlePlayer == null) {
                idlePlayer = new IjkMediaPlayer() {
                    @Override
                    public void setVolume(float left, float right) {
                        volume = left;
                    }
                };
            }
            return idlePlayer;
        }
        return mediaPlayer;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** Stops playback and lets the player go; the source stays set for a new setVideoPath. */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /** Lets the player go; clearTargetState also forgets that playback was asked for. */
    public void release(boolean clearTargetState) {
        if (idlePlayer != null) {
            idlePlayer.release();
            idlePlayer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            // With false, a requested start survives for the next openVideo.
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    /** Stops the video, then releases the player (clearTargetState as release has it). */
    public void stopVideo(boolean clearTargetState) {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        release(clearTargetState);
    }

    public void releaseVideo() {
        release(true);
    }

    /** Releases the player and forgets the source. */
    public void destroyVideo() {
        stopPlayback();
        // stopPlayback leaves idlePlayer in place; release(true) frees it as well.
        release(true);
        // With no path, openVideo returns at once until setVideoPath gives a new one.
        videoPath = null;
    }
}
