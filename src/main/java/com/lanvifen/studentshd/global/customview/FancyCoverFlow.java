/*
 * Gallery subclass that turns each child's horizontal distance from the gallery's centre into a
 * shrink and a fade, applied through the static-transformation hook that the constructor switches
 * on. The unselected scale and alpha are the limits a child reaches once it is a full child width
 * from the centre. Reflection settings are held here with accessors, and only the ratio is
 * range-checked.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流：横向滑动的 Gallery，居中的一项原大，两边的项缩小、变淡；各项可带倒影
 * （倒影由 FancyCoverFlowItemWrapper 按这里的倒影设置画出）
 */
public class FancyCoverFlow extends Gallery {

    private boolean reflectionEnabled;
    private float reflectionRatio = 0.4f;
    private int reflectionGap = 20;
    private float unselectedScale = 0.75f;
    private float unselectedAlpha = 0.6f;

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this flag Gallery does not call getChildStaticTransformation, so no item would
        // be scaled or faded.
        setStaticTransformationsEnabled(true);
        setSpacing(0);
    }

    public boolean isReflectionEnabled() {
        return reflectionEnabled;
    }

    public void setReflectionEnabled(boolean reflectionEnabled) {
        this.reflectionEnabled = reflectionEnabled;
    }

    public float getReflectionRatio() {
        return reflectionRatio;
    }

    public void setReflectionRatio(float reflectionRatio) {
        // Zero, negatives and anything above one half are rejected, so a reflection is at most
        // half the item's height.
        if (reflectionRatio <= 0 || reflectionRatio > 0.5f) {
            throw new IllegalArgumentException("reflectionRatio may only be in the interval (0, 0.5]");
        }
        this.reflectionRatio = reflectionRatio;
    }

    public int getReflectionGap() {
        return reflectionGap;
    }

    public void setReflectionGap(int reflectionGap) {
        this.reflectionGap = reflectionGap;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setUnselectedAlpha(float unselectedAlpha) {
        this.unselectedAlpha = unselectedAlpha;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        int center = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // Offset runs from 0 at the centre to 1 once the child's centre is a full child width
        // away, and stays capped at 1; Math.max guards a zero-width child. Example: width 200 and
        // centres 100 apart give 0.5, so with the defaults the scale is 1 - 0.25 * 0.5 = 0.875 and
        // the alpha is 1 - 0.4 * 0.5 = 0.8.
        float offset = Math.min(1f, Math.abs(childCenter - center) / Math.max(1f, (float) child.getWidth()));
        float scale = 1f - (1f - unselectedScale) * offset;
        t.setAlpha(1f - (1f - unselectedAlpha) * offset);
        Matrix matrix = t.getMatrix();
        // The child's centre is moved to the origin, scaled, then moved back, so the item shrinks
        // around its own centre rather than its top-left corner.
        matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
