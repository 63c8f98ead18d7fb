package com.lanvifen.studentshd.global.utils;

import android.content.Context;

/**
 * 缓存文件工具: the cache sizes and clean-ups under the names their callers use (DataCleanManager
 * does the work).
 */
public class FileCacheUtils extends DataCleanManager {

    public static void deletePath(String path) {
        deleteFileOrDirectory(path);
    }

    public static void deleteSharedPrefs(Context context, String fileName) {
        deleteSharedPreferences(context, fileName);
    }
}
