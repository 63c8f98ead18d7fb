package com.lanvifen.studentshd.global.mediaplayer.merge;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Source of audio data read from a file.
 */
public abstract class InputSource {

    protected FileInputStream stream;

    /**
     * A null path or a file that cannot be opened leaves stream null, which isClosed reports as
     * closed.
     */
    public InputSource(String path) {
        super();
        stream = null;
        if (path == null) {
            // No source
            return;
        }
        try {
            stream = new FileInputStream(path);
        } catch (IOException e) {
            e.printStackTrace();
            stream = null;
        }
    }

    /**
     * True when no file was opened or when close succeeded.
     */
    public boolean isClosed() {
        return stream == null;
    }

    /**
     * Read data from the source into the start of the buffer
     *
     * @param buffer buffer
     * @param length length
     * @return Actual length of data read into the buffer
     */
    public abstract int read(byte[] buffer, int length);

    /**
     * Close stream
     */
    public void close() {
        if (stream != null) {
            try {
                stream.close();
                // Cleared only after a successful close, so a failed close still reports the
                // source as open.
                stream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
