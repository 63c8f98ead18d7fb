/*
 * Computes MD5 with a fresh MessageDigest on each call and renders the 16-byte digest as 32
 * lower-case hex characters. hash is md5 under another name, and hashFile opens the file for
 * hashStream.
 */
package com.xs.report;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests in lower-case hex, of text, streams and files.
 */
public class FileHasher {

    public static String md5(String text) {
        MessageDigest digest = newDigest();
        // Text is hashed as UTF-8 bytes; null text throws.
        digest.update(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return toHex(digest.digest());
    }

    public static String hash(String text) {
        return md5(text);
    }

    /**
     * Reads the stream to its end and closes it; a null stream or a read error gives "".
     */
    public static String hashStream(InputStream in) {
        if (in == null) {
            return "";
        }
        MessageDigest digest = newDigest();
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            in.close();
        } catch (IOException e) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            // A read error gives an empty string rather than a partial hash.
            return "";
        }
        return toHex(digest.digest());
    }

    public static String hashFile(File file) throws FileNotFoundException {
        // A missing file throws here before any hashing; read errors after that come back as an
        // empty string.
        return hashStream(new FileInputStream(file));
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask keeps a negative byte positive: byte -1 becomes 255 and prints ff, where
            // the sign-extended int would print ffffffff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
