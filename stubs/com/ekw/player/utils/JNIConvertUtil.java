// Stand-in for com.ekw.player.utils.JNIConvertUtil, a JNI WAV-to-MP3 converter of the app maker's player
// library that no registry serves. It converts with the LAME stand-in (net.sourceforge.lame, on jump3r)
// and tells the listener when the MP3 is written.
package com.ekw.player.utils;

import net.sourceforge.lame.Lame;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JNIConvertUtil {

    private onConvertListener listener;

    public interface onConvertListener {
        void convertFinished();
    }

    public void setListener(onConvertListener listener) {
        this.listener = listener;
    }

    /**
     * Encodes the 16-bit PCM after the 44-byte WAV header at the given rate and channel count.
     */
    public void convertmp3(String wavPath, String mp3Path, int sampleRate, int channels) {
        if (Lame.initializeEncoder(sampleRate, channels) != 0) {
            return;
        }
        try (InputStream in = new FileInputStream(wavPath); OutputStream out = new FileOutputStream(mp3Path)) {
            in.skip(44);
            byte[] buf = new byte[8192];
            byte[] mp3 = new byte[buf.length * 2 + 7200];
            int n;
            while ((n = in.read(buf)) > 1) {
                out.write(mp3, 0, Lame.encode(buf, buf, n / 2 / channels, mp3, mp3.length));
            }
            out.write(mp3, 0, Lame.flushEncoder(mp3, mp3.length));
        } catch (IOException e) {
            return;
        } finally {
            Lame.closeEncoder();
        }
        if (listener != null) {
            listener.convertFinished();
        }
    }
}
