/*
 * Runs as an AsyncTask: the download happens on a worker thread, and onPostExecute calls
 * LoadFinish on the main thread. The result is either the file's absolute path or "".
 */
package cn.xiaoneng.video;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a video (params[0]) into the local path given to it, then tells LoadFinish the path,
 * or "" when the download failed.
 */
public class XNLoadVideo extends AsyncTask<String, Void, String> {
    public interface LoadFinish {
        void onFininshed(String url);
    }

    private final String localPath;
    private final LoadFinish finish;

    public XNLoadVideo(String localPath, LoadFinish finish) {
        this.localPath = localPath;
        this.finish = finish;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            File file = new File(localPath);
            File dir = file.getParentFile();
            // The parent directories are created so that opening the FileOutputStream does not
            // fail because a directory is missing.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            // Connecting gives up after 6000 ms, which ends in the catch block and returns "".
            conn.setConnectTimeout(6000);
            // Any response other than 200 returns "" before the output file has been opened.
            if (conn.getResponseCode() != 200) {
                return "";
            }
            // Both streams are closed before the path is returned.
            try (InputStream in = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // After a failed download the partial file is deleted, so localPath is left without a
            // half-written video.
            new File(localPath).delete();
            return "";
        } finally {
            if (conn != null) {
                // The connection is released on every path, including the early return.
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // With no LoadFinish callback, the result is discarded.
        if (finish != null) {
            finish.onFininshed(result);
        }
    }
}
