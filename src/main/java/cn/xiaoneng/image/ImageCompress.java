package cn.xiaoneng.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.xiaoneng.chatcore.GlobalParam;

import java.io.File;

/**
 * Makes the copy of a picture that is sent: at most MAX_SIDE pixels on its longer side, as JPEG,
 * in the SDK's picture folder (xn_pic_dir).
 */
public class ImageCompress {
    private static final int MAX_SIDE = 1280;

    /** Returns the copy's path, or null when the file is no picture or the copy can't be written. */
    public static String compressImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        String dir = GlobalParam.getInstance().getXNSDKconfigs().get("xn_pic_dir");
        return BitmapUtil.save(bitmap, dir, new File(path).getName(), 80);
    }
}
