package cn.xiaoneng.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.xiaoneng.chatcore.GlobalParam;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {
    /**
     * Writes a thumbnail of the picture, at most size pixels on its longer side, to the SDK's
     * thumbnail folder (xn_pic_thumb_dir); returns its path, or null when the file is no picture.
     */
    public static String getImageThumbnail(String path, int size) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        String dir = GlobalParam.getInstance().getXNSDKconfigs().get("xn_pic_thumb_dir");
        return save(thumb, dir, new File(path).getName(), 90);
    }

    /** Saves the bitmap as dir/name (with .jpg) and returns the path, or null when it can't be written. */
    static String save(Bitmap bitmap, String dir, String name, int quality) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        File out = new File(folder, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
