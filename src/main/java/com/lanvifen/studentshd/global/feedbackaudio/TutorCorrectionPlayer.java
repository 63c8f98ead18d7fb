/*
 * Plays corrective feedback after a tutored practice recording and, when the last clip asks for
 * another try, sends the learner back into recording. Feedback starts only once two events have
 * both arrived. onRecordResult stores the result and sets resultReady, while onPlayInterrupted
 * sets responseReady and records whether playback should follow. tryStartPlayback consumes that
 * pair, builds the playlist from the overall score and sub-scores, and plays it clip by clip on
 * one shared MediaPlayer loaded from the activity's assets. A final clip containing 11.mp3
 * restarts recording, and any other ending finishes through finishSilently.
 */
package com.lanvifen.studentshd.global.feedbackaudio;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.studentshd.global.config.LaunchFlags;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.utils.LogUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

/**
 * 授导练习反馈音播放逻辑
 */
public class TutorCorrectionPlayer extends HwControlMode {

    ArrayList<String> playlist = new ArrayList<>();

    /**
     * Result, scoring flag and pass score are held from onRecordResult until tryStartPlayback
     * builds the playlist, which may happen during a later onPlayInterrupted.
     */
    private RecordResult recordResult;


    public TutorCorrectionPlayer(Activity activity, int startFrom, MediaPlayerUtils mediaPlayerUtils) {
        super(activity, startFrom, mediaPlayerUtils);
    }

    private boolean withScoring;
    private int passScore;

    @Override
    public void startRecord(PlayerProgressBar progressBar, String path, int startPosition, int endPosition, boolean isWithScoring, HwModeListener inputStartAndEndListener) {
        playWithProgress(progressBar, path, startPosition, endPosition, isWithScoring, inputStartAndEndListener);
    }

    @Override
    public void startMode(int circleStart, boolean isTempLocked, PlayerProgressBar progressBar, String path, int startPosition, HwModeListener inputStartAndEndListener) {
        playAudio(progressBar, path, startPosition, true,inputStartAndEndListener);
    }

    @Override
    protected void onPlayFinished(boolean didStartRecording) {
        if (!super.interactive) return;
        if (listener != null) {
            listener.get().onPause();
            listener = null;
        }
    }

    @Override
    protected void onPlayInterrupted(boolean startsReset) {
        // startsReset sets whether feedback may play and is passed to stopWithFlag.
        // tryStartPlayback is called here only when a listener is held; otherwise the flag waits
        // for onRecordResult.
        responseReady = true;
        shouldPlay = startsReset;
        if(startsReset){
            if (listener != null) {
                tryStartPlayback(listener.get());
            }
        } else {
            stopWithFlag(startsReset);
        }
    }

    @Override
    public void onRecordResult(RecordResult recordResult, int passScore, boolean isWithScoring, HwModeListener listener) {
        super.onRecordResult(recordResult, passScore, isWithScoring,listener);
        // Either event may come first. If onPlayInterrupted(true) came first, this call completes
        // the pair, and tryStartPlayback clears both flags, calls stopWithFlag(true), then builds
        // and plays the list. If this call comes first, tryStartPlayback only finds responseReady
        // unset and returns.
        this.resultReady = true;
        this.recordResult = recordResult;
        this.withScoring = isWithScoring;
        this.passScore = passScore;
        tryStartPlayback(listener);
    }

    private boolean shouldPlay = false, responseReady = false, resultReady = false;

    /**
     * Synchronized, so a ready pair of flags is consumed by one caller. The flags are cleared even
     * when shouldPlay is false, so each pair is handled once.
     */
    private synchronized void tryStartPlayback(HwModeListener listener){
        if (!super.interactive) return;
        if (responseReady && resultReady) {
            responseReady = false;
            resultReady = false;
            stopWithFlag(shouldPlay);
            if(shouldPlay) {
                // A held listener means a sequence is already running. Its list is left as it is,
                // and no new playback starts.
                if (this.listener != null) return;
                buildPlaylist(recordResult, passScore, withScoring);
                this.listener = new WeakReference<>(listener);
                showPauseDialog();
            }
        }
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mediaPlayer != null) mediaPlayer.start();
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        // A field of the listener object, so it persists across completions. The first completion
        // of a sequence takes the callback from the weak reference and clears listener, later
        // clips reuse it, and it is not reset between sequences.
        HwModeListener callBack = null;

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (!interactive) return;

            if(listener != null){
                callBack = listener.get();
                listener = null;
            }

