package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.os.Handler;

/**
 * 音频播放: the original, answer and record player (MediaPlayerUtils) under the name these callers use.
 */
public class AudioPlayer extends MediaPlayerUtils {

    public AudioPlayer(Handler handler, Context context) {
        super(handler, context);
    }
}
