/*
 * Plays a short sequence of bundled feedback clips after each scored recording, chosen by score
 * band. onRecordResult passes the result to the base class and builds the clip list, but starts
 * playback only while the mode is interactive and no earlier sequence holds the listener.
 * showPauseDialog readies one shared MediaPlayer, and notifyPendingResult loads the clip at
 * playIndex from the activity's assets and prepares it asynchronously. The prepared listener
 * starts each clip. The completion listener then either advances playIndex or, after the last
 * clip, hands the weakly held listener to finishSilently and releases the player.
 */
package com.lanvifen.studentshd.global.feedbackaudio;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

/**
 * 纯评测反馈音
 */
public class ScoreFeedbackPlayer extends HwControlMode {

    /**
     * Asset paths played in order. The list is rebuilt for each accepted result and cleared after
     * its last clip finishes.
     */
    ArrayList<String> playlist = new ArrayList<>();

    public ScoreFeedbackPlayer(Activity activity, int startFrom, MediaPlayerUtils mediaPlayerUtils) {
        super(activity, startFrom, mediaPlayerUtils);
    }


    @Override
    public void startRecord(PlayerProgressBar progressBar, String path, int startPosition, int endPosition, boolean isWithScoring, HwModeListener inputStartAndEndListener) {
        playWithProgress(progressBar, path, startPosition, endPosition, isWithScoring,inputStartAndEndListener);
    }


    @Override
    public void startMode(int circleStart, boolean isTempLocked, PlayerProgressBar progressBar, String path, int startPosition, HwModeListener inputStartAndEndListener) {

    }

    @Override
    protected void onPlayFinished(boolean didStartRecording) {
        // Pauses only when the mode is interactive and a listener is held. The reference is
        // cleared before onPause, so the listener hears it once.
        if (listener != null) {
            if (interactive){
                HwModeListener callback = listener.get();
                listener = null;
                callback.onPause();
            }
        }
    }

    @Override
    protected void onPlayInterrupted(boolean startsReset) {
        stopWithFlag(false);
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts the clip as soon as asynchronous preparation completes.
            if (mediaPlayer != null) mediaPlayer.start();
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (!interactive) return;
            // On the last index the listener is dropped before finishSilently, so a later result
            // can start a new sequence, and then the player is released. On any earlier index the
            // next clip is loaded.
            if (playIndex == playlist.size() - 1) {
                if (listener != null) {
                    HwModeListener callBack = listener.get();
                    listener = null;
                    finishSilently(callBack);
                }
                releasePlayer();
                playlist.clear();
            } else if (playIndex < playlist.size() - 1) {
                playIndex++;
                notifyPendingResult();
            }
        }
    };

    @Override
    public void onRecordResult(RecordResult result, int passingScore, boolean isWithScoring, HwModeListener listener) {
        super.onRecordResult(result, passingScore, isWithScoring,listener);
        // A held listener means a sequence is still playing, so a new result is ignored until that
        // sequence ends.
        if (!super.interactive || this.listener != null) return;

        this.listener = new WeakReference<>(listener);
        playIndex = 0;
        playlist.clear();
        int totalScore = result.score;
        // Bands are tested in order: 0, 100, 90–99, passingScore–89, then 1 to passingScore−1.
        // With passingScore 60, a 75 gets only good.mp3 and a 40 gets bad.wav then 28.mp3. A
        // negative score, or isWithScoring false, leaves the list empty, so nothing is loaded.
        if (isWithScoring) {
            Random random = new Random();
            if (totalScore == 0) {
                playlist.add("bad.wav");
                // Only a zero score while zeroScoreClipPlayed is false gets 29.mp3. This class then sets the
                // flag and never clears it, so later zero scores get 30.mp3.
                if (LaunchFlags.zeroScoreClipPlayed)
                    playlist.add(LaunchFlags.defaultMode + "/30.mp3");
                else
                    playlist.add(LaunchFlags.defaultMode + "/29.mp3");
                LaunchFlags.zeroScoreClipPlayed = true;
            } else if (totalScore == 100) {
                playlist.add("good.mp3");
                // nextInt(2) + 1 yields 1 or 2, picking either clip with equal chance.
                int next = random.nextInt(2) + 1;
                if (next == 1)
                    playlist.add(LaunchFlags.defaultMode + "/23.mp3");
                else
                    playlist.add(LaunchFlags.defaultMode + "/24.mp3");
            } else if (totalScore >= 90 && totalScore <= 99) {
                playlist.add("good.mp3");
                int next = random.nextInt(2) + 1;
                if (next == 1)
                    playlist.add(LaunchFlags.defaultMode + "/25.mp3");
                else
                    playlist.add(LaunchFlags.defaultMode + "/26.mp3");
            } else if (totalScore < 90 && totalScore >= passingScore) {
                playlist.add("good.mp3");
            } else if (totalScore < passingScore && totalScore > 0) {
                playlist.add("bad.wav");
                playlist.add(LaunchFlags.defaultMode + "/28.mp3");
            }
        }

        showPauseDialog();
    }

    private int playIndex = 0;

    private void showPauseDialog() {
        // Reuses one player across sequences, resetting it first, and hooks the completion
        // listener before the first clip loads.
        if (mediaPlayer != null) mediaPlayer.reset();
        else mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);
        notifyPendingResult();
    }

    private void notifyPendingResult() {
        if (playIndex >= 0 && playIndex < playlist.size()) {
            try {
                // reset returns the player to idle so that setDataSource is allowed, and the
                // descriptor is closed once the source is set. A failure is printed, and the
                // sequence stops at this clip.
                mediaPlayer.reset();
                AssetFileDescriptor fd = openClipFd(playlist.get(playIndex));
                try {
                    mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    fd.close();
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
            // Returns null when the asset cannot be opened, after printing the stack trace.
            fd = activity.getAssets().openFd(clip);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fd;
    }
}
