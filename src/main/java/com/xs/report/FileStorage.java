package com.xs.report;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the SDK keeps its files: the app's external files directory (crash log, records) and its
 * resource folder, filled from the app's assets.
 */
public class FileStorage {

    public static File getRootDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }

    public static File getResourceDir(Context context) {
        File dir = new File(getRootDir(context), "resource");
        dir.mkdirs();
        return dir;
    }

    /**
     * Path of a resource file, copied out of the assets on first use.
     */
    public static String getResourcePath(Context context, String name) {
        File file = new File(getResourceDir(context), name);
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                Logger.warn("FileStorage", "no resource " + name + ": " + e);
                file.delete();
            }
        }
        return file.getPath();
    }

    public static void initCrashFile(String path) {
        File file = new File(path);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            Logger.e("FileStorage", "crash file: " + e);
        }
    }

    /**
     * Free space of the external storage, in MB.
     */
    public static float availableSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024f * 1024f);
    }
}
