/*
 * Reads audio on a thread that the constructor starts, and posts each buffer through the session's
 * handler to the Arbitrator. A stop event or release clears running, which ends the loop without
 * an end event; release also frees the microphone. Recorder setup, next and release share the
 * instance lock, so release waits for a read in progress to return.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK.EndReason;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.session.RecognitionSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The session's audio: 16 kHz 16-bit mono from the config's stream, or from the microphone when
 * there is none. Each buffer goes to the Arbitrator as exVoiceData on the session's thread; the end
 * of the audio as exVoiceSourceEnd, a failure as exVoiceSourceError.
 */
public class VoiceSource {

    public static VoiceSource instance;

    public enum Events {stop}

    private final Handler handler;
    private final InputStream stream;
    /**
     * Volatile because callers clear it while the reading thread checks it.
     */
    private volatile boolean running = true;
    private AudioRecord audioRecord;

    public VoiceSource(RecognitionSession session, InputStream stream, boolean httpOnly) {
        instance = this;
        this.stream = stream;
        handler = session.createHandler(getClass().getSimpleName(), msg -> { });
        new Thread(this::read, "OralEvalSDK-voice").start();
    }

    public void handleEvent(Events event, HashMap<String, Object> vals) {
        if (event == Events.stop) {
            // Ends the loop only after the current read returns; the microphone keeps recording
            // until release.
            running = false;
        }
    }

    public synchronized void release() {
        running = false;
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void read() {
        int sessionId = 0;
        try {
            if (stream == null) {
                synchronized (this) {
                    // 16000 samples of 2 bytes is 32000 bytes per second, so the 6400-byte buffer
                    // holds 200 ms.
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, 6400);
                    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        throw new IOException("microphone not available");
                    }
                    audioRecord.startRecording();
                    // Stays 0 when the audio comes from a stream.
                    sessionId = audioRecord.getAudioSessionId();
                }
            }
            // 3200 bytes is 100 ms of this audio; a read may return fewer bytes.
            byte[] buf = new byte[3200];
            int n;
            // Any count of 0 or less ends the loop, such as -1 at a stream's end or once the
            // recorder is released.
            while (running && (n = next(buf)) > 0) {
                // Copied because the next read reuses buf while this data is handled on another
                // thread.
                byte[] data = new byte[n];
                System.arraycopy(buf, 0, data, 0, n);
                HashMap<String, Object> vals = new HashMap<>();
                vals.put("voiceData", data);
                vals.put("audioSessionId", sessionId);
                post(Arbitrator.ExternalEvents.exVoiceData, vals);
            }
            // Only an end of the audio itself is reported; a stop or release posts nothing.
            if (running) {
                HashMap<String, Object> vals = new HashMap<>();
                vals.put("reason", stream == null ? EndReason.VoiceEnd : EndReason.InputStreamEnd);
                post(Arbitrator.ExternalEvents.exVoiceSourceEnd, vals);
            }
        } catch (IOException e) {
            HashMap<String, Object> vals = new HashMap<>();
            vals.put("error", new SDKError(SDKError.Category.Device, -1, e));
            post(Arbitrator.ExternalEvents.exVoiceSourceError, vals);
        }
    }

    private int next(byte[] buf) throws IOException {
        if (stream != null) {
            return stream.read(buf);
        }
        synchronized (this) {
            return audioRecord == null ? -1 : audioRecord.read(buf, 0, buf.length);
        }
    }

    private void post(final Arbitrator.ExternalEvents event, final HashMap<String, Object> vals) {
        handler.post(() -> {
            if (Arbitrator.instance != null) {
                Arbitrator.instance.handleExternalEvent(event, vals);
            }
        });
    }
}
