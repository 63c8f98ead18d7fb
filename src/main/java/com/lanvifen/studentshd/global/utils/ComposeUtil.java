/*
 * Merges a list of segments with an audio file into a video by calling MediaComposer.compose
 * synchronously on the calling thread, then logs how many whole seconds that took. Unless the
 * caller sets exit_when_downloading, it then posts a message with what 1001 and the Boolean
 * outcome to the given handler. The one shared instance keeps no state between calls.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvifen.studentshd.global.mediaplayer.merge.MediaComposer;
import com.lanvifen.studentshd.global.mediaplayer.merge.Segment;

import java.util.List;

/**
 * Merges audio and video and reports the result to a handler
 */
public class ComposeUtil {


    private static ComposeUtil instance = new ComposeUtil();

    protected ComposeUtil() {

    }

    public static ComposeUtil getInstance() {
        if (instance == null) {
            instance = new ComposeUtil();
        }
        return instance;
    }

    public void composeVideo(final Context mContext, final List<Segment> segments, final String mAudioPath, final String mVideo, final long ah, final boolean exit_when_downloading, final Handler mHandler) {

        long start = System.currentTimeMillis();
        // Blocks until composing finishes, and the result is only sent after that.
        boolean result = MediaComposer.compose(segments, mAudioPath, mVideo);
        long end = System.currentTimeMillis();
        long du = (end - start) / 1000;


        LogUtils.error("ComposeUtil", "ComposeVideo——>Duration=" + du);
        int t;
        if (du < 120) {
            t = -1;
        } else if (du == 120) {
            t = 0;
        } else {
            t = 1;
        }

        // When the flag is set the handler receives no message at all, so its receiver must not
        // wait for 1001 in that case.
        if (exit_when_downloading) {
            LogUtils.error("ComposeUtil","ComposeAudio——>exit_when_downloading=" + exit_when_downloading);
            return;
        }
        Message msg = new Message();
        // The boolean is autoboxed, so receivers read msg.obj as a Boolean.
        msg.obj=result;
        msg.what = 1001;
        LogUtils.error("ComposeUtil","ComposeAudio——>mHandler="+mHandler.toString());
        mHandler.sendMessage(msg);
        LogUtils.error("ComposeUtil","ComposeAudio——>msg.what="+msg.what);


    }
}
