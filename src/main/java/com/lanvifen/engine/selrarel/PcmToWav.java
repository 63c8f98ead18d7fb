/*
 * Static helpers meant to be called on one RandomAccessFile in order: fopen, any number of fwrite
 * calls, then fclose, which also closes the file.
 */
package com.lanvifen.engine.selrarel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes 16 kHz 16-bit mono PCM into a WAV file as it arrives: fopen leaves room for the header,
 * fwrite appends samples, fclose writes the header with the final sizes.
 */
public class PcmToWav {

    private static final int SAMPLE_RATE = 16000;
    private static final int HEADER = 44;

    public static RandomAccessFile fopen(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // Truncates any earlier content, so an existing file is fully replaced.
        raf.setLength(0);
        raf.write(new byte[HEADER]);
        return raf;
    }

    public static void fwrite(RandomAccessFile raf, byte[] data) throws IOException {
        raf.write(data);
    }

    public static void fclose(RandomAccessFile raf) throws IOException {
        if (raf == null) {
            return;
        }
        // e.g. one second of audio is 32000 data bytes, so the RIFF size written below is 32036.
        int dataLen = (int) raf.length() - HEADER;
        raf.seek(0);
        raf.writeBytes("RIFF");
        // RandomAccessFile writes big-endian, and WAV fields are little-endian, hence each
        // reverseBytes.
        raf.writeInt(Integer.reverseBytes(36 + dataLen));
        raf.writeBytes("WAVEfmt ");
        raf.writeInt(Integer.reverseBytes(16));
        raf.writeShort(Short.reverseBytes((short) 1));
        raf.writeShort(Short.reverseBytes((short) 1));
        raf.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        // Byte rate 32000 is 16000 samples times 2 bytes; the block align below is 2 bytes per
        // mono sample.
        raf.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        raf.writeShort(Short.reverseBytes((short) 2));
        raf.writeShort(Short.reverseBytes((short) 16));
        raf.writeBytes("data");
        raf.writeInt(Integer.reverseBytes(dataLen));
        raf.close();
    }
}
