/*
 * Reads the crash log in the app's external files directory in blocks of up to 5 MB. Each block is
 * zipped into a temporary archive, Base64-encoded and POSTed as one numbered segment. Segments
 * that fail on the first pass are gathered in two parallel lists and retried once. If every
 * segment is accepted, the log is emptied and the callback gets the task id; otherwise it gets a
 * failure code. One shared instance keeps an uploading flag that turns away a second call while a
 * pass is running.
 */
package com.xs.report;

import android.content.Context;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import com.lanvifen.http.common.Config;
import com.xs.callback.UploadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUploader {
    private static LogUploader instance;
    private final String TAG = "UploadLogUtil";

    /**
     * Status codes passed to UploadCallback.onResult; with CODE_SUCCESS the message argument is
     * the task id, with the others it is a readable reason.
     */
    private final int CODE_SUCCESS = 0;
    private final int CODE_UPLOADING = 1;
    private final int CODE_FILE_MISSING = 2;
    private final int CODE_EMPTY_FILE = 3;
    private final int CODE_UPLOAD_FAILED = 4;
    private final int CODE_NO_NETWORK = 5;

    /**
     * Checked before any work starts and reset in the finally block of upload, so a later call is
     * accepted again even after an IOException.
     */
    private boolean uploading = false;

    private LogUploader() {
    }

    /**
     * Lazily creates the single instance under a class-level lock, so concurrent first calls
     * cannot create two.
     */
    public static LogUploader getInstance() {
        synchronized (LogUploader.class) {
            if (instance == null) {
                instance = new LogUploader();
            }
        }
        return instance;
    }

    /**
     * The checks run in a fixed order: network, then file existence, then non-zero length, then
     * the uploading flag. Each refusal reports its own code and returns without touching the log.
     */
    public void upload(Context mContext, String appkey, String uid, UploadCallback uploadCallback) {
        String task_id;
        List<String> segmentBase64List;
        List<Integer> segmentIndexList;
        FileInputStream fileInputStream = null;
        // Segment numbers start at 1 and go up by one per read() call. For example, a 12 MB log
        // read in full 5 MB blocks goes out as seq 1, 2 and 3.
        int index = 1;
        if (!NetworkChecker.getInstance().isNetworkAvailable(mContext)) {
            uploadCallback.onResult(CODE_NO_NETWORK, "Please check the network status");
            Log.e(TAG, "no network");
            return;
        }
        File file = new File(mContext.getExternalFilesDir(null) + "/crash.txt");
        if (!file.exists()) {
            uploadCallback.onResult(CODE_FILE_MISSING, "The file is not exists");
            Log.e(TAG, "The file is not exists");
            return;
        } else if (file.length() <= 0) {
            uploadCallback.onResult(CODE_EMPTY_FILE, "The file'length is zero");
            Log.e(TAG, "The file'length is zero");
            return;
        } else if (uploading) {
            uploadCallback.onResult(CODE_UPLOADING, "The file is being uploaded");
            Log.e(TAG, "The file is being uploaded");
            return;
        } else {
            segmentBase64List = new ArrayList();
            segmentIndexList = new ArrayList();

            // The timestamp in whole seconds is hashed into the task id and also sent with every
            // segment. All segments and retries of one call therefore share the same t and
            // task_id.
            String t = String.valueOf(new Date().getTime() / 1000);
            task_id = FileHasher.hash(t + appkey + uid);
            // One temporary zip path serves every segment: it is overwritten on each loop pass and
            // deleted in the finally block.
            File zipFile = new File(mContext.getExternalFilesDir(null) + "/SDK_temp_file.zip");
            try {
                fileInputStream = new FileInputStream(file);
                // the log is read, zipped and sent in 5 MB segments
                byte[] tot = new byte[5242880];
                uploading = true;
                int len;
                while ((len = fileInputStream.read(tot)) != -1) {
                    // Each block becomes its own complete archive with one entry named after the
                    // log file, not a slice of a single larger zip.
                    FileOutputStream fos = new FileOutputStream(zipFile, false);
                    ZipOutputStream out = new ZipOutputStream(fos);
                    out.putNextEntry(new ZipEntry(file.getName()));
                    Log.e(TAG, "index: " + index);
                    Log.e(TAG, "compress file start");
                    out.write(tot, 0, len);
                    Log.e(TAG, "compress file end");
                    // The zip streams are closed before encoding so the archive is fully written
                    // to disk; encodeFileToBase64 reads it back using the file length.
                    out.flush();
                    out.close();
                    fos.flush();
                    fos.close();
                    String base64 = encodeFileToBase64(zipFile);
                    // Passing true marks a first-pass send. On failure, sendSegment appends the
                    // Base64 string and its index to the two lists.
                    sendSegment(base64, appkey, uid, t, index, task_id, true, segmentBase64List, segmentIndexList);
                    index++;
                }
                // First-pass failures add to both lists together, so their sizes should match.
                // Unequal sizes are reported as a failure with no retry.
                int failedSize = segmentBase64List.size();
                int failedIndex = segmentIndexList.size();
                if (failedSize == 0 && failedIndex == 0) {
                    truncateFile(file);
                    uploadCallback.onResult(CODE_SUCCESS, task_id);
                } else if (failedSize != failedIndex) {
                    uploadCallback.onResult(CODE_UPLOAD_FAILED, "Log upload fail");
                } else {
                    // Retries loop over copies because a successful retry removes its entry from
                    // the original lists. Looping over the originals while removing would shift
                    // the positions.
                    List<String> cacheList = new ArrayList();
                    List<Integer> cacheIndex = new ArrayList();
                    cacheList.addAll(segmentBase64List);
                    cacheIndex.addAll(segmentIndexList);
                    for (int i = 0; i < cacheList.size(); i++) {
                        sendSegment(cacheList.get(i), appkey, uid, t, cacheIndex.get(i), task_id, false, segmentBase64List, segmentIndexList);
                    }
                    // Empty lists after the single retry pass mean every failed segment was
                    // accepted on its second try.
                    if (segmentBase64List.size() == 0 || segmentIndexList.size() == 0) {
                        truncateFile(file);
                        uploadCallback.onResult(CODE_SUCCESS, task_id);
                    } else {
                        uploadCallback.onResult(CODE_UPLOAD_FAILED, "Log upload fail");
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                uploadCallback.onResult(CODE_UPLOAD_FAILED, "Log upload fail");
            } catch (IOException e3) {
                e3.printStackTrace();
                uploadCallback.onResult(CODE_UPLOAD_FAILED, "Log upload fail");
            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                    zipFile.delete();
                    uploading = false;
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * POSTs one Base64 segment with appkey, uid, t, seq and task_id in the query, passing the URL
     * through Config.route first. With isLogBtnUpload true, a failure records the segment in the
     * lists. With false, a success removes it from them and a failure is only logged.
     */
    private void sendSegment(String base64Str, String appkey, String uid, String t, int index, String task_id, boolean isLogBtnUpload, List<String> segmentBase64List, List<Integer> segmentIndexList) {
        Log.e(TAG, "upload log start");
        URL url;
        HttpURLConnection conn = null;
        try {
            url = new URL(Config.route(String.format("https://report-server.example/bus?eid=49&est=49&applicationId=%1s&uid=%2s&t=%3s&device_type=android&seq=" + index + "&task_id=%4s", new Object[]{appkey, uid, t, task_id})));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("ser-Agent", "Fiddler");
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            PrintWriter pw = new PrintWriter(conn.getOutputStream());
            pw.print(base64Str);
            pw.flush();
            pw.close();
            // A send succeeds only on HTTP 200 and when the final URL equals the requested one, so
            // a followed redirect also counts as a failure.
            if (conn.getResponseCode() != 200 || !url.toString().equals(conn.getURL().toString())) {
                if (isLogBtnUpload) {
                    Log.e(TAG, "upload failed");
                    segmentBase64List.add(base64Str);
                    segmentIndexList.add(index);
                    return;
                }
                Log.e(TAG, "upload retransmission failure");
            } else {
                Log.e(TAG, "upload success");
                if (!isLogBtnUpload) {
                    // remove(Object) drops the first equal string. Integer.valueOf makes the index
                    // removal go by value; a plain int would call remove(int) and remove by
                    // position instead.
                    segmentBase64List.remove(base64Str);
                    segmentIndexList.remove(Integer.valueOf(index));
                }
            }
        } catch (Exception e) {
            // Any exception, such as a timeout or an I/O error, is handled like a non-200 response
            // for the same pass.
            Log.e(TAG, "happen  exception ");
            e.printStackTrace();
            if (isLogBtnUpload) {
                Log.e(TAG, "upload failed by exception");
                segmentBase64List.add(base64Str);
                segmentIndexList.add(index);
                return;
            }
            Log.e(TAG, "upload retransmission failure by exception");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the whole zip into one array sized by the file length and returns single-line Base64.
     * On any exception it returns an empty string, which the caller then sends as the segment.
     */
    private String encodeFileToBase64(File file) {
        Log.e(TAG, "get base64 for zip");
        try (FileInputStream fp = new FileInputStream(file)) {
            byte[] buffer = new byte[((int) file.length())];
            fp.read(buffer);
            return Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Empties the file in place through its channel instead of deleting it, so the log path still
     * exists afterwards.
     */
    private void truncateFile(File filePath) {
        if (filePath != null && filePath.exists()) {
            try {
                RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
                try {
                    raf.getChannel().truncate(0);
                } finally {
                    raf.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }
}
