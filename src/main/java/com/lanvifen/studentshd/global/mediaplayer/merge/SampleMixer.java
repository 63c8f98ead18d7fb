/*
 * Mixes two 16-bit PCM byte buffers: each byte pair becomes a short, the two shorts are averaged,
 * and the result is written back in the same byte order.
 */
package com.lanvifen.studentshd.global.mediaplayer.merge;

public class SampleMixer {

    private static byte byteAt(byte[] sample, int i) {
        // Reads past the end of the shorter buffer yield 0, padding it with silence.
        if (sample == null || i >= sample.length) {
            return (byte) 0;
        }
        return sample[i];
    }

    /**
     * Example: little-endian bytes 0x34, 0x12 give (0x12 << 8) | 0x34 = 0x1234.
     */
    private static short combineSamples(byte high, byte low, boolean bigEndian) {
        int value = 0;
        if (bigEndian) {
            value = (high << 8) & 0xFF00 | (low & 0xFF);
        } else {
            value = (low << 8) & 0xFF00 | (high & 0xFF);
        }
        value &= 0xFFFF;
        return (short) value;
    }

    private static short averageSamples(short a, short b) {
        // Halve each sample before adding so the sum stays in range
        int value = (a >> 1) + (b >> 1);
        value &= 0xFFFF;
        return (short) value;
    }

    private static byte[] shortToBytes(short value, boolean bigEndian) {
        byte[] buf = new byte[2];
        if (bigEndian) {
            buf[1] = (byte) (value & 0xFF);
            buf[0] = (byte) (value >> 8 & 0xFF);
        } else {
            buf[0] = (byte) (value & 0xFF);
            buf[1] = (byte) (value >> 8 & 0xFF);
        }
        return buf;
    }

    /**
     * Mixes two 16-bit PCM buffers by averaging their samples; if either is null the other is returned.
     */
    public static byte[] mix(byte[] left, byte[] right, boolean bigEndian) {
        if (left == null || right == null) {
            // The non-null array itself is returned, not a copy; both null gives null.
            return left == null ? right : left;
        }
        int len1 = left == null ? 0 : left.length;
        int len2 = right == null ? 0 : right.length;
        int maxLen = len1 > len2 ? len1 : len2;

        if (maxLen <= 0) {
            return null;
        }

        byte[] sample = new byte[maxLen];
        // Steps one sample, two bytes, at a time up to the longer buffer's length.
        for (int i = 0; i < maxLen; i+=2) {
            short sample1 = combineSamples(byteAt(left, i), byteAt(left, i + 1), bigEndian);
            short sample2 = combineSamples(byteAt(right, i), byteAt(right, i + 1), bigEndian);

            short value = averageSamples(sample1, sample2);
            byte[] buf = shortToBytes(value, bigEndian);
            sample[i] = buf[0];
            sample[i + 1] = buf[1];
        }
        return sample;
    }

}
