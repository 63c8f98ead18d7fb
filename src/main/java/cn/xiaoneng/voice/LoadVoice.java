/*
 * Downloads one file over HTTP or HTTPS on a background thread, taking the url as the first
 * argument and the file name as the second, and saves it under the xn_audio_dir setting.
 * doInBackground returns true only for a 200 response. onPostExecute then calls the OnPostLoad
 * callback whatever the result.
 */
package cn.xiaoneng.voice;

import android.os.AsyncTask;

import cn.xiaoneng.uiutils.XNUIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class LoadVoice extends AsyncTask<String, Void, Boolean> {

	public interface OnPostLoad {
		public void onPost();
	}

	public OnPostLoad load;

	public LoadVoice(OnPostLoad load){
		super();
		this.load = load;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		InputStream in = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		File file = null;

		try {

			URL url = new URL(params[0]);
			// The connection type is chosen by a substring match on the url text.
			if (params[0].contains("https:")) {
				conn = (HttpsURLConnection) url.openConnection();
				
			} else if (params[0].contains("http:")) {
				conn = (HttpURLConnection) url.openConnection();	
			}

			// Six-second connect timeout; no read timeout is set.
			conn.setConnectTimeout(6000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Charset", "UTF-8");
			File imgStorePath = new File(XNUIUtils.getXNSDKconfigsFromSP().get("xn_audio_dir"));
			if (!imgStorePath.exists()) {
				imgStorePath.mkdirs();
			}
			String filename = params[1];
			file = new File(imgStorePath, filename);
			// Only a 200 response writes the file; other codes return false.
			if (conn.getResponseCode() == 200) {
				fos = new FileOutputStream(file);
				in = conn.getInputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			}
			return conn.getResponseCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			// A non-null fos means the output file was opened, so the partly written file is
			// deleted.
			if (fos != null) {
				file.delete();
			}
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			// Streams are closed and the connection dropped on success and on failure alike;
			// errors while closing are ignored.
			if (conn != null) {
				conn.disconnect();
			}

		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Called on success and on failure alike, with no argument telling which occurred.
		if (load != null) {
			load.onPost();
		}
	}

}
