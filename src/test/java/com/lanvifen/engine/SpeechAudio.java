package com.lanvifen.engine;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;

/**
 * Audio for the speech tests: 16 kHz 16-bit mono PCM made of tone (voice) and silence, handed to
 * Robolectric's AudioRecord as the microphone, at the pace a microphone gives it; after it the
 * microphone gives no more data.
 */
public class SpeechAudio {

    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    public SpeechAudio tone(int ms) {
        for (int i = 0; i < ms * 16; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            pcm.write(s & 0xff);
            pcm.write((s >> 8) & 0xff);
        }
        return this;
    }

    public SpeechAudio silence(int ms) {
        pcm.write(new byte[ms * 32], 0, ms * 32);
        return this;
    }

    public void playIntoMicrophone() {
        final byte[] data = pcm.toByteArray();
        final int[] at = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public synchronized int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                int n = Math.min(size, data.length - at[0]);
                try {
                    Thread.sleep(n / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                System.arraycopy(data, at[0], buf, offset, n);
                at[0] += n;
                return n;
            }
        });
    }
}
