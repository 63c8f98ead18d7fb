/*
 * One process-wide recorder with a volatile running flag and a worker thread. start stops any
 * earlier recording, waiting up to two seconds, then launches a thread that runs record. record
 * opens the microphone and optional WAV file, then loops until stop() clears the flag or a read
 * returns no data. It then finishes the WAV header and reports onStopped. Every Callback method
 * runs on that worker thread, and a failure reports onError instead of onStopped.
 */
package com.lanvifen.engine.chivox;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lanvifen.engine.selrarel.PcmToWav;
import com.selrarel.speech_eval_sdk.SpeechEval;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The microphone recorder that the engines share: 16 kHz 16-bit mono from AudioRecord, handed
 * buffer by buffer to the callback and saved as WAV at the given path. It runs until stop() or
 * until the microphone gives no more data.
 */
public class ChivoxRecorder {

    private static final int SAMPLE_RATE = 16000;
    /**
     * 3200 bytes is 1600 16-bit samples, 0.1 s at 16 kHz.
     */
    private static final int FRAME = 3200;
    private static ChivoxRecorder instance;

    /**
     * volatile so the recording loop sees stop() called from another thread.
     */
    private volatile boolean running;
    private Thread thread;

    public interface Callback {
        void onStarted();

        void onData(byte[] data, int size);

        void onStopped();

        void onError(String msg);
    }

    /**
     * Created lazily on first use; synchronized so concurrent callers get the same instance.
     */
    public static synchronized ChivoxRecorder sharedInstance() {
        if (instance == null) {
            instance = new ChivoxRecorder();
        }
        return instance;
    }

    /**
     * The shared recorder if one was made, else null.
     */
    public static synchronized ChivoxRecorder getInstance() {
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The engine given here takes the audio through the callback.
     */
    public void start(SpeechEval eval, String path, Callback callback) {
        start(path, callback);
    }

    public synchronized void start(final String path, final Callback callback) {
        // Ends a previous loop first, so its thread releases the microphone before a new one opens
        // it, unless the 2 s wait runs out.
        stop();
        running = true;
        thread = new Thread(() -> record(path, callback));
        thread.start();
    }

    public void stop() {
        running = false;
        Thread t = thread;
        // Skips the join when called on the recording thread itself, e.g. from a callback, which
        // would otherwise wait on itself until the timeout.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private void record(String path, Callback callback) {
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is at least two frames, 6400 bytes, even when the system minimum is smaller.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, FRAME * 2));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            running = false;
            callback.onError("录音机初始化失败");
            return;
        }
        RandomAccessFile wav = null;
        try {
            if (path != null) {
                wav = PcmToWav.fopen(path);
            }
            audioRecord.startRecording();
            callback.onStarted();
            byte[] buf = new byte[FRAME];
            int n;
            // Ends on stop(), or when read returns 0 or a negative error code.
            while (running && (n = audioRecord.read(buf, 0, buf.length)) > 0) {
                // Copies into an array of exactly n bytes, because buf is reused on the next read
                // while the callback may keep data.
                byte[] data = new byte[n];
                System.arraycopy(buf, 0, data, 0, n);
                if (wav != null) {
                    PcmToWav.fwrite(wav, data);
                }
                callback.onData(data, n);
            }
            audioRecord.stop();
            // fclose ignores a null file, so recording with no path still ends normally here.
            PcmToWav.fclose(wav);
            running = false;
            callback.onStopped();
        } catch (IOException e) {
            running = false;
            if (wav != null) {
                try {
                    PcmToWav.fclose(wav);
                } catch (Exception ignored) {
                }
            }
            callback.onError("录音文件写入失败：" + e.getMessage());
        } finally {
            // Releases the microphone on every path after successful initialization, including
            // errors.
            audioRecord.release();
        }
    }
}
