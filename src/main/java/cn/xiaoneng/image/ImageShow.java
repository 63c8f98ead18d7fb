/*
 * Shows a chat picture in an ImageView, a WebView or both. A non-empty local file is shown at
 * once. Otherwise the default picture is set, and a network URL is downloaded in an AsyncTask to a
 * file in the xn_pic_dir folder and then shown. The listener gets the shown path; it is not called
 * when the download fails or there is no usable URL. getInstance ignores its context and returns
 * the one shared instance.
 */
package cn.xiaoneng.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.xiaoneng.chatcore.GlobalParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a chat picture: the local file when it exists, else the web URL downloaded into the
 * SDK's picture folder first; the default picture meanwhile and the failure picture when neither
 * can be had. A GIF goes into a WebView instead of an ImageView.
 */
public class ImageShow {
    public interface OnImageShown {
        void onShown(String localPath);
    }

    private static final ImageShow instance = new ImageShow();

    public static ImageShow getInstance(Context context) {
        return instance;
    }

    /** type says what the picture is (1 head, 2 chat picture, 4 card, 5 GIF); it does not change how it shows. */
    public void DisplayImage(int type, String filepath, final String url, final ImageView imageView, final WebView webView,
                             int defaultResId, final int failedResId, final OnImageShown listener) {
        // File.length is 0 for a missing file, so a missing or empty file falls through to the
        // URL.
        if (filepath != null && new File(filepath).length() > 0) {
            show(filepath, imageView, webView, failedResId, listener);
            return;
        }
        if (imageView != null && defaultResId != 0) {
            imageView.setImageResource(defaultResId);
        }
        // Without an http or https URL, the default picture stays and the listener is never
        // called.
        if (url == null || !URLUtil.isNetworkUrl(url)) {
            return;
        }
        // The name joins the URL's hash code in hex with the name guessed from the URL, so URLs
        // ending in the same name get different files. The same URL always maps to the same file,
        // but it is downloaded again on each call.
        final File target = new File(GlobalParam.getInstance().getXNSDKconfigs().get("xn_pic_dir"),
                Integer.toHexString(url.hashCode()) + "_" + URLUtil.guessFileName(url, null, null));
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return download(url, target);
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                // onPostExecute runs on the main thread, so the views are only touched there.
                if (ok) {
                    show(target.getAbsolutePath(), imageView, webView, failedResId, listener);
                } else if (imageView != null && failedResId != 0) {
                    imageView.setImageResource(failedResId);
                }
            }
        }.execute();
    }

    private void show(String path, ImageView imageView, WebView webView, int failedResId, OnImageShown listener) {
        // When both views are given, both are filled, and the listener still hears the path even
        // if decoding fails.
        if (webView != null) {
            webView.loadUrl("file://" + path);
        }
        if (imageView != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else if (failedResId != 0) {
                imageView.setImageResource(failedResId);
            }
        }
        if (listener != null) {
            listener.onShown(path);
        }
    }

    private static boolean download(String url, File target) {
        HttpURLConnection conn = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(6000);
            // Only a 200 answer is written; any other status returns false before the target file
            // is created.
            if (conn.getResponseCode() != 200) {
                return false;
            }
            // try-with-resources closes both streams before true is returned, so the file is
            // complete when onPostExecute shows it.
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