            LogUtils.error("TutorCorrectionMode", "completionListener: callBack is null------------->"+(callBack == null));
            if (playIndex == playlist.size() - 1) {
                // A final clip whose path contains 11.mp3 sends the learner back to recording with
                // scoring on, reusing the base class's progress bar, audio path and positions. Any
                // other final clip finishes. Both paths clear the list and release the player.
                if (playlist.get(playIndex).contains("11.mp3"))
                    startRecord(progressBar, audioPath, startPosition, endPosition, true,callBack);
                else finishSilently(callBack);
                playlist.clear();
                releasePlayer();
            } else if (playIndex < playlist.size() - 1) {
                playIndex++;
                notifyPendingResult();
            }
        }
    };

    private void buildPlaylist(RecordResult result, int passingScore, boolean isWithScoring) {
        playIndex = 0;
        playlist.clear();
        // Score 0 plays bad.wav, 29.mp3 and 11.mp3. Scores of 100, 90–99 and passingScore–89 each
        // play only good.mp3. A score below passingScore plays bad.wav and then clips chosen from
        // the sub-scores.
        int totalScore = result.score;
        if (isWithScoring) {
            Random random = new Random();

            //录音有评测结果
            if (totalScore == 0) {
                playlist.add("bad.wav");
                playlist.add(LaunchFlags.defaultMode + "/29.mp3");
                playlist.add(LaunchFlags.defaultMode + "/11.mp3");
            } else if (totalScore == 100) {
                playlist.add("good.mp3");
            } else if (totalScore >= 90 && totalScore <= 99) {
                playlist.add("good.mp3");
            } else if (totalScore < 90 && totalScore >= passingScore) {
                playlist.add("good.mp3");
            } else if (totalScore < passingScore) {
                playlist.add("bad.wav");
                // A sub-score below passingScore counts as failed, so a −1 sub-score fails
                // whenever passingScore is above −1.
                boolean fluencyIsUnpassed = result.fluency < passingScore;
                boolean completedIsUnpassed = result.integrity < passingScore;
                boolean pronounceIsUnpassed = result.pronunciation < passingScore;
                boolean toneIsUnpassed = result.tone < passingScore;
                boolean stressIsUnpassed = result.stress < passingScore;

                // When tone and stress are both −1, only three sub-scores are judged. Each failing
                // case adds one clip and then 11.mp3, while no failure adds only 28.mp3 and so
                // ends without re-recording. With passingScore 60, integrity 50, fluency 70 and
                // pronunciation 40 give 2.mp3 then 11.mp3.
                if (result.tone == -1 && result.stress == -1) {
                    if (!completedIsUnpassed && !fluencyIsUnpassed && !pronounceIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/28.mp3");
                    } else if (completedIsUnpassed && fluencyIsUnpassed && pronounceIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/1.mp3");
                        playlist.add(LaunchFlags.defaultMode + "/11.mp3");
                    } else if (completedIsUnpassed && fluencyIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/3.mp3");
                        playlist.add(LaunchFlags.defaultMode + "/11.mp3");
                    } else if (fluencyIsUnpassed && pronounceIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/3.mp3");
                        playlist.add(LaunchFlags.defaultMode + "/11.mp3");
                    } else if (completedIsUnpassed && pronounceIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/2.mp3");
                        playlist.add(LaunchFlags.defaultMode + "/11.mp3");
                    } else if (completedIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/5.mp3");
                        playlist.add(LaunchFlags.defaultMode + "/11.mp3");
                    } else if (pronounceIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/6.mp3");
                        playlist.add(LaunchFlags.defaultMode + "/11.mp3");
                    } else if (fluencyIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/7.mp3");
                        playlist.add(LaunchFlags.defaultMode + "/11.mp3");
                    }
                } else {
                    // The first matching case adds at most one clip, and 11.mp3 always follows.
                    // With passingScore 60, pronunciation 50, integrity 70, fluency 65, tone 40
                    // and stress 80 give 3.mp3 then 11.mp3. Fluency failing alone matches nothing
                    // and gives only 11.mp3.
                    if (pronounceIsUnpassed && completedIsUnpassed && fluencyIsUnpassed && toneIsUnpassed && stressIsUnpassed) {//全不过
                        playlist.add(LaunchFlags.defaultMode + "/1.mp3");
                    } else if (completedIsUnpassed && fluencyIsUnpassed && toneIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/1.mp3");
                    } else if (pronounceIsUnpassed && fluencyIsUnpassed && toneIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/1.mp3");
                    } else if (pronounceIsUnpassed && completedIsUnpassed && toneIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/1.mp3");
                    } else if (pronounceIsUnpassed && toneIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/3.mp3");
                    } else if (completedIsUnpassed && toneIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/3.mp3");
                    } else if (fluencyIsUnpassed && toneIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/4.mp3");
                    } else if (toneIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/8.mp3");
                    } else if (stressIsUnpassed) {
                        playlist.add(LaunchFlags.defaultMode + "/9.mp3");
                    }
                    playlist.add(LaunchFlags.defaultMode + "/11.mp3");
                }
            }
        } else {//录音无评测结果
            // Without scoring the list is one pass or fail clip, so the sequence ends by finishing
            // rather than re-recording.
            if (totalScore >= passingScore) {
                playlist.add("good.mp3");
            } else {
                playlist.add("bad.wav");
            }
        }
    }

    private int playIndex = 0;

    private void showPauseDialog() {
        if (mediaPlayer != null) mediaPlayer.reset();
        else mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);
        notifyPendingResult();
    }

    private void notifyPendingResult() {
        if (playIndex >= 0 && playIndex < playlist.size()) {
            try {
                // reset brings the player back to idle for setDataSource. On failure the error is
                // printed and no clip starts, so no completion follows.
                mediaPlayer.reset();
                AssetFileDescriptor fd = openClipFd(playlist.get(playIndex));
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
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
