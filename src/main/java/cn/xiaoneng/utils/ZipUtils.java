/*
 * Undoes the server's encoding in reverse order: Base64-decode, then gunzip, then read the bytes
 * as UTF-8 text.
 */
package cn.xiaoneng.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

/**
 * The chat server sends long parameters (history, session scene) gzip-compressed and Base64-encoded.
 */
public class ZipUtils {
	public static String uncompress(String str) throws Exception {
		// Null and empty input are returned as they are, without being decoded.
		if (str == null || str.length() == 0) {
			return str;
		}
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies the decompressed data in chunks of 4096 bytes until the stream ends.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
