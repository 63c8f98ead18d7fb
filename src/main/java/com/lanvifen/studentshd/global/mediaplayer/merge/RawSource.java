/*
 * Passes file bytes through unchanged, or silence when no file is open.
 */
package com.lanvifen.studentshd.global.mediaplayer.merge;

import java.io.IOException;
import java.util.Arrays;

public class RawSource extends InputSource {

    public RawSource(String path) {
        super(path);
    }

    // Without a stream the buffer is filled with silence
    @Override
    public int read(byte[] buffer, int length) {
        try {
            if (stream != null && length > 0) {
                // Returns -1 at end of file, ending callers' loops that run while read is above
                // zero.
                return stream.read(buffer, 0, length);
            } else {
                // The whole buffer is zeroed whatever length is, and length is returned, so
                // silence never runs out.
                Arrays.fill(buffer, (byte) 0);
                return length;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
