package com.lanvifen.studentshd.global.hwcontrol;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.lanvifen.studentshd.global.customview.PlayerCircleProgressBar;
import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.feedbackaudio.HwModeListener;
import com.lanvifen.studentshd.global.feedbackaudio.SimpleScorePlayer;
import com.lanvifen.studentshd.global.utils.DataUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayUtils;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;
import com.lanvifen.studentshd.studycenter.entity.ModeEntity;

/**
 * 作业答题模式: a homework screen's answer mode (fast read, follow, correction), which plays the
 * original and the recording on their progress bars, plays the score feedback, pauses with its
 * dialog and asks before submitting. It is the mode that feedbackaudio.HwModeFactory makes, under
 * the names these screens call; each call's listener becomes the one the mode reports to.
 */
public class HwControlMode {
    protected final Activity activity;
    protected final int modeType;
    protected final com.lanvifen.studentshd.global.feedbackaudio.HwControlMode mode;
    private Handler uiHandler;
    private HwModeListener target;

    /** Hands the mode's reports to the listener of the latest call, until it is removed. */
    private final HwModeListener relay = new HwModeListener() {
        @Override
        public void onPause() {
            if (target != null) target.onPause();
        }

        @Override
        public void onComplete() {
            if (target != null) target.onComplete();
        }

        @Override
        public void onSubmit(boolean exit) {
            if (target != null) target.onSubmit(exit);
        }

        @Override
        public void onExit() {
            if (target != null) target.onExit();
        }

        @Override
        public void onTipShown() {
            if (target != null) target.onTipShown();
        }

        @Override
        public void onResult(String val) {
            if (target != null) target.onResult(val);
        }

        @Override
        public void onStopped(boolean exit) {
            if (target != null) target.onStopped(exit);
        }
    };

    protected HwControlMode(Activity activity, int modeType, com.lanvifen.studentshd.global.feedbackaudio.HwControlMode mode) {
        this.activity = activity;
        this.modeType = modeType;
        this.mode = mode;
    }

    private HwModeListener listen(HwModeListener listener) {
        target = listener;
        return relay;
    }

    /** Whether the mode takes input (false while paused, submitting or finished). */
    public boolean isReady() {
        return mode.isInteractive();
    }

    public boolean isRunning() {
        return mode.isInteractive();
    }

    /** Closes the pause dialog and takes input again; false when the pause is under a second old. */
    public boolean resumePlayback() {
        return mode.tryResume();
    }

    public boolean continueHw() {
        return mode.tryResume();
    }

    public boolean canContinue() {
        return mode.tryResume();
    }

    /**
     * Submitting: a finished homework reports its time score at once; an unfinished one asks first.
     * source (1 training, 2 homework, 4 wisdom class) and again (may redo) only name the homework.
     */
    public void requestSubmit(boolean finished, int source, boolean again, HwModeListener listener) {
        mode.handleResult(finished, false, "", listen(listener));
    }

    public void showFinishDialog(boolean finished, int source, boolean again, HwModeListener listener) {
        requestSubmit(finished, source, again, listener);
    }

    public void showAgainDialog(boolean finished, int source, boolean again, HwModeListener listener) {
        requestSubmit(finished, source, again, listener);
    }

    public void finishHw(boolean finished, int source, boolean again, HwModeListener listener) {
        requestSubmit(finished, source, again, listener);
    }

    /** After a recording was scored: the mode's feedback, then its next step. */
    public void startModePlayback(int score, boolean first, PlayerProgressBar bar, String path, int duration, HwModeListener listener) {
        mode.startMode(score, first, bar, path, duration, listen(listener));
    }

    public void handleScore(int score, boolean first, PlayerProgressBar bar, String path, int duration, HwModeListener listener) {
        startModePlayback(score, first, bar, path, duration, listener);
    }

    public void playRecord(int score, boolean first, PlayerProgressBar bar, String path, int duration, HwModeListener listener) {
        startModePlayback(score, first, bar, path, duration, listener);
    }

    /** Plays the original from start for duration ms on its bar. */
    public void startProgressPlayback(PlayerProgressBar bar, String path, int start, int duration, boolean stop, HwModeListener listener) {
        mode.playWithProgress(bar, path, start, duration, stop, listen(listener));
    }

    public void playOriginal(PlayerProgressBar bar, String path, int start, int duration, boolean stop, HwModeListener listener) {
        startProgressPlayback(bar, path, start, duration, stop, listener);
    }

    /**
     * The same on a round bar (the wisdom class screens): a straight bar that is not shown keeps the
     * mode's time, and each of its steps fills the round bar.
     */
    public void playOriginal(final PlayerCircleProgressBar bar, String path, int start, int duration, boolean stop, HwModeListener listener) {
        PlayerProgressBar timer = new PlayerProgressBar(bar.getContext()) {
            @Override
            public void setProgress(int progress) {
                super.setProgress(progress);
                bar.setProgress(progress);
            }
        };
        startProgressPlayback(timer, path, start, duration, stop, listener);
    }

    /** The original as the mode plays it before recording (some modes go straight to recording). */
    public void startWithProgressBar(PlayerProgressBar bar, String path, int start, int duration, boolean stop, HwModeListener listener) {
        mode.startRecord(bar, path, start, duration, stop, listen(listener));
    }

