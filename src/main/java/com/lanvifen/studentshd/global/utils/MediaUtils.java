package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.os.Handler;

import com.lanvifen.studentshd.EkwStudentApp;

/**
 * 音频播放与录音: the original, answer and record player (MediaPlayerUtils) under the name these
 * callers use, with the recording of the wisdom-class screens, which goes to the app's recorder
 * (RecordEngineManager).
 */
public class MediaUtils extends MediaPlayerUtils {

    public MediaUtils(Handler handler, Context context) {
        super(handler, context);
    }

    private RecordEngineManager recorder() {
        return EkwStudentApp.getInstance().getRecorder();
    }

    /** Records and scores text, saving the recording as path (engine mode, retries). */
    public void startRecord(String text, String path, int engineMode, int retry) {
        recorder().startRecord(text, path, engineMode, retry);
    }

    /** Ends the recording; its score comes to the screen's record listener. */
    public void stopRecord(Handler handler) {
        recorder().stopRecord(handler);
    }

    public void cancelRecord() {
        recorder().cancelRecord();
    }

    public void stopRecording() {
        recorder().cancelRecord();
    }

    /** The phonetic symbols the next word's recording is scored against. */
    public void setPhonetic(String phonetic) {
        recorder().applyPhonetic(phonetic);
    }

    public void stopPlaying() {
        stop();
    }
}
