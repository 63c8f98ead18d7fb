/*
 * Writes one-line log entries into per-day files under soe-log, named by day, an online/offline
 * flag and an entry type, and uploads them in batches. uploadPendingLogs merges each group's
 * current files into a daily upload-*.log, concatenates every upload file of that group into a
 * temporary file and posts it. Only a successful upload deletes the source logs, the upload files
 * and the temporary file. A failed upload deletes only the temporary file, so the next call can
 * retry. Without a network it only deletes log files older than thirty days.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes SDK log lines to dated files under soe-log and uploads them.
 *
 * <pre>[timestamp] [identifier] [logType] [type] message</pre>
 */
public class SdkLogManager {

    /**
     * Day-level prefix for appendLog's file names, so all entries of one calendar day and flag
     * share a file.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    static void uploadPendingLogs(final Context context) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Without network only expired logs are cleaned up.
            deleteExpiredLogs(context);
            return;
        }

        File baseDir = context.getExternalFilesDir(null);
        // The listing falls back to an empty array, so the loop is safe when soe-log is missing or
        // unreadable.
        File[] files = listLogFiles(baseDir);
        final List<File> onlineFiles = new ArrayList<>();
        final List<File> offlineFiles = new ArrayList<>();
        for (File f : files) {
            // Files are split by the flag in their name; a name with neither "online" nor
            // "offline" is left out of both groups.
            if (f.getName().contains("online"))
                onlineFiles.add(f);
            else if (f.getName().contains("offline")) {
                offlineFiles.add(f);
            }
        }

        // 先当前日志合并到 upload.log
        mergeIntoUploadFile(context, onlineFiles, true);
        mergeIntoUploadFile(context, offlineFiles, false);

        // 以下均读取upload.log
        File[] uploadFiles = baseDir.listFiles((file, name) -> name.startsWith("upload-") && name.endsWith(".log"));
        if (uploadFiles == null) {
            return;
        }

        List<File> onlineUploadFiles = new ArrayList<>();
        List<File> offlineUploadFiles = new ArrayList<>();
        for (File uploadFile : uploadFiles) {
            if (uploadFile.getName().contains("online"))
                onlineUploadFiles.add(uploadFile);
            else if (uploadFile.getName().contains("offline")) {
                offlineUploadFiles.add(uploadFile);
            }
        }
        // Upload files from earlier days are included too, so text from a failed upload is sent
        // again on a later call.
        String allOnlineText = readAllLines(onlineUploadFiles);
        String allOfflineText = readAllLines(offlineUploadFiles);
        boolean onlineEmpty = false;
        boolean offlineEmpty = false;

        // Blank upload text means nothing to send, so that group's upload files are deleted while
        // its source logs are kept.
        if (allOnlineText.trim().isEmpty()) {
            // 若是空文件, 则直接删除
            for (File f : onlineUploadFiles) {
                f.delete();
            }
            onlineEmpty = true;
        }
        if (allOfflineText.trim().isEmpty()) {
            // 若是空文件, 则直接删除
            for (File f : offlineUploadFiles) {
                f.delete();
            }
            offlineEmpty = true;
        }
        if (onlineEmpty && offlineEmpty) {
            return;
        }

        // Temporary files get random UUID names with no extension, so neither the upload-*.log
        // filter nor the soe-log listing picks them up.
        File onlineFile = writeToNewFile(baseDir, allOnlineText);
        File offlineFile = writeToNewFile(baseDir, allOfflineText);
        // 空文件则不上传
        if (onlineFile.length() == 0 && offlineFile.length() == 0) {
            onlineFile.delete();
            offlineFile.delete();
            return;
        }

        if (onlineFile.length() != 0) {
            // A fresh map per upload, so the "online" value set here does not leak into the
            // offline request.
            Map<String, String> onlineParams = buildUploadParams(context);
            onlineParams.put("online", "true");
            upload(onlineParams, onlineFile, new UploadCallback() {
                @Override
                public void onSuccess() {
                    // On success the source logs, upload files and temporary file are all removed,
                    // so those lines are not sent twice.
                    for (File f : onlineFiles) {
                        f.delete();
                    }
                    for (File f : onlineUploadFiles) {
                        f.delete();
                    }
                    onlineFile.delete();
                }

                @Override
                public void onFailure() {
                    // The source and upload files are kept, so the same lines are merged and
                    // uploaded again next time.
                    onlineFile.delete();
                }
            });
        } else {
            onlineFile.delete();
        }

        if (offlineFile.length() != 0) {
            Map<String, String> offlineParams = buildUploadParams(context);
            offlineParams.put("online", "false");
            upload(offlineParams, offlineFile, new UploadCallback() {
                @Override
                public void onSuccess() {
                    for (File f : offlineFiles) {
                        f.delete();
                    }
                    for (File f : offlineUploadFiles) {
                        f.delete();
                    }
                    offlineFile.delete();
                }

                @Override
                public void onFailure() {
                    offlineFile.delete();
                }
            });
        } else {
            // The offline branch mirrors the online one; each group uploads and cleans up on its
            // own.
            offlineFile.delete();
        }
    }

    private static boolean isReportable(ErrorCodes.SpeechError error, boolean collect) {
        final String code = error.getCode();
        // With collect false every error passes; both callers here pass true. Then only codes
        // 23110, 23111 and 23112, or codes starting with "110" or "13", pass. For example, "11005"
        // and "1301" are logged, while "12001" is not.
        return
                !collect
                        || "23110".equals(code)
                        || "23111".equals(code)
                        || "23112".equals(code)
                        || code.startsWith("110")
                        || code.startsWith("13");
    }

    public static void logEvent(final Context context,
                                final String identifier,
                                final String logType,
                                final String type,
                                final String msg) {
        // Events always go to the offline file of their type.
        writeEntry(context, identifier, logType, type, msg, false);
    }

    private static void writeEntry(Context context, String identifier, String logType, String type, String msg, boolean online) {
        appendLog(context, identifier, logType, type, msg, online);
    }

    public static void logError(final Context context,
                                final String requestType,
                                final String identifier,
                                final ErrorCodes.SpeechError error) {
        if (!isReportable(error, true)) {
            return;
        }
        // A char added to a String is appended as text, so code "23110" with message "timeout"
        // gives "23110|timeout".
        final String info = error.getCode() + '|' + error.getMessage();
        // requestType fills the identifier column and identifier the logType column; the entry
        // goes to the online error file.
        appendLog(context,
                requestType,
                identifier,
                "error",
                info,
                true);
    }

    static void logErrorDetail(final Context context,
                               final String identifier,
                               final String type,
                               final String msg,
                               final ErrorCodes.SpeechError error,
                               final boolean final_result) {
        // Entries for final results are skipped entirely.
        if (final_result) {
            return;
        }

        String info = error.getCode() + '|' + error.getMessage();
        if (msg != null && !msg.trim().isEmpty()) {
            // The message is appended only when non-blank, for example "23110|timeout|detail".
            info += '|' + msg;
        }
        appendLog(context, identifier, type, "error", info, false);
    }

    static void logWarning(final Context context, final String identifier,
                           final String type, final ErrorCodes.SpeechError error,
                           final boolean important) {
        if (!isReportable(error, true)) {
            return;
        }
        final String stamp = error.getCode() + '|' + error.getMessage();
        // Written to the online warning file; the important flag does not affect the outcome.
        appendLog(context, identifier, type, "warning", stamp, true);
    }

    static void logWarningDetail(final Context context,
                                 final String identifier,
                                 final String type,
                                 final ErrorCodes.SpeechError error,
                                 final boolean final_result) {
        if (final_result) {
            return;
        }

        // Same format as logWarning but with no code filter, and written to the offline warning
        // file.
        appendLog(context, identifier, type,
                "warning",
                error.getCode() + '|' + error.getMessage(),
                false);
    }

    private static String formatLine(String identifier, String logType, String type, String msg) {
        // Whole seconds. With identifier "abc", logType "eval", type "error" and msg
        // "23110|timeout", the line reads "[T] [abc] [eval] [error] 23110|timeout", where T is the
        // epoch second.
        long timestamp = System.currentTimeMillis() / 1000L;
        return "[" + timestamp + "]" + " [" + identifier + "]" + " [" + logType + "]"
                + " [" + type + "] " + msg;
    }

    /**
     * Only names with exactly two '-' are checked. The first part is parsed as yyyyMMdd; names
     * that fail to parse are logged and kept.
     */
    private static void deleteExpiredLogs(Context context) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        File dir = getLogDir(context);
        File[] files = dir.listFiles();
        if (files == null)
            return;

