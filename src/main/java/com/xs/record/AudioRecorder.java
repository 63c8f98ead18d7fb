package com.xs.record;

import android.media.AudioRecord;

/**
 * The SDK's own microphone recorder. In this app the engines record through their own recorder
 * and feed the SDK, so nothing starts this one; the SDK only stops it when a session ends.
 */
public class AudioRecorder {

    private static final AudioRecorder INSTANCE = new AudioRecorder();
    private AudioRecord audioRecord;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isRecording() {
        return audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    public synchronized void stop() {
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    public void stopRecord() {
        stop();
    }
}
