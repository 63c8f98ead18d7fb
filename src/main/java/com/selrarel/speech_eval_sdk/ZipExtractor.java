/*
 * Unpacks a zip stream into a directory and refuses any entry whose path would resolve outside it.
 * Entries are written in stream order, directories are created as they appear, and parent folders
 * are made on demand. The zip stream, and with it the caller's input stream, is closed when
 * extraction ends or fails.
 */
package com.selrarel.speech_eval_sdk;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZipExtractor {

    public static void extract(InputStream inputStream, String destDir) throws IOException {
        // Delete destination directory first
        File destFile = new File(destDir);
        if (destFile.exists()) {
            // File.delete removes only a file or an empty directory, so files inside a non-empty
            // directory stay and may be overwritten.
            destFile.delete();
        }
        File baseDir = new File(destDir + "/").getCanonicalFile();
        java.util.zip.ZipInputStream zipIn = new java.util.zip.ZipInputStream(inputStream);
        BufferedOutputStream destOutputStream;
        int len;
        byte[] buffer;
        String filePath;
        java.util.zip.ZipEntry zipEntry;
        try {
            while ((zipEntry = zipIn.getNextEntry()) != null) {
                buffer = new byte[2048];
                filePath = destDir + "/" + zipEntry.getName();
                // An entry such as ../x resolves outside the base and aborts with IOException;
                // entries written before it stay on disk.
                if (!isInside(baseDir, new File(filePath))) {
                    throw new IOException("Zip entry is outside of the target dir: " + zipEntry.getName());
                }
                if (zipEntry.isDirectory()) {
                    new File(filePath).mkdirs();
                } else {
                    // FileOutputStream needs the parent directory to exist, so it is created first.
                    File parentDir = new File(filePath).getParentFile();
                    if (parentDir != null) {
                        parentDir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(filePath);
                    destOutputStream = new BufferedOutputStream(fos);
                    try {
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so each file gets only its own bytes.
                        while ((len = zipIn.read(buffer)) != -1) {
                            destOutputStream.write(buffer, 0, len);
                        }
                        destOutputStream.flush();
                    } finally {
                        destOutputStream.close();
                    }
                }
            }
        } finally {
            zipIn.close();
        }
    }

    private static boolean isInside(File baseDir, File file) throws IOException {
        String basePath = baseDir.getPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator keeps look-alike siblings out: with base /data/out, /data/out2/a
        // fails while /data/out/a passes.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
}
