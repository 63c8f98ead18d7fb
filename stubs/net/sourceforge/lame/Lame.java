// Stand-in for net.sourceforge.lame.Lame, a JNI wrapper of the native LAME MP3 encoder that no
// registry serves. Same static calls; the encoding itself is done by jump3r (de.sciss:jump3r), a
// Java port of LAME, on 16-bit PCM.
package net.sourceforge.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class Lame {

    private static LameEncoder encoder;
    private static int channels;

    /**
     * Returns 0 on success, -1 when the format can't be encoded.
     */
    public static synchronized int initializeEncoder(int sampleRate, int channelCount) {
        try {
            channels = channelCount;
            encoder = new LameEncoder(new AudioFormat(sampleRate, 16, channelCount, true, false),
                    LameEncoder.BITRATE_AUTO, channelCount == 1 ? LameEncoder.CHANNEL_MODE_MONO
                    : LameEncoder.CHANNEL_MODE_JOINT_STEREO, LameEncoder.QUALITY_MIDDLE, false);
            return 0;
        } catch (RuntimeException e) {
            encoder = null;
            return -1;
        }
    }

    /**
     * Encodes samples of 16-bit little-endian PCM, the left (and, for stereo, right) channel, into
     * out; returns the MP3 bytes written, or -1 without an encoder.
     */
    public static synchronized int encode(byte[] left, byte[] right, int samples, byte[] out, int outSize) {
        if (encoder == null) {
            return -1;
        }
        byte[] pcm = left;
        if (channels == 2) {
            pcm = new byte[samples * 4];
            for (int i = 0; i < samples; i++) {
                System.arraycopy(left, 2 * i, pcm, 4 * i, 2);
                System.arraycopy(right, 2 * i, pcm, 4 * i + 2, 2);
            }
        }
        byte[] mp3 = new byte[Math.max(outSize, encoder.getMP3BufferSize())];
        int total = 0;
        int step = encoder.getPCMBufferSize();
        int len = samples * channels * 2;
        for (int off = 0; off < len; off += step) {
            int n = encoder.encodeBuffer(pcm, off, Math.min(step, len - off), mp3);
            System.arraycopy(mp3, 0, out, total, Math.min(n, outSize - total));
            total += n;
        }
        return Math.min(total, outSize);
    }

    public static synchronized int flushEncoder(byte[] out, int outSize) {
        if (encoder == null) {
            return -1;
        }
        byte[] mp3 = new byte[Math.max(outSize, encoder.getMP3BufferSize())];
        int n = encoder.encodeFinish(mp3);
        System.arraycopy(mp3, 0, out, 0, Math.min(n, outSize));
        return Math.min(n, outSize);
    }

    public static synchronized void closeEncoder() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
