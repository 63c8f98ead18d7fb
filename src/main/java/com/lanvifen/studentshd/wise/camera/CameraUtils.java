/*
 * Helpers for a camera screen that open the default camera and choose its preview and picture
 * sizes from what the device supports, then shrink a captured image's JPEG bytes under a size
 * limit. The two size choosers read the camera's current parameters independently. Size logging
 * goes through LogUtils under the "CameraInfo" tag.
 */
package com.lanvifen.studentshd.wise.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.lanvifen.studentshd.global.utils.DeviceUtils;
import com.lanvifen.studentshd.global.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class CameraUtils {
  // 打开相机
  public static Camera openCamera() {
    Camera camera = null;
    try {
      // Any failure to open is swallowed, so callers get null and must check for it.
      camera = Camera.open();// 打开相机
    } catch (Exception e) {
      e.printStackTrace();
    }
    return camera;
  }

  // 获取一个合适的预览尺寸
  public static Camera.Size getBestPreviewSize(Camera camera) {
    Camera.Parameters parameters = camera.getParameters();
    List<Camera.Size> allSizes = parameters.getSupportedPreviewSizes();
    Camera.Size bestSize = null;

    for (Camera.Size size : allSizes) {
      // Preview width is matched against screen height and preview height against screen width; an
      // exact match ends the search.
      if (size.width == DeviceUtils.screenHeight && size.height == DeviceUtils.screenWidth) {
        // 最好尺寸
        bestSize = size;
        break;
      } else if (((size.width * DeviceUtils.screenWidth) != 0)
          && (size.width * DeviceUtils.screenWidth) == (size.height * DeviceUtils.screenHeight)) {
        if (null == bestSize || size.width > bestSize.width) {
          bestSize = size;
        }
      }
    }

    if (null == bestSize) {
      // Without a match, the wider of the first and last entries is taken, so either list ordering
      // gives the largest end. An empty list throws here.
      if (allSizes.get(0).width > allSizes.get(allSizes.size() - 1).width) {
        bestSize = allSizes.get(0);
      } else {
        bestSize = allSizes.get(allSizes.size() - 1);
      }
    }

    LogUtils.d("CameraInfo", "===<PreviewSize>========> " + bestSize.width + " / " + bestSize.height);

    return bestSize;
  }

  // 获取一个合适的图片尺寸
  public static Camera.Size getBestPictureSize(Camera camera, Camera.Size previewSize) {
    Camera.Parameters parameters = camera.getParameters();
    List<Camera.Size> allSizes = parameters.getSupportedPictureSizes();
    Camera.Size bestSize = null;

    for (Camera.Size size : allSizes) {
      // Keeps the narrowest width strictly between 1800 and 3000; otherwise the first supported
      // size is used.
      if (size.width > 1800 && size.width < 3000) {
        if (null == bestSize || bestSize.width > size.width) {
          bestSize = size;
        }
      }
    }

    if (null == bestSize) {
      bestSize = allSizes.get(0);
    }

    LogUtils.d("CameraInfo", "===<PictureSize>========> " + bestSize.width + " / " + bestSize.height);

    return bestSize;
  }

  // 根据大小改变图片质量
  public static byte[] compressBitmap(byte[] bt, int maxSize) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    Bitmap srcBitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
    int quality = 100;
    srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);

    // maxSize is in KB with integer division, so a 2047-byte result counts as 1. Quality steps
    // 100, 100, 90 … 0, and the loop stops after quality 0 even if the image is still too large.
    while (output.toByteArray().length / 1024 > maxSize && quality >= 0) {
      output.reset();
      srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
      quality -= 10;
    }

    return output.toByteArray();
  }
}
