/*
 * Bitmap and image-loading helpers: decoding raw resources as RGB_565, cropping a bitmap to a
 * circle, writing a bitmap to a file, dropping drawables held by views, and building Universal
 * Image Loader DisplayImageOptions in which a resource id serves as the placeholder. The display
 * methods pair a URL and ImageView with one of those option sets and hand them to the ImageLoader
 * singleton, which has to be initialised before they are called. saveBitmap checks the bitmap with
 * isEmptyBitmap, then clears the target path through prepareFile and ensureDirectory before
 * compressing into it. The class holds no state.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * describe:图片相关处理工具类
 */

public class BitmapUtils {

    /**
     * Decodes a raw resource as RGB_565, which uses 2 bytes per pixel and drops alpha. It returns
     * null if the stream cannot be decoded.
     */
    public static Bitmap decodeResourceBitmap(Context c, int rid) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        InputStream is = c.getResources().openRawResource(rid);
        try {
            return BitmapFactory.decodeStream(is, null, opts);
        } finally {
            // Closing in finally releases the resource stream even when decoding throws.
            closeStream(is);
        }
    }

    /**
     * Close failures are printed and then swallowed. is must not be null.
     */
    private static void closeStream(InputStream is) {
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void displayCircleImage(Context c, ImageView iv, final String url, int rid) {
        // rid is the placeholder while loading, for an empty url and after a failed load. The
        // fetch and caching happen in the ImageLoader singleton.
        DisplayImageOptions options = BitmapUtils.buildCircleOptions(rid);
        ImageLoader.getInstance().displayImage(url, iv, options);
    }

    public static void displayRoundedImage(Context c, ImageView iv, final String url, int rid) {
        // Unlike the circle options, these set no loading placeholder, only an image for an empty
        // url and for failure.
        DisplayImageOptions options = BitmapUtils.buildRoundedOptions(rid);
        ImageLoader.getInstance().displayImage(url, iv, options);
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int radius = 0;
        Bitmap squareBitmap;
        int cl = 0, ct = 0;
        int cr, cb;
        float rectB;

        // The square's side is the shorter dimension. A tall image keeps its top square, while a
        // wide one is cropped equally on both sides.
        if (w <= h) {
            radius = w / 2;
            rectB = w;
            // clipping square
            squareBitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
            cr = w;
            cb = w;
        } else {
            radius = h / 2;
            // Example: a 300 x 200 bitmap gives radius 100, clip 50, source rect (50, 0, 250, 200)
            // and a 200 x 200 result.
            int clip = (w - h) / 2;
            rectB = h;
            // clipping square
            squareBitmap = Bitmap.createBitmap(h, h, Bitmap.Config.ARGB_8888);
            cl = clip;
            cr = w - clip;
            cb = h;
        }

        Canvas canvas = new Canvas(squareBitmap);
        final Paint paint = new Paint();
        final Rect src = new Rect(cl, ct, cr, cb);
        final Rect dst = new Rect(0,0, (int)rectB, (int)rectB);
        final RectF rect = new RectF(dst);
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // A rounded rect whose corner radius is half its side is a filled circle, and its pixels
        // become the mask for the next draw.
        canvas.drawRoundRect(rect, radius, radius, paint);
        // SRC_IN keeps bitmap pixels only where the circle was drawn, so the corners stay
        // transparent in the ARGB_8888 output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return squareBitmap;
    }

    /**
     * Options for net images with 20 px rounded corners: cached in memory and on disk, decoded as
     * RGB_565, scaled down to the target size and rotated per EXIF.
     */
    public static DisplayImageOptions buildRoundedOptions(int rid) {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(rid)
                .showImageOnFail(rid)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20))
                .build();
        return options;
    }

    /**
     * 释放UI空间的背景
     */
    public static void recycleImageView(ImageView iv) {
        try {
            // Only the references are dropped: the drawable's callback is detached and the image
            // and background are cleared. The bitmap itself is not recycled.
            Drawable drawable = iv.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            iv.setImageDrawable(null);
            iv.setBackgroundDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure, such as a missing resource, is printed and yields null. An undecodable stream
     * still gives a BitmapDrawable around a null bitmap.
     */
    public static BitmapDrawable loadDrawable(Context context, int rid) {
        BitmapDrawable dr = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;//RGB_565比ARGB_8888节约一半的内存
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            InputStream is = context.getResources().openRawResource(rid);
            Bitmap bm;
            try {
                bm = BitmapFactory.decodeStream(is, null, opts);
            } finally {
                closeStream(is);
            }
            dr = new BitmapDrawable(bm);
            dr.setDither(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dr;
    }

    /**
     * Decodes exactly as loadDrawable does, and each call decodes a fresh bitmap.
     */
    public static BitmapDrawable loadDrawableCopy(Context context, int rid) {
        BitmapDrawable dr = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;//RGB_565比ARGB_8888节约一半的内存
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            InputStream is = context.getResources().openRawResource(rid);
            Bitmap bm;
            try {
                bm = BitmapFactory.decodeStream(is, null, opts);
            } finally {
                closeStream(is);
            }
            dr = new BitmapDrawable(bm);
            dr.setDither(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dr;
    }

    /**
     * Same as buildRoundedOptions, but with 10 px corners.
     */
    public static DisplayImageOptions buildSmallRoundedOptions(int rid) {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(rid)
                .showImageOnFail(rid)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10))
                .build();
        return options;
    }

    /**
     * rid shows while loading and on failure, but no empty-url image is set. Loaded images fade in
     * over 300 ms.
     */
    public static DisplayImageOptions buildCroppedOptions(int rid) {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(rid)
                .showImageOnLoading(rid)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        return options;
    }

    /**
     * 释放View背景资源
     */
    public static void clearBackground(View view) {
        // Nothing happens when the view has no background.
        Drawable dra = view.getBackground();
        if (dra != null) {
            dra.setCallback(null);
            view.setBackgroundDrawable(null);
        }
    }

    /**
     * rid covers loading, an empty url and failure. The displayer is a RoundedBitmapDisplayer
     * resolved from this package, not the library class named in full above.
     */
    public static DisplayImageOptions buildCircleOptions(int rid) {
        DisplayImageOptions options;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(rid)
                .showImageOnFail(rid)
                .showImageOnLoading(rid)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer()).build();
        return options;
    }

    private static boolean isEmptyBitmap(Bitmap bitmap) {
        // Zero width or height counts as empty, so such bitmaps are never written.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
            return true;
        return false;
    }

    /**
     * Any existing file is deleted first, so a failed save leaves no old file behind. It returns
     * false for a null file, a failed delete, a path with no parent such as new File("a.png"), a
     * parent that is a plain file, or a failed create.
     */
    private static boolean prepareFile(File file) {
        if (file == null)
            return false;
        if (file.exists()) {
            if (!file.delete()) {
                return false;
            }
        }
        File parent = file.getParentFile();
        if (!ensureDirectory(parent)) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean ensureDirectory(File parent) {
        if (parent == null)
            return false;
        if (parent.exists()) {
            return parent.isDirectory();
        } else {
            return parent.mkdirs();
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean flag) {
        // An empty bitmap is rejected before prepareFile runs, so an existing file at that path is
        // kept.
        if (isEmptyBitmap(bitmap) || !prepareFile(file))
            return false;
        BufferedOutputStream bos = null;
        try {
            // If opening the stream fails, the empty file that prepareFile created stays behind
            // and false is returned.
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is requested, and PNG ignores the quality value.
            boolean isSuccess = bitmap.compress(format, 100, bos);
            // When flag is true, the source bitmap is recycled once compress returns, whatever the
            // result, so the caller must not use it afterwards.
            if (flag && !bitmap.isRecycled())
                bitmap.recycle();
            return isSuccess;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Options for a cover loaded from the net: rid shows while it loads and when it is missing or
     * fails; kept in memory and on disk, fading in.
     */
    public static DisplayImageOptions getDisplayOptions(int rid) {
        return buildCroppedOptions(rid);
    }
}
