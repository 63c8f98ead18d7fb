/*
 * Fetches a URL with GET on a new thread per call and posts one message to the caller's handler:
 * what 10 with the body decoded as UTF-8, or what 20 with the exception's text. The handler's
 * looper decides which thread reads it.
 */
package cn.xiaoneng.coreutils;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET on a background thread; the answer goes to the caller's handler as what 10 with
 * the body, or what 20 with the error.
 */
public class XNHttpUitls {
	private static XNHttpUitls instance;

	public static synchronized XNHttpUitls getInstance() {
		if (instance == null) {
			instance = new XNHttpUitls();
		}
		return instance;
	}

	public void doGet(final String url, final Handler handler) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				HttpURLConnection conn = null;
				InputStream in = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// Any status other than 200 goes to the catch, so it ends as what 20 with
					// "HTTP" and the code.
					if (conn.getResponseCode() != 200) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
					in.close();
					conn.disconnect();
					msg.what = 10;
					msg.obj = out.toString("UTF-8");
				} catch (Exception e) {
					msg.what = 20;
					msg.obj = String.valueOf(e);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception ignored) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Sent after the finally block, so the handler gets exactly one message per call
				// on either path.
				handler.sendMessage(msg);
			}
		}).start();
	}
}
