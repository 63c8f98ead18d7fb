/*
 * Draws a bitmap cut to a circle: a clamped BitmapShader on an antialiased paint fills a circle,
 * and each bounds change rescales the shader and recomputes the radius. Until the drawable gets
 * bounds the radius stays 0, so nothing visible is drawn.
 */
package com.lanvifen.studentshd.global.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedDrawable extends Drawable {

    protected Bitmap bitmap;
    protected float radius;
    protected final BitmapShader shader;
    protected final int borderWidth;
    protected final Paint paint;

    public RoundedDrawable(Bitmap bitmap, int borderWidth) {
        this.borderWidth = borderWidth;

        this.bitmap = bitmap;
        // CLAMP repeats the edge pixels wherever the scaled bitmap does not reach.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShaderMatrix();
        updateRadius();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect size = getBounds();
        // The circle is placed at half the bounds width and height, with the radius from
        // updateRadius.
        float cx = size.width() / 2f;
        float cy = size.height() / 2f;
        canvas.drawCircle(cx, cy, radius, paint);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because everything outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    public void updateShaderMatrix() {
        Rect bounds = getBounds();
        if (bounds == null) {
            return;
        }

        Matrix shaderMatrix = new Matrix();

        float scale;
        //图片拉伸
        scale = bounds.width() / (float) bitmap.getWidth();
        // The larger of the two ratios is kept so the bitmap covers both dimensions; e.g. 200x100
        // bounds over a 100x100 bitmap pick 2 and scale it to 200x200, anchored at the top-left
        // because no translation is applied.
        if (scale > bounds.height() / (float) bitmap.getHeight()) {
            scale = bounds.width() / (float) bitmap.getWidth();
        } else {
            scale = bounds.height() / (float) bitmap.getHeight();
        }

        shaderMatrix.postScale(scale, scale);

        shader.setLocalMatrix(shaderMatrix);
    }

    public void updateRadius() {
        Rect bounds = getBounds();
        // The radius is half the shorter side minus borderWidth; e.g. 200x100 with an inset of 4
        // gives 46.
        if (bounds.width() < bounds.height()) {
            radius = bounds.width() / 2F - borderWidth;
        } else {
            radius = bounds.height() / 2F - borderWidth;
        }
    }

}
