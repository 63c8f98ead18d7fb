/*
 * Encodes a string as a QR code with ZXing at 400 dp square, then copies the module matrix into an
 * opaque black-and-white ARGB bitmap.
 */
package com.lanvifen.studentshd.global.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 生成二维码
 */
public class QrCodeUtil {

    public static Bitmap createQrCodeBitmap(Context mContext, String url) throws WriterException{
        MultiFormatWriter writer = new MultiFormatWriter();
        // 把输入的文本转为二维码
        BitMatrix qrCodeBitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, ScreenUtil.dp2px(mContext, 400), ScreenUtil.dp2px(mContext, 400));  //dp --400 --》 px
        int[] pixels = new int[qrCodeBitMatrix.getWidth() * qrCodeBitMatrix.getHeight()];
        for (int y = 0; y < qrCodeBitMatrix.getHeight(); y++) {
            for (int  x = 0; x < qrCodeBitMatrix.getWidth(); x++) {
                if (qrCodeBitMatrix.get(x, y)) {
                    // The row-major index y * width + x matches the stride given to setPixels
                    // below; set modules become opaque black and the rest opaque white.
                    pixels[y * qrCodeBitMatrix.getWidth() + x] = 0xff000000;
                } else {
                    pixels[y * qrCodeBitMatrix.getWidth() + x] = 0xffffffff;
                }
            }
        }
        Bitmap bitmap= Bitmap.createBitmap(qrCodeBitMatrix.getWidth(), qrCodeBitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, qrCodeBitMatrix.getWidth(), 0, 0, qrCodeBitMatrix.getWidth(), qrCodeBitMatrix.getHeight());
        return bitmap;
    }
}
