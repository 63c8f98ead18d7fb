package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.os.Handler;

import com.lanvifen.studentshd.global.mediaplayer.merge.Segment;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音合成: merging the recorded sentences into the dubbing's audio track (ComposeUtil) under the
 * name these callers use. The result reaches the handler as what = 1001 with a Boolean obj.
 */
public class AudioComposer extends ComposeUtil {
    private static AudioComposer composer;

    protected AudioComposer() {
    }

    public static AudioComposer getInstance() {
        if (composer == null) {
            composer = new AudioComposer();
        }
        return composer;
    }

    public void composeAudio(Context context, List<? extends Segment> segments, String audioPath, String targetPath,
                             long durationSeconds, boolean exitWhenDownloading, Handler handler) {
        composeVideo(context, new ArrayList<Segment>(segments), audioPath, targetPath, durationSeconds, exitWhenDownloading, handler);
    }
}
