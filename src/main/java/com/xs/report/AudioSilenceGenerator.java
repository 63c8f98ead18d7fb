package com.xs.report;

/**
 * Silent PCM that the engine feeds before the audio: 100 ms in the session's format.
 */
public class AudioSilenceGenerator {

    public static byte[] generate(long sampleRate, int sampleBytes, int channel) {
        return new byte[(int) (sampleRate / 10) * sampleBytes * channel];
    }
}
