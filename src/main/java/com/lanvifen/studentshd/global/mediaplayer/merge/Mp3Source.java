/*
 * Decodes an MP3 file frame by frame with the JLayer Bitstream and Decoder, reduces each frame to
 * mono 16 kHz 16-bit PCM in native byte order, and serves it through read in caller-sized chunks.
 * Frame bytes that do not fit a request are held in leftover and handed out first on the next
 * read. eof is set when the stream could not be opened or no frame header remains, after which
 * read returns 0.
 */
package com.lanvifen.studentshd.global.mediaplayer.merge;

import java.nio.ByteOrder;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class Mp3Source extends InputSource {
    private Bitstream bitstream;
    private Decoder decoder;
    private boolean bigEndian;

    private byte[] leftover;
    private boolean eof;

    public Mp3Source(String path) {
        super(path);
        // Samples are written in native order, matching the flag SegmentMerger passes to
        // SampleMixer.
        bigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
        if (stream != null) {
            bitstream = new Bitstream(stream);
        } else {
            eof = true;
        }
        decoder = new Decoder();
    }

    @Override
    public void close() {
        super.close();
        try {
            if (bitstream != null) {
                bitstream.close();
            }
        } catch (BitstreamException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int read(byte[] buffer, int length) {
        if (eof) {
            return 0;
        }
        // A zero or negative length is returned as is, without touching leftover or the stream.
        if (length <= 0) {
            return length;
        }
        int offset = 0;
        byte[] extra = null;
        if (leftover != null && leftover.length > 0) {
            int avail = leftover.length;
            // Example: 3000 leftover bytes and length 2048 copy 2048 into buffer and move the last
            // 952 into extra.
            if (avail > length) {
                extra = new byte[avail - length];
            }
            for (int i = 0; i < avail; i++) {
                if (i < length) {
                    buffer[offset++] = leftover[i];
                } else {
                    extra[i - length] = leftover[i];
                }
            }
        }
        leftover = null;
        // The leftover data alone fills the request
        if (offset >= length) {
            leftover = extra;
            return length;
        }
        try {
            while (offset < length && !eof) {
                // Read a mp3 frame
                Header header = bitstream.readFrame();
                // readFrame returns null at end of stream; the loop stops and the bytes gathered
                // so far are returned.
                if (header == null) {
                    eof = true;
                } else {
                    // Convert to pcm
                    SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                    short[] sample = output.getBuffer();
                    int sampleLen = output.getBufferLength();
                    int sampleRate = output.getSampleFrequency();
                    int channelCount = output.getChannelCount();

                    // 重采样
                    sample = resample(sample, sampleLen, sampleRate, channelCount);

                    byte[] frameBuf = shortsToBytes(sample, bigEndian);
                    int count = frameBuf.length;

                    // Example: length 2048, offset 1800 and an 834-byte frame give a 586-byte
                    // leftover; the loop then exits with offset 2048.
                    if (offset + count > length) {
                        leftover = new byte[offset + count - length];
                    }

                    // Copy into the buffer; what does not fit is kept for the next read
                    int j = 0;
                    for (int i = 0; i < count; i++) {
                        if (offset < length) {
                            buffer[offset] = frameBuf[i];
                            offset++;
                        } else {
                            leftover[j] = frameBuf[i];
                            j++;
                        }
                    }
                }
                // closeFrame finishes the current frame so the next readFrame moves on.
                bitstream.closeFrame();
            }
        } catch (BitstreamException | DecoderException e) {
            e.printStackTrace();
        }
        return offset;
    }


    private static short[] resample(short[] sample, int sampleLen, int sampleRate, int channelCount) {
        final int kSampleRate = 16000; // Target sample rate
        // For 44100 Hz stereo with 2304 samples: 2304 / (2.75625 * 2) = 417.96, truncated to 417
        // output samples.
        final int n = (int) (sampleLen / (1.0f * sampleRate / kSampleRate * channelCount));
        final int step = channelCount;
        final float stepToRate = 1.0f * sampleRate / kSampleRate;

        short[] data = new short[n];

        for (int i = 0; i < n; i++) {
            // E.g. i = 1 gives 5.5125, truncated to 5, then raised to 6 so it lands on the first
            // channel; other channels are dropped.
            int idx = (int) (i * step * stepToRate);
            // Align to the first channel of a frame
            while (idx % channelCount != 0) {
                idx = idx + 1;
            }
            // Rounding up can pass the end; such slots stay 0.
            if (idx < sampleLen) {
                data[i] = sample[idx];
            }
        }

        return data;
    }

    /**
     * Each short becomes two bytes, so 417 samples yield 834 bytes.
     */
    private static byte[] shortsToBytes(short[] data, boolean bigEndian) {
        int n = data.length;
        byte[] buf = new byte[n * 2];
        int offset = 0;
        for (int i = 0; i < n; i++) {
            byte[] bytes = shortToBytes(data[i], bigEndian);
            for (int j = 0; j < bytes.length; j++) {
                buf[offset + j] = bytes[j];
            }
            offset += 2;
        }
        return buf;
    }

    /**
     * E.g. 0x1234 gives {0x34, 0x12} little-endian and {0x12, 0x34} big-endian.
     */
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
}
