package com.lanvifen.studentshd.oraltraining;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Test helper: the microphone hears a steady voice (a 16 kHz 16-bit tone) at the pace a microphone gives it, while
 * the recorder records; a stopped recorder reads nothing more, as on a device.
 */
public final class Microphone {
    private Microphone() {
    }

    public static void hearsAVoice() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private long at;

            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    return 0;
                }
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i + 1 < size; i += 2, at++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * at / 16000.0));
                    buf[offset + i] = (byte) s;
                    buf[offset + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
    }
}
