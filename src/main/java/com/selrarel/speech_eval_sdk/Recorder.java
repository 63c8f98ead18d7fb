/*
 * Captures microphone audio at 16 kHz, mono, 16-bit and streams it to an AudioListener in chunks
 * of at most 1920 bytes, which is 960 samples or 60 ms. The constructor opens the AudioRecord
 * once. Each startRecording call starts a new thread running recordLoop, stopRecording stops
 * capture, and release frees the device. When setup fails, the failure is shown as a toast and
 * printed, and startRecording only repeats that message.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Arrays;

public class Recorder {

    private AudioRecord audioRecord;
    private int frameSize;
    private Context context;
    private boolean initialized;

    public Recorder(Context context) {
        this.context = context;
        this.frameSize = 1920;
        int channelInConfig = AudioFormat.CHANNEL_IN_MONO;
        int bit = AudioFormat.ENCODING_PCM_16BIT;
        int sampleRate = 16000;

        // The device buffer holds two frames: 1920 × 2 = 3840 bytes.
        int buffSize = frameSize * 2;

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, channelInConfig, bit, buffSize);
        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            // initialized stays false after this release, which makes startRecording refuse to
            // run.
            audioRecord.release();
            String hint = "麦克风初始化失败，请确保权拥有正确且麦克风未在使用中...";
            postToast(context, hint);
            System.out.println(hint);
        } else {
            initialized = true;
        }
    }

    // 在主线程显示Toast消息
    private void postToast(Context context, String message) {
        // Toast needs a thread with a Looper, so posting to the main looper lets the constructor
        // and startRecording report from any thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> showToast(context, message));
    }

    private static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void stopRecording() {
        if (audioRecord == null) {
            return;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return;
        }
        audioRecord.stop();
    }

    public void startRecording(AudioListener listener) {
        if (!initialized) {
            postToast(context, "麦克风初始化失败");
            System.out.println("麦克风初始化失败");
            return;
        }
        new Thread(() -> recordLoop(listener)).start();
    }

    private void recordLoop(AudioListener listener) {
        // Runs on the thread startRecording created, so onStart, onData and onStop are all called
        // there rather than on the caller's thread.
        AudioRecord record = audioRecord;
        record.startRecording();
        listener.onStart();

        int dataLen;
        // Each chunk is a fresh array, so listeners may keep it. Only the bytes that read filled
        // are delivered. The loop ends without delivering anything when read returns 0 or a
        // negative error.
        do {
            byte[] audio = new byte[frameSize];
            dataLen = record.read(audio, 0, audio.length);
            if (dataLen > 0) {
                listener.onData(dataLen == audio.length ? audio : Arrays.copyOf(audio, dataLen));
            }
        } while (dataLen > 0);
        listener.onStop();
    }

    public void release() {
        if (audioRecord == null) {
            return;
        }

        // Stops only if capture is still running, then clears the field so later stopRecording and
        // release calls return early.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
            audioRecord.stop();
        }
        audioRecord.release();
        audioRecord = null;
    }

    // 可配置回调 -- 基于监听器回调方式
    public interface AudioListener {
        void onStart();
        void onData(byte[] data);
        void onStop();
    }
}
