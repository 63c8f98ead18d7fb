package com.lanvifen.studentshd.global.constants;

import com.lanvifen.studentshd.EkwStudentApp;

/**
 * 外部存储相关目录: the directories of config.StoragePaths under the names these callers use.
 */
public class StoragePaths extends com.lanvifen.studentshd.global.config.StoragePaths {
    /** The app's external files folder (no trailing "/"); its "db" folder holds the level databases. */
    public static String rootDir = EkwStudentApp.getInstance().getmAppCtx().getExternalFilesDir(null).getAbsolutePath();
    public static String baseDir = rootDir;
    /** The pictures of downloaded PPT pages: the PPT download folder (downloadBatch's type 23). */
    public static String pptImagesDir = pptDir;
    /** The web view's and the X5 core's data folders. */
    public static String webViewDir = webviewDataDir;
    public static String xwalkCoreDir = xwalkDataDir;
    /** The answer mode of the sentence screen in progress (HW_MODE_FOLLOW, ...), read by its adapter. */
    public static String blankDir = "";
}
