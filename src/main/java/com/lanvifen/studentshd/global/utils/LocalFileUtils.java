package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.net.Uri;

import com.lanvifen.studentshd.global.config.StoragePaths;

/**
 * 本地文件: the local-file checks (LocalFileUtil) under the names these callers use. A bare file
 * name is looked for among the downloaded level databases, then the downloaded sounds.
 */
public class LocalFileUtils extends LocalFileUtil {

    public static boolean isFileExists(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        if (path.startsWith("/")) {
            return fileExists(path);
        }
        return fileExists(StoragePaths.dbDir + path) || fileExists(StoragePaths.soundDir + path);
    }

    /** A level's downloaded database (by its file name). */
    public static boolean isImageExists(String name) {
        return name != null && !name.isEmpty() && fileExists(StoragePaths.dbDir + name);
    }

    /** A downloaded sound (by its file name). */
    public static boolean isDownloadFileExists(String name) {
        return name != null && !name.isEmpty() && isSavedFileExists(name);
    }

    /** The local file name of a downloaded address. */
    public static String getFileName(String url) {
        return StringUtils2.getFileName(url);
    }

    public static String getZipName(String url) {
        return StringUtils2.getFileName(url);
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }
}
