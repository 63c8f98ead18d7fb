/*
 * Unpacks an offline resource zip, read from app assets or from a file path, into a target
 * directory, and skips the work when an earlier unpack still matches. unzipResource hashes the zip
 * and loads the stored record from the "ssound_sdk" preference; checkResourceExist then compares
 * the zip hash, the file count and each file's hash with that record. On a mismatch, or with no
 * record, the directory is cleared, the zip is extracted through unzipStream and each resulting
 * file's hash is recorded. zipMd5 and offLineSource are set in unzipResource and read by the
 * private steps, so those steps rely on it running first.
 */
package com.solvaren;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.constraint.OffLineSourceEnum;
import com.constraint.ZipMD5Entity;
import com.xs.report.FileHasher;
import com.xs.report.FileStorage;
import com.xs.report.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class ZipMD5Manager {
    private Context context;
    /**
     * Holds the stored hashes under the "ssound_sdk" key; loadEntity and checkResourceExist read
     * it, and ZipMD5Entity.saveFileMd5 is given it for writing.
     */
    private SharedPreferences preferences;
    private UnzipErrorListener unzipErrorListener;
    /**
     * Hash of the zip being processed, set by unzipResource; it is compared with the saved zip
     * hash and handed to saveFileMd5 beside each file hash.
     */
    private String zipMd5;
    /**
     * Passed to ZipMD5Entity.listResourceFiles to choose which extracted files are checked and
     * recorded.
     */
    private OffLineSourceEnum offLineSource;

    /**
     * Called when unzipToDir gives up for lack of free space, before any entry is extracted.
     */
    public interface UnzipErrorListener {
        void onUnzipError();
    }

    public ZipMD5Manager(Context context) {
        this.context = context;
        // The preferences file is named after the class's toString(), such as "class
        // com.solvaren.ZipMD5Manager". Renaming or moving the class loses the stored hashes.
        preferences = this.context.getSharedPreferences(ZipMD5Manager.class.toString(), Context.MODE_PRIVATE);
    }

    /**
     * Returns targetDirectory in every branch, whether or not extraction ran or succeeded;
     * failures reach the caller only through UnzipFailCallback and UnzipErrorListener. An empty
     * mSsoundPath means zipName is opened from the assets.
     */
    public File unzipResource(String zipName, String mSsoundPath, String targetUnzipDirectory,
                              OffLineSourceEnum offLineSource, UnzipFailCallback listener) {
        this.offLineSource = offLineSource;
        File targetDirectory = new File(targetUnzipDirectory);
        //Entity from SharedPreferences
        ZipMD5Entity resourceEntity = loadEntity();
        //Calculate the md5 value of the zip
        zipMd5 = FileHasher.hashStream(openZipStream(zipName, mSsoundPath));

        if (resourceEntity.hasRecord) {
            if (checkResourceExist(targetDirectory, resourceEntity)) {
                Logger.info("ZipMD5Manager", "unzipResourceFile: success");
            } else {
                // The record exists but no longer matches, so the old contents are removed before
                // extracting again and leftover files cannot affect the next file-count check.
                deleteDir(targetDirectory);
                unzipToDir(targetDirectory, openZipStream(zipName, mSsoundPath), resourceEntity, listener);
                Logger.info("ZipMD5Manager", "unzipResourceFile: success[2]");

            }
        } else {
            // With no stored record, extraction goes straight into the directory without clearing
            // it first.
            unzipToDir(targetDirectory, openZipStream(zipName, mSsoundPath), resourceEntity, listener);
            Logger.info("ZipMD5Manager", "unzipResourceFile: first success");
        }
        return targetDirectory;
    }

    //解压缩功能
    private void unzipToDir(File unzipDir, InputStream zipStream, ZipMD5Entity resourceEntity, UnzipFailCallback listener) {
        // Needs availableSpace to report at least 100 in whatever unit it uses; below that the
        // listener is told, the stream is closed and nothing is extracted or recorded.
        float restSpace = FileStorage.availableSpace();
        if (100.0f > restSpace) {
            if (null != unzipErrorListener) {
                unzipErrorListener.onUnzipError();
            }
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException ignored) {
                }
            }
            return;
        }
        // Any exception, including an entry that resolves outside unzipDir, goes to listener and
        // returns before recordFileMd5s, so a failed extraction writes no new hashes.
        try {
            unzipStream(zipStream, unzipDir);
        } catch (Exception e) {
            Logger.info("ZipMD5Manager", "unzipResourceFile: failed");
            e.printStackTrace();
            if (listener != null) {
                listener.onUnzipFail(e);
            }
            return;
        }
        recordFileMd5s(unzipDir, resourceEntity);
    }

    /**
     * Streams entries one at a time through an 8192-byte buffer. Directory entries are made with
     * mkdirs, and file entries get their parent directories created first, since a file entry can
     * arrive without a separate entry for its folder.
     */
    private static void unzipStream(InputStream zip, File target) throws IOException {
        if (!target.exists()) {
            target.mkdirs();
        }
        ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(zip, 8192));
        try {
            ZipEntry ze;
            while ((ze = zipIn.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    boolean result = resolveEntry(target, ze.getName()).mkdirs();
                    Logger.debug("ZipMD5Manager", "create dir result: " + result);
                } else {
                    String name = ze.getName();
                    File file = resolveEntry(target, name);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    byte[] buffer = new byte[8192];
                    OutputStream fout = new FileOutputStream(file);
                    try {
                        int numRead;
                        // read returns -1 at the end of the current entry, which ends the copy for
                        // that file before getNextEntry moves on.
                        while ((numRead = zipIn.read(buffer, 0, buffer.length)) > 0) {
                            fout.write(buffer, 0, numRead);
                        }
                        fout.flush();
                    } finally {
                        fout.close();
                    }
                    Logger.debug("ZipMD5Manager", "current child file is: " + name);
                }
            }
        } finally {
            zipIn.close();
        }
        zip.close();
    }

    /**
     * Resolves an entry name under target and throws for any whose canonical path is neither
     * target itself nor inside it. For target /data/res, "a/b.bin" gives /data/res/a/b.bin and
     * passes, while "../x" gives /data/x and throws; comparing against base plus a separator stops
     * /data/res2/x from passing as a prefix match.
     */
    private static File resolveEntry(File target, String name) throws IOException {
        File file = new File(target, name);
        String base = target.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return file;
    }

    /**
     * Hashes every listed resource file that exists and passes its name, upper-case hash and the
     * zip hash to ZipMD5Entity.saveFileMd5, with one JSONObject shared across all the calls; a
     * file that cannot be opened is skipped.
     */
    private void recordFileMd5s(File unzipDir, ZipMD5Entity resourceEntity) {
        List<String> fileList = ZipMD5Entity.listResourceFiles(unzipDir, offLineSource);
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < fileList.size(); i++) {
            File file = new File(fileList.get(i));
            Logger.info("ZipMD5Manager", "file'name : " + file.getName() + "   file.exists: " + file.exists());
            if (file.exists()) {
                try {
                    resourceEntity.saveFileMd5(jsonObject, preferences, file.getName(), fileMd5(file), zipMd5);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Upper-cased so that recorded hashes and freshly computed ones can be compared with
     * String.equals in checkResourceExist.
     */
    private static String fileMd5(File file) throws FileNotFoundException {
        return FileHasher.hashFile(file).toUpperCase();
    }

    public void setUnzipErrorListener(UnzipErrorListener unzipErrorListener) {
        this.unzipErrorListener = unzipErrorListener;
    }

    /**
     * With no stored value the entity is built from an empty string, and its hasRecord flag
     * decides whether unzipResource checks or extracts.
     */
    private ZipMD5Entity loadEntity() {
        return new ZipMD5Entity(preferences.getString("ssound_sdk", ""));
    }

    /**
     * Returns null when opening fails. The warnings for a missing or non-file path do not stop the
     * attempt; FileInputStream then throws FileNotFoundException, which is caught here.
     */
    private InputStream openZipStream(String zipName, String mSsoundPath) {
        InputStream zipStream = null;
        try {
            if (TextUtils.isEmpty(mSsoundPath)) {
                zipStream = context.getAssets().open(zipName);
            } else {
                File f = new File(mSsoundPath);
                if (!f.exists()) {
                    Logger.warn("ZipMD5Manager", "NativeZipPath is not exists, " + mSsoundPath);
                }
                if (!f.isFile()) {
                    Logger.warn("ZipMD5Manager", "NativeZipPath is not a file, " + mSsoundPath);
                }
                zipStream = new FileInputStream(f);
            }
        } catch (IOException e1) {
            Logger.warn("ZipMD5Manager", e1.toString());
            e1.printStackTrace();
        }
        return zipStream;
    }

    /**
     * Checks run in order: zip hash, then file count against the stored record, then each file's
     * hash, returning false at the first difference. TextUtils.equals treats two nulls as equal. A
     * file whose hash cannot be computed is logged and not counted as a mismatch.
     */
    private boolean checkResourceExist(File unzippedDir, ZipMD5Entity resourceEntity) {
        Logger.debug("ZipMD5Manager", "before zip md5: " + resourceEntity.savedZipMd5 + "     current zip md5: " + zipMd5);
        if (!TextUtils.equals(zipMd5, resourceEntity.savedZipMd5)) {
            Logger.info("ZipMD5Manager", "Offline resources'MD5 don't equal, checkResourceIsExist : false");
            return false;
        }
        List<String> filesList = ZipMD5Entity.listResourceFiles(unzippedDir, offLineSource);
        if (filesList.size() != resourceEntity.getFileCount(preferences.getString("ssound_sdk", ""))) {
            Logger.info("ZipMD5Manager", "Offline resources'num don't match, checkResourceIsExist : false");
            return false;
        } else {
            for (int i = 0; i < filesList.size(); i++) {
                File file = new File(filesList.get(i));
                Logger.debug("ZipMD5Manager", "file'name: " + file.getName());
                if (!file.exists()) {
                    Logger.debug("ZipMD5Manager", "checkResourceIsExist : false");
                    return false;
                } else {
                    try {
                        if (!resourceEntity.getFileMd5(preferences.getString("ssound_sdk", ""), file.getName()).equals(fileMd5(file))) {
                            return false;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            Logger.debug("ZipMD5Manager", "checkResourceIsExist : true");
            return true;
        }

    }

    /**
     * Receives the exception from a failed extraction in unzipToDir.
     */
    public interface UnzipFailCallback {
        public void onUnzipFail(Exception e);
    }

    // Each entry is renamed with a timestamp suffix and then deleted
    private static void deleteDir(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0, n = files.length; i < n; i++) {
                File child = files[i];
                if (child == null) {
                    return;
                }
                if (child.isDirectory()) {
                    deleteDir(child);
                }

                File to = new File(child.getAbsolutePath() + System.currentTimeMillis());
                child.renameTo(to);
                to.delete();
            }
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(to);
            to.delete();
        }
    }
}
