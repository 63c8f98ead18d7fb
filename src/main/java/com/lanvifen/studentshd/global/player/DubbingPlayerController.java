package com.lanvifen.studentshd.global.player;

import com.lanvifen.studentshd.global.customview.PlayerProgressBar;

/**
 * The dubbing screen's controls for one sentence row: play the original clip, record, play the
 * recording. start and duration are the sentence's clip in the video, in milliseconds.
 */
public interface DubbingPlayerController {

    void playO(PlayerProgressBar progressBar, int position, boolean isHeadPhoneOn, int start, int duration);

    void record(PlayerProgressBar progressBar, int position, int start, int duration, String savePath);

    void playRecord(PlayerProgressBar progressBar, int position, int start, int duration);
}