        for (File file : files) {
            // Names such as "yyyyMMdd-offline-info.log" split into three parts.
            String[] split = file.getName().split("-");
            if (split.length != 3)
                continue;

            try {
                Date date = dateFormat.parse(split[0]);
                // Integer days, so a file is removed only when 31 or more whole days have passed.
                long days = (new Date().getTime() - date.getTime()) / 1000 / 3600 / 24;
                if (days > 30) {
                    file.delete();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onSuccess fires only for status "00000"; onFailure for transport errors, an unparsable body
     * or any other status.
     */
    private static interface UploadCallback {
        void onSuccess();

        void onFailure();
    }

    private static void appendLog(final Context context,
                                  final String identifier,
                                  final String logType,
                                  final String type,
                                  final String msg, boolean online) {
        String data = formatLine(identifier, logType, type, msg);
        File dir = getLogDir(context);
        String status = online ? "online" : "offline";
        final String logFile;
        // Types "normal" and "oov" share the info file. Any other type names its own file, but
        // only warning, error, decoder and info files are collected for upload.
        if ("normal".equals(type) || "oov".equals(type)) {
            logFile = "info";
        } else {
            logFile = type;
        }
        // For example, a warning logged online goes to "<yyyyMMdd>-online-warning.log" in soe-log.
        File file = new File(dir, dateFormat.format(new Date()) + '-' + status + '-' + logFile + ".log");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        appendToFile(file, data);
    }

    static File getLogDir(Context context) {
        File root = context.getExternalFilesDir(null);
        File dir = new File(root, "soe-log");
        // A plain file occupying the soe-log name is replaced by a directory.
        if (dir.exists() && dir.isFile()) {
            dir.delete();
            dir.mkdirs();
        }
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    private static void appendToFile(File file, String data) {
        FileOutputStream fos = null;

        try {
            // Append mode with UTF-8 text and one newline per entry, so each call adds exactly one
            // line.
            fos = new FileOutputStream(file, true);
            fos.write((data + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static File writeToNewFile(File baseDir, String data) {
        // Created in the external files root, next to the upload files.
        File uuidFile = new File(baseDir, UUID.randomUUID().toString());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(uuidFile);
            fos.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uuidFile;
    }

    private static String readAllLines(List<File> files) {
        StringBuilder sb = new StringBuilder();
        for (File uploadFile : files) {
            FileInputStream inputStream = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = new FileInputStream(uploadFile);
                // Lines are re-joined with "\n", so line endings are normalised. A file that fails
                // mid-read contributes the lines read before the failure.
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the BufferedReader also closes the stream beneath it, so the stream
                    // is closed directly only when the reader was never built.
                    if (bufferedReader != null) bufferedReader.close();
                    else if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    private static File[] listLogFiles(File baseDir) {
        File[] files = new File(baseDir, "soe-log")
                .listFiles((file, name) -> isLogFileName(file, name));
        // Never returns null, which lets uploadPendingLogs loop without a check.
        return files != null ? files : new File[0];
    }

    private static boolean isLogFileName(File f, String name) {
        return name.endsWith("-warning.log")
                || name.endsWith("-error.log")
                || name.endsWith("-decoder.log")
                || name.endsWith("-info.log");
    }

    private static void upload(Map<String, String> params, File upload, final UploadCallback callback) {
        NetworkUtil.uploadFile(ApiUrls.logUploadUrl(),
                params,
                upload,
                NetworkUtil.FILE_FIELD,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        callback.onFailure();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // A body without a "status" field raises JSONException and is treated
                            // as a failure.
                            String json = response.body().string();
                            JSONObject jsonObject = new JSONObject(json);
                            String status = jsonObject.getString("status");
                            if ("00000".equals(status)) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                            callback.onFailure();
                        }
                    }
                });
    }

    private static Map<String, String> buildUploadParams(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("sdk", "Android");
        map.put("version", "1.2.2.1");
        map.put("os", "Android " + Build.VERSION.RELEASE);
        // An app id never stored under "soe-app-id" is sent as an empty string.
        map.put("appId", PrefsHelper.getString(context, "soe-app-id"));
        map.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        map.put("userId", "");
        // The language and an empty user id are fixed for every log upload, whatever the
        // evaluation used.
        map.put("langType", "en-US");
        return map;
    }

    private static void mergeIntoUploadFile(Context context, List<File> files, boolean online) {
        if (files.isEmpty()) {
            return;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String status = online ? "online" : "offline";
        // One upload file per day and flag, for example "upload-<yyyyMMdd>-online.log".
        File log = new File(context.getExternalFilesDir(null), "upload-" + dateFormat.format(new Date()) + '-' + status + ".log");
        try {
            if (!log.exists()) {
                // When creation fails, the error is logged and the group is not merged this time.
                if (!log.createNewFile()) {
                    Log.e("SoeLog", "upload.log 创建失败");
                } else {
                    writeMerged(files, log);
                }
            } else {
                writeMerged(files, log);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeMerged(List<File> files, File log) throws IOException {
        // FileWriter without append truncates, so repeated calls on one day replace the day's
        // upload file rather than duplicating lines from source files that are still kept.
        BufferedWriter writer = new BufferedWriter(new FileWriter(log));
        for (File file : files) {
            copyLines(writer, file);
        }

        writer.flush();
        writer.close();
    }

    private static void copyLines(BufferedWriter writer, File file) {
        FileReader fReader = null;
        BufferedReader bReader = null;
        try {
            // An unreadable source file is skipped from the point of failure; the remaining files
            // are still copied.
            fReader = new FileReader(file);
            bReader = new BufferedReader(fReader);
            String line;
            while ((line = bReader.readLine()) != null) {
                writer.write(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bReader != null) bReader.close();
                else if (fReader != null) fReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
