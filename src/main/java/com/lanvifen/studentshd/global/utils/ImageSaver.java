/*
 * Saves a bitmap as a JPEG file and returns whether compress wrote it. The media-scan broadcast
 * follows only a successful write, and the stream is closed on every path.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 保存图片到相册: writes a bitmap as a JPEG into the pictures folder (or the given folder) and tells
 * the media scanner, so the gallery shows it.
 */
public class ImageSaver {

    public static boolean saveBitmap(Bitmap bitmap, Context context, String fileName, String directory, int quality) {
        if (bitmap == null || context == null) {
            return false;
        }
        // With no directory given, the app's own external pictures folder is used; that folder is
        // null when shared storage is unavailable.
        File dir = directory != null ? new File(directory) : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A path that already exists as a plain file fails both tests, so the method returns
        // false.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return false;
        }
        File file = new File(dir, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A quality outside 0 to 100 makes compress throw, and the catch turns that into
            // false. An existing file of the same name is overwritten.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (saved) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
            return saved;
        } catch (Exception e) {
            LogUtils.error("ImageSaver", "saveBitmap——>e=" + e);
            return false;
        } finally {
            // Runs on success, failure and exception alike; a failed close is ignored and the
            // result already chosen stands.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
