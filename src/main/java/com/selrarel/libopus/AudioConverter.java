/*
 * Converts little-endian 16-bit PCM bytes to samples and zero-pads short buffers to a fixed frame
 * length.
 */
package com.selrarel.libopus;

public class AudioConverter {

    // Little-endian 16-bit PCM bytes to samples
    public static short[] toShorts(byte[] data) {
        short[] samples = new short[data.length / 2];
        int i;

        for (i = 0; i < samples.length; i++) {
            // Both bytes are masked to unsigned, low byte first, so bytes 0x34 then 0x12 give
            // 0x1234; an odd trailing byte is dropped.
            samples[i] =(short) ((data[2*i]&0xff) | ((data[2*i + 1]&0xff) << 8));
        }
        return samples;
    }

    // Zero-pads data shorter than frameSize
    public static byte[] padTo(byte[] data, int frameSize) {
        if (data.length < frameSize) {
            byte[] newBuffer = new byte[frameSize];
            System.arraycopy(data, 0, newBuffer, 0, data.length);
            return newBuffer;
        }

        return data;
    }
}
