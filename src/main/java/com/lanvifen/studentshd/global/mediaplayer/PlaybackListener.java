/*
 * GaplessPlayer calls this once the last chained player completes.
 */
package com.lanvifen.studentshd.global.mediaplayer;

public interface PlaybackListener {
    void onFinished();
}
