/*
 * Declares four callbacks; three pass a PlayerProgressBar together with start and end bounds, and
 * the existing comments mark record and playRecord as recording and audio playback.
 */
package com.lanvifen.studentshd.global.player;

import com.lanvifen.studentshd.global.customview.PlayerProgressBar;

public interface RecordPlayerCallback {
    void playO(PlayerProgressBar bar, int position, boolean state, int start, int end);
    // 录制
    void record(PlayerProgressBar progressBar, int start, int end, int position,String fileName);
    //   播放音频
    void playRecord(PlayerProgressBar bar, int start, int end, int fatherPosition);

    void seclectItem(int position);
}
