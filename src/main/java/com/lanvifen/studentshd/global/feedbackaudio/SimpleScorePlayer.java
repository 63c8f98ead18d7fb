/*
 * Plays a single pass or fail clip after a scored recording and has no recording playback of its
 * own, since startRecord ends that step at once through finishRecording. onRecordResult keeps the
 * listener weakly and picks good.mp3 when the score reaches passingScore, bad.wav otherwise. It
 * then starts the clip on one shared MediaPlayer loaded from the activity's assets. The clip's
 * completion hands the listener to finishSilently and releases the player. When the mode is not
 * interactive, no clip is loaded.
 */
package com.lanvifen.studentshd.global.feedbackaudio;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 评测反馈音播放逻辑
 */
public class SimpleScorePlayer extends HwControlMode {
    ArrayList<String> playlist = new ArrayList<>();

    public SimpleScorePlayer(Activity activity, int startFrom, MediaPlayerUtils mediaPlayerUtils) {
        super(activity, startFrom, mediaPlayerUtils);
    }

    @Override
    public void startRecord(PlayerProgressBar progressBar, String path, int startPosition, int endPosition, boolean isWithScoring, HwModeListener inputStartAndEndListener) {
        finishRecording(false, inputStartAndEndListener);
    }


    @Override
    public void startMode(int circleStart, boolean isTempLocked, PlayerProgressBar progressBar, String path, int startPosition, HwModeListener inputStartAndEndListener) {

    }

    @Override
    protected void onPlayFinished(boolean didStartRecording) {
        // Pauses through the listener only in interactive mode. The listener is cleared in every
        // case, so the next result can start feedback.
        if (listener != null) {
            if (interactive){
                HwModeListener callback = listener.get();
                listener = null;
                callback.onPause();
            }
        }
        listener = null;
    }

    @Override
    protected void onPlayInterrupted(boolean startsReset) {
        stopWithFlag(false);
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mediaPlayer != null) mediaPlayer.start();
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Any completion ends the sequence, since the list holds at most one clip. With no
            // listener held, the player is neither finished nor released here.
            if (listener != null) {
                HwModeListener callBack = listener.get();
                listener = null;
                finishSilently(callBack);
                releasePlayer();
                playlist.clear();
            }
        }
    };

    @Override
    public void onRecordResult(RecordResult result, int passingScore, boolean isWithScoring, HwModeListener listener) {
        super.onRecordResult(result, passingScore, isWithScoring,listener);
        // A result arriving while a listener is held is ignored.
        if (!super.interactive || this.listener != null) return;

        this.listener = new WeakReference<>(listener);
        playIndex = 0;
        playlist.clear();
        int totalScore = result.score;
        // With passingScore 60, a score of 60 gives good.mp3 and 59 gives bad.wav. With
        // isWithScoring false the list stays empty and nothing plays.
        if (isWithScoring) {
            if (totalScore >= passingScore) {
                playlist.add("good.mp3");
            } else {
                playlist.add("bad.wav");
            }
        }

        showPauseDialog();
    }

    private int playIndex = 0;

    private void showPauseDialog() {
        // In non-interactive mode the list is still built, but the player is never created or
        // loaded.
        if (!super.interactive) return;
        if (mediaPlayer != null) mediaPlayer.reset();
        else mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);
        notifyPendingResult();
    }

    private void notifyPendingResult() {
        if (!super.interactive) return;
        if (playIndex >= 0 && playIndex < playlist.size()) {
            try {
                mediaPlayer.reset();
                AssetFileDescriptor fd = openClipFd(playlist.get(playIndex));
                // The finally closes the descriptor even when setDataSource throws. The failure is
                // caught below and printed, and no clip plays.
                try {
                    mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    if (fd != null) fd.close();
                }
                mediaPlayer.setLooping(false);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(preparedListener);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private AssetFileDescriptor openClipFd(String clip) {
        AssetFileDescriptor fd = null;
        try {
            fd = activity.getAssets().openFd(clip);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fd;
    }
}
