/*
 * Builds a square crop editor from two stacked children. The image layer is panned and
 * pinch-zoomed by the user. The overlay darkens everything outside the square and outlines it.
 * Both layers get the square from frame(), which depends only on each view's size and the pixel
 * padding that setHorizontalPadding pushes to them. The image layer adjusts its matrix so the
 * bitmap always covers the square, and getClippedBitmap renders through that same matrix into a
 * bitmap the size of the square.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 头像裁剪：图片可拖动、双指缩放，中间一个正方形裁剪框（左右各留 horizontalPadding dp），
 * 框外变暗；getClippedBitmap 取出框内的图片
 */
public class ClipImageLayout extends RelativeLayout {

    private final ClipImageView imageView;
    private final ClipBorderView borderView;
    /**
     * Kept in dp; it is converted to pixels only when it is pushed to the children.
     */
    private int horizontalPadding = 20;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ClipImageView(context);
        borderView = new ClipBorderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The image is added first, so the border view draws above it and its mask covers the
        // image.
        addView(imageView, lp);
        addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Run in the constructor so the children receive the default padding in pixels.
        setHorizontalPadding(horizontalPadding);
    }

    /** 裁剪框左右边距，单位 dp */
    public void setHorizontalPadding(int paddingDp) {
        horizontalPadding = paddingDp;
        // e.g. 20 dp at density 2 gives 40 px.
        int px = (int) (paddingDp * getResources().getDisplayMetrics().density);
        imageView.horizontalPadding = px;
        borderView.horizontalPadding = px;
        imageView.requestLayout();
        borderView.invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setBitmap(bitmap);
    }

    /** 裁剪框内的图片 */
    public Bitmap getClippedBitmap() {
        return imageView.clip();
    }

    public Bitmap getClipBitmap() {
        return getClippedBitmap();
    }

    private static RectF frame(View view, int horizontalPadding) {
        // The square's side is the width minus both paddings, centered vertically; e.g. a 400x600
        // view with 40 px padding gives size 320, top 140, frame (40, 140, 360, 460).
        float size = view.getWidth() - 2f * horizontalPadding;
        float top = (view.getHeight() - size) / 2f;
        return new RectF(horizontalPadding, top, horizontalPadding + size, top + size);
    }

    /** 图片层：图片按矩阵绘制，拖动平移、双指缩放，始终盖满裁剪框 */
    private static class ClipImageView extends View {
        int horizontalPadding;
        private Bitmap bitmap;
        private final Matrix matrix = new Matrix();
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final ScaleGestureDetector scaleDetector;
        private float lastX, lastY;
        /**
         * False means the matrix must be rebuilt by fitToFrame before the next draw or clip.
         */
        private boolean initialized;

        ClipImageView(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Scales about the pinch focus, then keepFrameCovered undoes any shrink or
                    // shift that would expose part of the frame.
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    keepFrameCovered();
                    invalidate();
                    return true;
                }
            });
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // The matrix is not rebuilt here, because the view may not have a size yet; onDraw or
            // clip rebuilds it later.
            initialized = false;
            invalidate();
        }

        private void fitToFrame() {
            // Without a width the frame cannot be computed; initialized stays false, so the next
            // draw tries again.
            if (bitmap == null || getWidth() == 0) {
                return;
            }
            RectF frame = frame(this, horizontalPadding);
            // Taking the larger ratio makes the bitmap cover the frame; e.g. frame 320, bitmap
            // 800x400: max(0.4, 0.8) = 0.8 gives 640x320, which fills the height and overflows the
            // width.
            float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            matrix.reset();
            matrix.postScale(scale, scale);
            // Centers the scaled bitmap in the view, which also centers it on the frame, because
            // the frame is centered in the view.
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
            initialized = true;
        }

        private RectF imageRect() {
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
            return rect;
        }

        private void keepFrameCovered() {
            if (bitmap == null) {
                return;
            }
            RectF frame = frame(this, horizontalPadding);
            RectF rect = imageRect();
            // First, an image smaller than the frame in either direction is scaled up about the
            // frame center until both sides are at least the frame's size.
            if (rect.width() < frame.width() || rect.height() < frame.height()) {
                float scale = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
                matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
                rect = imageRect();
            }
            // Then each exposed edge is shifted back to the frame edge; the image is now at least
            // as large as the frame, so at most one test in each pair applies; e.g. rect.left 50
            // with frame.left 40 gives dx -10.
            float dx = 0, dy = 0;
            if (rect.left > frame.left) dx = frame.left - rect.left;
            if (rect.right < frame.right) dx = frame.right - rect.right;
            if (rect.top > frame.top) dy = frame.top - rect.top;
            if (rect.bottom < frame.bottom) dy = frame.bottom - rect.bottom;
            matrix.postTranslate(dx, dy);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            if (!initialized) {
                fitToFrame();
            }
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector sees every event first, so isInProgress is already current for the move
            // check below.
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only single-finger moves pan. The last position is updated even during a
                    // pinch, so the image does not jump when the pinch ends.
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        keepFrameCovered();
                        invalidate();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // When one of two pointers lifts, tracking switches to the other pointer
                    // (index 1 if index 0 lifted, else 0), so the next move continues from where
                    // that finger is.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                    break;
                default:
                    break;
            }
            // Returning true claims the whole gesture, so move and pointer events keep arriving.
            return true;
        }

        Bitmap clip() {
            if (bitmap == null || getWidth() == 0) {
                // With no bitmap or no size, the source bitmap (possibly null) is returned
                // unchanged.
                return bitmap;
            }
            if (!initialized) {
                fitToFrame();
            }
            RectF frame = frame(this, horizontalPadding);
            // The output is the frame's size in whole pixels, e.g. 320x320.
            Bitmap out = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            // Shifting by the frame's origin maps its top-left corner to (0, 0), so drawing with
            // the on-screen matrix keeps exactly what lies inside the frame.
            canvas.translate(-frame.left, -frame.top);
            canvas.drawBitmap(bitmap, matrix, paint);
            return out;
        }
    }

    /** 遮罩层：裁剪框外半透明黑色，框线白色 */
    private static class ClipBorderView extends View {
        int horizontalPadding;
        private final Paint maskPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipBorderView(Context context) {
            super(context);
            maskPaint.setColor(0xAA000000);
            borderPaint.setColor(0xFFFFFFFF);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF frame = frame(this, horizontalPadding);
            Path path = new Path();
            // The outer rectangle is clockwise and the inner one counter-clockwise, so under the
            // default winding fill rule the square becomes a hole and only the outside is
            // darkened.
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRect(frame, Path.Direction.CCW);
            canvas.drawPath(path, maskPaint);
            // The outline is drawn after the mask, on the frame's edge.
            canvas.drawRect(frame, borderPaint);
        }
    }
}
