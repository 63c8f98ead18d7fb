/*
 * Minimal HwControlMode. startRecord plays a segment with a progress bar through playWithProgress,
 * and startMode only reports onTipShown through finishSilently. A finished playback reports
 * onPause and an interrupted one reports onStopped(false).
 */
package com.lanvifen.studentshd.global.feedbackaudio;

import android.app.Activity;

import com.lanvifen.studentshd.global.customview.PlayerProgressBar;
import com.lanvifen.studentshd.global.utils.MediaPlayerUtils;

import java.lang.ref.WeakReference;

/**
 * Mode that plays audio segments and only notifies the listener on start
 */

public class HwSimpleMode extends HwControlMode {

    @Override
    protected void onPlayFinished(boolean continuous) {
        // Acts only while a playback listener is held and the mode is interactive. The field is
        // cleared before onPause, so a new play can start from inside it.
        if (this.listener != null && interactive) {
            WeakReference<HwModeListener> listener = this.listener;
            HwModeListener tmp = listener.get();
            this.listener = null;
            tmp.onPause();
        }
    }

    @Override
    protected void onPlayInterrupted(boolean auto) {
        // The continuous flag is ignored; interruption always reports onStopped(false).
        this.stopWithFlag(false);
    }

    @Override
    public void startRecord(PlayerProgressBar progressBar, String path, int start, int end, boolean stop, HwModeListener listener) {
        this.playWithProgress(progressBar, path, start, end, stop, listener);
    }

    @Override
    public void startMode(int duration, boolean stop, PlayerProgressBar progressBar, String path, int totalTime, HwModeListener listener) {
        this.finishSilently(listener);
    }

    public HwSimpleMode(Activity activity, int modeType, MediaPlayerUtils recorder) {
        super(activity, modeType, recorder);
    }
}
