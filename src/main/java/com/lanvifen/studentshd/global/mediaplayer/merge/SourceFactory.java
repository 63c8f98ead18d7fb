package com.lanvifen.studentshd.global.mediaplayer.merge;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Chooses an InputSource from the file's leading bytes, with MediaExtractor as a second check for
 * files not recognised.
 */
public class SourceFactory {
    private final static int UNKNOWN = 0;
    private final static int WAV = 1;
    private final static int MP3 = 2;
    private final static int FLV = 4;
    private final static int OGG = 5;

    /**
     * Opens the data source according to the audio path specified by path.
     *
     * @param path audio file path
     * @return InputSource
     */
    public static InputSource openSource(String path) {
        // FLV and OGG fall to the default and play as silence; UNKNOWN reads the file's bytes raw.
        int type = probeFormat(path);
        switch (type) {
            case WAV:
                return new WavSource(path);
            case MP3:
                return new Mp3Source(path);
            case UNKNOWN:
                return new RawSource(path);
            default:
                return new RawSource(null); // silence
        }
    }

    public static int probeFormat(String path) {
        int type = detectFormat(path);
        // Only files that fell through to OGG are probed; an MPEG audio track turns them into MP3,
        // any other track keeps OGG.
        if (type == OGG) {
            MediaExtractor extractor = new MediaExtractor();
            MediaFormat track = null;
            try {
                extractor.setDataSource(path);
            } catch (IOException e) {
                e.printStackTrace();
                extractor.release();
                return UNKNOWN;
            }
            int nTracks = extractor.getTrackCount();
            for (int i = 0; i < nTracks; i++) {
                MediaFormat mediaFormat = extractor.getTrackFormat(i);
                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                // The first audio track decides; later tracks are not examined.
                if (mime.startsWith("audio/")) {
                    track = mediaFormat;
                    extractor.selectTrack(i);
                    if (mime.equalsIgnoreCase(MediaFormat.MIMETYPE_AUDIO_VORBIS)) {
                        // OGG
                    } else if (mime.equalsIgnoreCase(MediaFormat.MIMETYPE_AUDIO_MPEG)) {
                        // MP3
                        type = MP3;
                    }
                    break;
                }
            }
            if (track == null) {
                extractor.release();
            } else {
                Log.d("ttt","mediaFormat="+track.toString());
                extractor.release();
            }
        }
        return type;
    }

    /**
     * 1) MP3: leading bytes 'ID3';<br>
     * 2) FLV: leading bytes 'FLV';<br>
     * 3) WAVE: RIFF header intro which is structured like this:<br>
     * Chunk descriptor:<br>
     * Offset  Length  Contents<br>
     * 0 4 bytes 'RIFF'<br>
     * 4 4 bytes &lt;file length - 8&gt;<br>
     * 8 4 bytes 'WAVE'<br>
     * 4) MP3: first byte 0xff followed by second byte with top 3 bits set;<br>
     * 5) <i>else</i> - assume OGG (since it's rather difficult to identify).<br>
     *
     * @param path file path
     * @return int
     */
    private static int detectFormat(String path) {
        // A null path, a missing file or a failed read gives UNKNOWN.
        if (path == null) {
            return UNKNOWN;
        }
        int format = UNKNOWN;
        byte[] buf = new byte[4];
        FileInputStream stream;
        try {
            stream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return UNKNOWN;
        }
        try {
            // A file shorter than four bytes leaves the rest of buf at 0 and ends in the OGG
            // branch.
            stream.read(buf, 0, 4);
            char b1 = (char) (buf[0] & 0xFF);
            char b2 = (char) (buf[1] & 0xFF);
            char b3 = (char) (buf[2] & 0xFF);
            char b4 = (char) (buf[3] & 0xFF);

            if (b1 == 'I' && b2 == 'D' && b3 == '3') {
                format = MP3;
            } else if (b1 == 'F' && b2 == 'L' && b3 == 'V') {
                format = FLV;
            } else if (b1 == 'R' && b2 == 'I' && b3 == 'F' && b4 == 'F') {
                format = WAV;
            } else {
                if (b1 == 0xFF && b2 >= 0xE0) {
                    format = MP3;
                } else {
                    format = OGG;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return format;
    }
}
