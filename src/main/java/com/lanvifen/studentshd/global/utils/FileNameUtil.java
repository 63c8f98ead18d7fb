package com.lanvifen.studentshd.global.utils;

import com.lanvifen.http.okgoclient.utils.FileUtils;

/**
 * 文件名: the local file name of a downloaded address (its last path segment).
 */
public class FileNameUtil {

    public static String fromUrl(String url) {
        return FileUtils.getFileNameFromUrl(url);
    }
}
