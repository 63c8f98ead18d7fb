/*
 * Static file helpers built on external storage, assets and the content resolver. loadAssetImage
 * reads an asset under images/ into memory and decodes it, falling back to a resource drawable on
 * any failure. getPathFromUri picks a document-URI or content-URI route, and both routes end in
 * queryDataColumn, which reads the DATA column from the first row. The existence checks resolve
 * names against StoragePaths.soundDir, and allFilesExist repeats isLocalFileExists over a list.
 * copyFile streams bytes and reports success as a boolean instead of throwing.
 */
package com.lanvifen.studentshd.global.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lanvifen.http.okgoclient.utils.FileUtils;
import com.lanvifen.studentshd.global.config.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 本地文件类
 */
public class LocalFileUtil {

	/**
	 * 判断file是否存在
	 */
	public static boolean fileExists(String path){
		return FileUtils.isFileExists(path);
	}

	/**
	 * 加载分包assets下的图片
	 * @param activity
	 * @param imageView  需要加载的imageview
	 * @param picname  加载的图片名称  例如  --- banner/ABC.png
	 * @param defaultIcon  异常默认图
	 */
	public static void loadAssetImage(Activity activity, ImageView imageView , String picname, int defaultIcon) {
		AssetManager am = activity.getResources().getAssets();
		InputStream is;
		Bitmap image = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		LogUtils.error("file", "picname====>" + picname);
		// The whole asset is buffered, so both decodes below read the same byte array.
		try {
			is = am.open("images/" + picname);
			// The first decode only fills in the image's dimensions, and the second decodes at
			// full size with inSampleSize 1 and the 2-byte RGB_565 format.
			options.inJustDecodeBounds = true;  //不加载图片只返回图片的相关信息
			byte[] in = readStream(is);
			BitmapFactory.decodeByteArray(in, 0, in.length, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			image= BitmapFactory.decodeByteArray(in,0, in.length, options);
			// If decoding returns null, getByteCount throws, and the catch below shows defaultIcon
			// instead.
			LogUtils.error("file", "image=====>" + image.getByteCount());
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtils.error("file", "ioexception=====>" + ex.toString());
			image = BitmapFactory.decodeResource(activity.getResources(), defaultIcon);
		}
		imageView.setImageBitmap(image);
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes the input stream as
	 * well as the buffer.
	 */
	private static byte[] readStream(InputStream isw) throws Exception {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = isw.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		isw.close();
		return outStream.toByteArray();

	}

	public static boolean isSavedFileExists(String fileName){
		// The name is appended straight onto soundDir, with no separator added here.
		return fileExists(StoragePaths.soundDir +fileName);
	}

	public static boolean isDubbingFileExists(String urlPath){
		LogUtils.error("FileUtil", "——isDubbingFileExists——>path="+urlPath);
		LogUtils.error("FileUtil", "——isDubbingFileExists——>实际本地保存地址="+StoragePaths.soundDir+StringUtils2.getFileName(urlPath));
		// Unlike isLocalFileExists, this skips the SD card mount check.
		return fileExists(StoragePaths.soundDir +StringUtils2.getFileName(urlPath));
	}

	public static String getPathFromUri(Context context, Uri uri) {
		// On API 19 and above, document URIs from the system picker are handled before the plain
		// content and file cases.
		if (Build.VERSION.SDK_INT >= 19) {
			//4.4以上的选择图库可以返回uri这里对Uri做processing
			return getPathFromDocumentUri(context, uri);
		} else {
			return getPathFromContentUri(context, uri);
		}
	}

	private static String getPathFromContentUri(Context context, Uri uri) {
		return queryDataColumn(context, uri, null, null);
	}

	private static String getPathFromDocumentUri(Context context, Uri uri) {
		String imagePath = null;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			if (isMediaDocument(uri)) {
				// The id is the part after the first colon, so a docId of type:42 queries row 42;
				// a docId without a colon throws here.
				String id = docId.split(":")[1];
				String selection = MediaStore.Images.Media._ID + "=?";
				String[] selectionArgs = { id };
				imagePath = queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
			} else if (isDownloadsDocument(uri)) {
				Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
						Long.valueOf(docId));
				imagePath = queryDataColumn(context, contentUri, null, null);
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			imagePath = queryDataColumn(context, uri, null, null);
		} else if ("file".equals(uri.getScheme())) {
			imagePath = uri.getPath();
		}
		// Document URIs from any other authority fall through and return null.
		return imagePath;
	}

	/**
	 * Returns null when the query fails, returns no cursor or returns no rows; the cursor is
	 * closed on every path.
	 */
	private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String path = null;
		String[] projection = new String[] { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
				path = cursor.getString(columnIndex);
			}
		} catch (Exception e) {
			// 查询失败时返回 null
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	private static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	private static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public static boolean isLocalFileExists(String url){
		String filePath = StoragePaths.soundDir+StringUtils2.getFileName(url);
		// Returns false while the SD card is unmounted, whatever is on disk.
		if (!DeviceInfoUtil.isSdCardMounted()){
			return false;
		}
		return new File(filePath).exists();
	}

	/***
	 * 是否存在以prefsName为名的SharedPreferences文件
	 */
	public static boolean isSharedPrefsExists(Context cxt,String prefsName) {
		// An empty name returns false without touching the filesystem.
		if(prefsName.isEmpty()){
			return false;
		}
		try {
			// Looks in the app's shared_prefs folder (in its data directory) for prefsName plus ".xml".
			String path = cxt.getApplicationInfo().dataDir + "/shared_prefs";
			File file = new File(path, prefsName + ".xml");
			return file.exists();
		} catch (Exception e) {
		}

		return false;
	}

	public  static boolean allFilesExist(List<String> urls){
		// A list that StringUtils.isEmpty treats as empty counts as all present.
		if (StringUtils.isEmpty(urls)){
			return true;
		}
		for (int i = 0; i <urls.size() ; i++) {
			boolean exists = isLocalFileExists(urls.get(i));
			// Stops at the first missing file.
			if (!exists){
				return false;
			}
		}
		return true;
	}


	/**
	 * The target is created or overwritten; any exception returns false, and the finally block
	 * closes whichever streams were opened.
	 */
	public static boolean copyFile(String sourceFileName , String targetFileName){
		InputStream inStream = null;
		OutputStream ous = null;
		try {
		int byteRead = 0;
		inStream = new FileInputStream(sourceFileName); // 读入原文件
		ous = new FileOutputStream(targetFileName);
		byte[] buffer = new byte[1024];
		while ( (byteRead = inStream.read(buffer)) > 0) {
			ous.write(buffer, 0, byteRead);
		}
		inStream.close();
		ous.close();
		return true;
	} catch (Exception e) { return false;
	} finally {
		try { if (inStream != null) inStream.close(); } catch (Exception e) { }
		try { if (ous != null) ous.close(); } catch (Exception e) { }
	}
}
}
