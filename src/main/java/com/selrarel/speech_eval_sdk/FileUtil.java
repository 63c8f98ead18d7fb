/*
 * Reads a whole file as UTF-8 text and reports any failure as null instead of throwing. openReader
 * and close absorb IOException, so readString needs no try around opening and always closes what
 * it opened.
 */
package com.selrarel.speech_eval_sdk;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

class FileUtil {

    /**
     * The whole file as text, its lines joined by '\n', or null when it can't be read.
     */
    static String readString(String path) {
        BufferedReader reader = openReader(path);
        if (reader == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without a trailing separator. For example, "a\r\nb\n" becomes
                // "a\nb", and an empty file gives "".
                sb.append(first ? "" : "\n").append(line);
                first = false;
            }
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on the error return as well, so the reader is closed on every path.
            close(reader);
        }
        return sb.toString();
    }

    static BufferedReader openReader(String path) {
        try {
            return new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A missing file ends up here too, because FileNotFoundException is an IOException.
            return null;
        }
    }

    static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
