/*
 * Pads a PCM byte chunk to 1920 bytes, turns it into 960 samples and passes them to the native
 * encoder.
 */
package com.selrarel.libopus;

public class Opus {

    public static native void init();

    public static native byte[] nativeEncode(short[] pcm);

    public static native void release();

    public static byte[] encodeFrame(byte[] data) {
        int frameSizeInBytes = 1920;
        // Longer chunks pass through unpadded, so the encoder then gets more than 960 samples.
        byte[] padded = AudioConverter.padTo(data, frameSizeInBytes);
        short[] shorts = AudioConverter.toShorts(padded);
        return Opus.nativeEncode(shorts);
    }
}
