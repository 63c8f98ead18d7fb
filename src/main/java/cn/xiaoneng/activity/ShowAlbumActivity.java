package cn.xiaoneng.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.xiaoneng.coreapi.PictureMessageBody;
import cn.xiaoneng.coreapi.XNChatSDK;
import cn.xiaoneng.image.BitmapUtil;
import cn.xiaoneng.image.ImageCompress;

import com.xiaoneng.xnchatui.R;

import java.io.File;

/**
 * 选择系统相册的类
 */
public class ShowAlbumActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openSystemAlbum();
	}

	private void openSystemAlbum() {
		try {
			Intent intent;
			if (Build.VERSION.SDK_INT < 19) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			} else {
				intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(intent, 1000);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Cursor cursor = null;
		try {
			if (resultCode == Activity.RESULT_OK) { // 判断结果码
				if (requestCode == 1000) { // 判断请求码
					if (data == null) {
						finishActivity(1000);
						finish();
						return;
					}
					Uri uri = data.getData(); // 获取相册返回的数据
					String realImagePath = null;// 存储图片的真实路径绝对路径，需要查询查询媒体库提供者
					try {
						String[] proj = { MediaStore.Images.Media.DATA };
						cursor = getContentResolver().query(uri, proj, null,
								null, null);
						if (cursor != null) {
							cursor.moveToFirst();
							// Keeps the last column whose value starts with "/", which is taken as
							// a file path.
							for (int columnIndex = 0; columnIndex < cursor
									.getColumnCount(); columnIndex++) {
								//开头是/说明是我们要的
								if (cursor.getString(columnIndex).startsWith("/"))
									 realImagePath = cursor.getString(columnIndex);
							}
							// An empty result or the literal text "null" counts as a failure.
							if (realImagePath == null
									|| realImagePath.trim().length() == 0
									|| realImagePath.equals("null")) {
								showGetPicturefailedTips(R.string.xn_toast_getpicturefailed);
								finishActivity(1000);
								finish();
								return;
							}
						} else {
							// 获取到的图片路径
							File file = new File(uri.getPath());
							if (file.exists()) {
								realImagePath = file.getAbsolutePath();
							} else {
								showGetPicturefailedTips(R.string.xn_toast_getpicturefailed);
								finishActivity(1000);
								finish();
								return;
							}
						}

					} catch (Exception e) {
						// 查询失败时直接使用 uri 中的路径
						realImagePath = uri.toString().replace("file://", "");
						if (!new File(realImagePath).exists()) {
							e.printStackTrace();
							showGetPicturefailedTips(R.string.xn_toast_getpicturefailed);
							finishActivity(1000);
							finish();
							return;
						}
					} finally {
						if (cursor != null) {
							// 游标使用后一定要回收
							cursor.close();
							cursor = null;
						}
					}
					// Compresses the original into a local copy and builds a thumbnail from that
					// copy with size argument 160.
					String compressedPath = ImageCompress.compressImageFile(realImagePath);// 压缩原图至本地
					String compressedPathBitMap = BitmapUtil.getImageThumbnail(compressedPath, 160);
					
					PictureMessageBody body = new PictureMessageBody();
					body.picturelocal = compressedPath;
					body.picturethumblocal = compressedPathBitMap;
					body.isemotion = 0 ;
					XNChatSDK.getInstance().sendPictureMessage(body);
				
					finishActivity(1000);
					finish();
					
				} else {
					finishActivity(1000);
					finish();
				}
			} else {
				finishActivity(1000);
				finish();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			showGetPicturefailedTips(R.string.xn_toast_sendfail);
			finishActivity(1000);
			finish();
		}
	}
	
	
	/**
	 * 获取图片失败提示
	 */
	private void showGetPicturefailedTips(int tips) {
		Toast toast = Toast.makeText(this.getBaseContext(), this.getResources().getString(tips), Toast.LENGTH_SHORT);
		toast.show();
	}

}
