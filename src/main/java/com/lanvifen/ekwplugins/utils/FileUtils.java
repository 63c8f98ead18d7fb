package com.lanvifen.ekwplugins.utils;

import com.lanvifen.ekwplugins.http.EkwX5DownloadUtils;

public class FileUtils {

    /** The local file name of a downloaded url, the same as the bridge's downloader gives it. */
    public static String convertUrlToFileName(String url) {
        return EkwX5DownloadUtils.convertUrlToFileName(url);
    }
}
