/*
 * Events a homework mode reports to its owner: pause, complete, submit, exit, tip, result, stop.
 */
package com.lanvifen.studentshd.global.feedbackaudio;

public interface HwModeListener {
    void onPause();

    void onComplete();

    void onSubmit(boolean exit);

    void onExit();

    void onTipShown();

    void onResult(String val);

    void onStopped(boolean exit);
}
