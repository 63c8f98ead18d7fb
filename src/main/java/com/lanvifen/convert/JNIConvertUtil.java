package com.lanvifen.convert;

import net.sourceforge.lame.Lame;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a 16-bit mono WAV recording into an MP3 with the LAME encoder and tells the listener the
 * MP3's path and the score it was made for.
 */
public class JNIConvertUtil {

    private static final int WAV_HEADER = 44;
    private onConvertListener listener;

    public interface onConvertListener {
        void onConverted(String mp3Path, int value);
    }

    public void setListener(onConvertListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the calling thread; the listener hears only of a finished MP3.
     */
    public void lame2Mp3WithScore(String wavPath, String mp3Path, int sampleRate, int score) {
        if (Lame.initializeEncoder(sampleRate, 1) != 0) {
            return;
        }
        try (InputStream in = new FileInputStream(wavPath); OutputStream out = new FileOutputStream(mp3Path)) {
            in.skip(WAV_HEADER);
            byte[] buf = new byte[8192];
            byte[] mp3 = new byte[buf.length * 2 + 7200];
            int n;
            while ((n = in.read(buf)) > 1) {
                out.write(mp3, 0, Lame.encode(buf, buf, n / 2, mp3, mp3.length));
            }
            out.write(mp3, 0, Lame.flushEncoder(mp3, mp3.length));
        } catch (IOException e) {
            return;
        } finally {
            Lame.closeEncoder();
        }
        if (listener != null) {
            listener.onConverted(mp3Path, score);
        }
    }
}
