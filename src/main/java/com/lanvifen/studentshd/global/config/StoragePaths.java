package com.lanvifen.studentshd.global.config;

import com.lanvifen.studentshd.EkwStudentApp;

/**
 * 外部存储相关目录
 */

public class StoragePaths {
    /**
     * Fixed absolute paths under the package's private data folder, not resolved through a
     * Context.
     */
    public static String webviewDataDir = "/data/data/com.lanvifen.studentshd/app_webview/";
    public static String xwalkDataDir = "/data/data/com.lanvifen.studentshd/app_xwalkcore/";
    /**
     * Every directory below is resolved once, when this class is first loaded, so EkwStudentApp's
     * instance and context must exist by then. Each path ends with "/" so callers can append file
     * names directly.
     */
    public static String soundDir = EkwStudentApp.getInstance().getmAppCtx().getExternalFilesDir("sound").getAbsolutePath() + "/";//声音缓存目录
    public static String imagesDir = EkwStudentApp.getInstance().getmAppCtx().getExternalFilesDir("images").getAbsolutePath() + "/";//图片缓存目录
    public static String recordDir = EkwStudentApp.getInstance().getmAppCtx().getExternalFilesDir("record").getAbsolutePath() + "/";//录音文件保存目录
    public static String tempDir = EkwStudentApp.getInstance().getmAppCtx().getExternalFilesDir("temp").getAbsolutePath() + "/";//临时目录
    public static String packageDir = EkwStudentApp.getInstance().getmAppCtx().getExternalFilesDir("package").getAbsolutePath() + "/";//安装包下载目录
    public static String dbDir = EkwStudentApp.getInstance().getmAppCtx().getExternalFilesDir("db").getAbsolutePath() + "/";//数据库位置
    public static String errorDir = EkwStudentApp.getInstance().getmAppCtx().getExternalFilesDir("error").getAbsolutePath() + "/";//异常信息目录
    public static String webzipDir = EkwStudentApp.getInstance().getmAppCtx().getExternalFilesDir("webzip").getAbsolutePath() + "/";//HTML包下载目录
    public static String pptDir = EkwStudentApp.getInstance().getmAppCtx().getExternalFilesDir("ppt").getAbsolutePath() + "/";//PPT下载目录

    public static final String resDir = EkwStudentApp.getInstance().getmAppCtx().getExternalFilesDir("res").getAbsolutePath() + "/";//本地资源目录
    /**
     * The "/images/" subfolder is added under res_images, giving ".../res_images/images/".
     */
    public static final String resImagesDir = EkwStudentApp.getInstance().getmAppCtx().getExternalFilesDir("res_images").getAbsolutePath() + "/images/";
    public static String emptyPath = "";

    /**
     * The same directories under the names some callers use.
     */
    public static final String WEBVIEW_DATA_DIR = webviewDataDir;
    public static final String XWALK_DATA_DIR = xwalkDataDir;
    public static final String SOUND_DIR = soundDir;
    public static final String IMAGES_DIR = imagesDir;
    public static final String RECORD_DIR = recordDir;
    public static final String TEMP_DIR = tempDir;
    public static final String PACKAGE_DIR = packageDir;
    public static final String DB_DIR = dbDir;
    public static final String PPT_DIR = pptDir;
}