    public void playOriginalBeforeRecord(PlayerProgressBar bar, String path, int start, int duration, boolean stop, HwModeListener listener) {
        startWithProgressBar(bar, path, start, duration, stop, listener);
    }

    public void playBeforeRecord(PlayerProgressBar bar, String path, int start, int duration, boolean stop, HwModeListener listener) {
        startWithProgressBar(bar, path, start, duration, stop, listener);
    }

    /** Plays the pupil's recording on its bar. */
    public void startSingleProgress(PlayerProgressBar bar, String path, int duration, boolean stop, HwModeListener listener) {
        mode.playAudio(bar, path, duration, stop, listen(listener));
    }

    public void playRecord(PlayerProgressBar bar, String path, int duration, boolean stop, HwModeListener listener) {
        startSingleProgress(bar, path, duration, stop, listener);
    }

    public void playRecordFile(PlayerProgressBar bar, String path, int duration, boolean stop, HwModeListener listener) {
        startSingleProgress(bar, path, duration, stop, listener);
    }

    /** Stops playback and shows the pause dialog. */
    public void pauseWithPlaybackHelper(HwModeListener listener) {
        mode.pausePractice(listen(listener));
    }

    public void pause(HwModeListener listener) {
        pauseWithPlaybackHelper(listener);
    }

    public void pauseHw(HwModeListener listener) {
        pauseWithPlaybackHelper(listener);
    }

    public void interrupt(HwModeListener listener) {
        pauseWithPlaybackHelper(listener);
    }

    public void pauseWithSoundController(HwModeListener listener) {
        pauseWithPlaybackHelper(listener);
    }

    public void pause() {
        mode.pausePractice(relay);
    }

    /** Stops playback without the pause dialog. */
    public void stop() {
        mode.pausePlayback(relay);
    }

    /** Releases the players and closes the dialogs. */
    public void releaseAll() {
        mode.cleanup();
    }

    public void release() {
        mode.cleanup();
    }

    /** The countdown before reading starts; the handler hears when it is over. */
    public void showMessageDialog(Handler handler) {
        mode.showTipDialog(handler != null ? handler : uiHandler);
    }

    public void prepare(int rounds, Handler handler) {
        showMessageDialog(handler);
    }

    public void start(int rounds, Handler handler) {
        showMessageDialog(handler);
    }

    public void showBackDialog(boolean practice) {
        mode.showBackDialog(practice);
    }

    public void showCacheBackDialog() {
        mode.showCacheBackDialog();
    }

    /** The exit prompt: practice types (112, 115, 125) are left without saving, others keep their answers. */
    public void back() {
        if (modeType == 112 || modeType == 115 || modeType == 125) {
            mode.showBackDialog(true);
        } else {
            mode.showCacheBackDialog();
        }
    }

    public void showExitDialog() {
        back();
    }

    /** The mode choice popup under the mode button. */
    public void showModeSwitch(View anchor, View dim, boolean correction, Handler handler) {
        mode.showPopupAnchored(anchor, dim, correction, handler);
    }

    public void showModeMenu(View anchor, View dim, boolean correction, Handler handler) {
        showModeSwitch(anchor, dim, correction, handler);
    }

    public void showDropDownTip(View anchor, View dim, boolean correction, Handler handler) {
        showModeSwitch(anchor, dim, correction, handler);
    }

    public void showVipHint() {
        mode.showVipDialog();
    }

    /** The answer mode configured for this homework type (with or without correction). */
    public ModeEntity getModeEntity(boolean correction) {
        return DataUtils.getHwModeEntity(activity, correction, modeType);
    }

    public ModeEntity getMode(boolean correction) {
        return getModeEntity(correction);
    }

    /** A history exercise: its exit prompt says the answers are not kept. */
    public void setHistoryMode(boolean history) {
        mode.setHistoryMode(history);
    }

    public void setExercise(boolean history) {
        setHistoryMode(history);
    }

    /** Skips the current item as if it were done. */
    public void skipItem() {
        relay.onTipShown();
    }

    public void removeListener(HwModeListener listener) {
        if (target == listener) {
            target = null;
        }
    }

    public void setHandler(Handler handler) {
        this.uiHandler = handler;
    }

    /** The player the fast-read mode pauses and resumes instead of the recorder. */
    public void setPlayer(MediaPlayUtils player) {
        if (mode instanceof FastReadPlayer) {
            ((FastReadPlayer) mode).setController(player);
        }
    }

    /** The fast-read mode (no original before recording, pass or fail sound after the score). */
    static class FastReadPlayer extends SimpleScorePlayer {
        FastReadPlayer(Activity activity, int modeType, MediaPlayerUtils recorder) {
            super(activity, modeType, recorder);
        }

        void setController(MediaPlayUtils player) {
            controller = player;
        }

        /** After a score: the pass or fail sound (a pass is above FlagConfig.lowScoreMax, as the screens colour it), then the next item. */
        @Override
        public void startMode(int score, boolean first, PlayerProgressBar bar, String path, int duration, HwModeListener listener) {
            com.lanvifen.engine.RecordResult result = new com.lanvifen.engine.RecordResult();
            result.score = score;
            onRecordResult(result, com.lanvifen.studentshd.global.constants.FlagConfig.lowScoreMax + 1, true, listener);
        }
    }
}
