/*
 * Container for one child view that sizes itself to that child plus, when reflection is enabled, a
 * gap and a mirrored strip below it. Measuring adds the extra height, layout pins the child to the
 * top-left, and drawing paints the mirrored strip into a reused bitmap after the child has been
 * drawn. All three setters feed both measuring and drawing.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

/**
 * 封面流里包住一项内容的容器：画出内容，开启倒影时在下方隔 reflectionGap 画出内容下部
 * reflectionRatio 高度的渐隐倒影
 */
public class FancyCoverFlowItemWrapper extends ViewGroup {

    private boolean reflectionEnabled;
    private float reflectionRatio;
    private int reflectionGap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap reflection;

    public FancyCoverFlowItemWrapper(Context context) {
        super(context);
        // ViewGroup skips its own drawing by default; clearing that flag keeps this container in
        // the normal draw path.
        setWillNotDraw(false);
    }

    public void setReflectionEnabled(boolean reflectionEnabled) {
        // Layout is requested only on a real change, because the measured height depends on this
        // value; the ratio and gap setters follow the same rule.
        if (this.reflectionEnabled != reflectionEnabled) {
            this.reflectionEnabled = reflectionEnabled;
            requestLayout();
        }
    }

    public void setReflectionRatio(float reflectionRatio) {
        if (this.reflectionRatio != reflectionRatio) {
            this.reflectionRatio = reflectionRatio;
            requestLayout();
        }
    }

    public void setReflectionGap(int reflectionGap) {
        if (this.reflectionGap != reflectionGap) {
            this.reflectionGap = reflectionGap;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        if (child == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Only the first child is measured. Example with reflection on: a child 300 high, a gap of
        // 20 and a ratio of 0.4 give 300 + 20 + 120 = 440.
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        int height = child.getMeasuredHeight();
        if (reflectionEnabled) {
            height += reflectionGap + (int) (child.getMeasuredHeight() * reflectionRatio);
        }
        setMeasuredDimension(child.getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child != null) {
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View child = getChildAt(0);
        if (!reflectionEnabled || child == null || child.getWidth() == 0 || child.getHeight() == 0) {
            return;
        }
        int reflectionHeight = (int) (child.getHeight() * reflectionRatio);
        if (reflectionHeight <= 0) {
            return;
        }
        // The bitmap is reused across frames and reallocated only when the child's width or the
        // reflection height changes; eraseColor then clears the previous frame.
        if (reflection == null || reflection.getWidth() != child.getWidth() || reflection.getHeight() != reflectionHeight) {
            reflection = Bitmap.createBitmap(child.getWidth(), reflectionHeight, Bitmap.Config.ARGB_8888);
        }
        reflection.eraseColor(0);
        Canvas rc = new Canvas(reflection);
        // Flipping and then shifting up by the child's height sends child row y to height - y, so
        // the child's bottom edge lands at the bitmap's top and only the lowest reflectionHeight
        // rows fit.
        rc.scale(1, -1);
        rc.translate(0, -child.getHeight());
        child.draw(rc);
        Paint fade = new Paint();
        fade.setShader(new LinearGradient(0, 0, 0, reflectionHeight, 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // A fresh canvas is used because the first one still carries the flip. DST_IN keeps the
        // mirrored pixels and multiplies their alpha by the gradient, which fades from partly
        // opaque at the top to transparent at the bottom.
        new Canvas(reflection).drawRect(0, 0, reflection.getWidth(), reflectionHeight, fade);
        canvas.drawBitmap(reflection, 0, child.getHeight() + reflectionGap, paint);
    }
}
