/*
 * Both methods catch every IOException and return false, so callers learn only whether the call
 * worked.
 */
package com.lanvifen.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: write a text file, copy a file. Both report success.
 */
public class FileUtils2 {

    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        // Creates missing parent directories first. The mkdirs result is ignored, so a failure
        // shows up as the IOException from opening the stream.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Opening the stream empties any earlier contents, and the text is stored as UTF-8
            // bytes.
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the source; an existing
            // target is overwritten, not appended to.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
