/*
 * Reads PCM bytes from a WAV file, skipping a fixed 44-byte header before the first read.
 */
package com.lanvifen.studentshd.global.mediaplayer.merge;

import java.io.IOException;

public class WavSource extends InputSource {
    private boolean skipHeader;

    public WavSource(String path) {
        super(path);
        skipHeader = true;
    }

    @Override
    public int read(byte[] buffer, int length) {
        // Returning before the skip means a zero or negative request leaves the header unread.
        if (length <= 0) {
            return length;
        }
        try {
            // We just skip the wav header here
            if (skipHeader) {
                final int headLen = 44;
                stream.skip(headLen);
                skipHeader = false;
            }
            // Returns -1 once the file is exhausted.
            return stream.read(buffer, 0, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
