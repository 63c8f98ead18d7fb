/*
 * Deletes app data in several forms: all rows of a user-info cache table inside a transaction, a
 * named SharedPreferences XML file, the direct children of a directory, or a whole file or
 * directory tree depth-first. It also sums the file sizes under a folder and formats a byte count
 * as B, K, M, G or T, with two decimals above bytes. Every method is static and they share no
 * state.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanvifen.studentshd.global.db.LanviFenDataBaseOpenHelper;

import java.io.File;
import java.math.BigDecimal;

/**
 * 此类提供一些清除应用内部数据的方法
 */
public class DataCleanManager {

    /**
     * 清空用户信息缓存
     */
    public static void clearUserInfoCache(Context context) {
        // Starting at null lets the finally block tell whether opening got far enough to need
        // ending and closing.
        SQLiteDatabase db = null;
        try {
            LanviFenDataBaseOpenHelper openHelper = LanviFenDataBaseOpenHelper.getInstance(context.getApplicationContext());
            db = openHelper.getWritableDatabase();
            db.beginTransaction();

            // A null where clause deletes every row of the table.
            db.delete("TABLE_USERINFO_CACHE", null, null);
            // Marking success commits the delete at endTransaction; an exception skips this line,
            // so the transaction rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.error("DataCleanManager","cleanDataBaseUserInfo——>e="+e.toString());
        } finally {
            // endTransaction has its own try so that a failure there still reaches close.
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    public static void deleteSharedPreferences(Context context, String fileName) {
        // The file is looked up under the app's data directory with .xml appended to the given
        // name; the two logs show whether it existed before and after.
        String path = "/data/data/" + context.getPackageName() + "/shared_prefs";// 文件路径
        String name = fileName + ".xml";
        File file = new File(path, name);
        LogUtils.error("", "file======>" + file.exists());
        //判断文件是否存在，存在就删除
        if (file.exists()) {
            file.delete();
        }
        LogUtils.error("", "file=delete=====>" + file.exists());
    }

    /**
     * * 清除指定目录下的文件
     */
    public static void clearDirectory(String directoryPath) {
        // 清除目录文件
        File directoryFile = new File(directoryPath);
        clearFilesInDirectory(directoryFile);
    }

    /**
     * * 删除指定的文件/删除文件夹
     */
    public static void deleteFileOrDirectory(String filePath) {
        // 删除文件
        File file = new File(filePath);
        deleteRecursively(file);
    }

    /**
     * 清除文件夹下所有文件
     */
    private static void clearFilesInDirectory(File directory) {
        try {
            if (directory != null && directory.exists()
                && directory.isDirectory() && directory.length() > 0) {
                // Only direct children are deleted; a non-empty subdirectory stays, since
                // File.delete removes only files and empty directories.
                for (File item : directory.listFiles()) {
                    item.delete();
                }
            }
        } catch (Exception e) {
            // Any exception here, such as one while listing, is only logged.
            LogUtils.error("DataCleanManager", "deleteFilesByDirectory——>e=" + e.toString());
        }
    }

    /**
     * * 删除文件夹及文件夹里面的所有文件
     */
    private static void deleteRecursively(File file) {
        if (file.isFile()) {
            // The file is first renamed with the current millisecond time appended to its path, so
            // the original name is freed at once, and then the renamed file is deleted.
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(to);
            to.delete();
        } else if (file.isDirectory()) {
            File[] contents = file.listFiles();
            if (contents != null && contents.length != 0) {
                // Children go first because a directory can only be deleted once it is empty; a
                // path that is neither a file nor a directory, such as a missing one, is left
                // untouched.
                for (File f : contents) {
                    deleteRecursively(f);
                }
            }
            file.delete();
        }
    }

    /**
     * 取得文件夹大小
     */
    public static long getFolderSize(File file) {
        long size = 0;
        // Recurses into subdirectories and adds plain file lengths; a missing path sizes to 0.
        if (file.exists()) {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String formatFileSize(double size) {
        // Each step divides by 1024 and stops at the first unit whose value is below 1; e.g. 1536
        // gives 1.5 and prints 1.50K, while 512 stays as 512.0B without rounding.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the short decimal form, so half-up rounding to
            // two places works on the printed digits rather than the exact binary value.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }
}
