package com.lanvifen.studentshd.global.config;

import android.content.Context;

import com.lanvifen.studentshd.EkwStudentApp;

import java.io.File;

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
    public static String soundDir = dir("sound") + "/";//声音缓存目录
    public static String imagesDir = dir("images") + "/";//图片缓存目录
    public static String recordDir = dir("record") + "/";//录音文件保存目录
    public static String tempDir = dir("temp") + "/";//临时目录
    public static String packageDir = dir("package") + "/";//安装包下载目录
    public static String dbDir = dir("db") + "/";//数据库位置
    public static String errorDir = dir("error") + "/";//异常信息目录
    public static String webzipDir = dir("webzip") + "/";//HTML包下载目录
    public static String pptDir = dir("ppt") + "/";//PPT下载目录

    public static final String resDir = dir("res") + "/";//本地资源目录
    /**
     * The "/images/" subfolder is added under res_images, giving ".../res_images/images/".
     */
    public static final String resImagesDir = dir("res_images") + "/images/";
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

    /**
     * The app's folder of this type on external storage, or the same folder under the internal
     * files folder while external storage is unavailable.
     */
    private static String dir(String type) {
        Context context = EkwStudentApp.getInstance().getmAppCtx();
        File folder = context.getExternalFilesDir(type);
        return (folder != null ? folder : new File(context.getFilesDir(), type)).getAbsolutePath();
    }
}
