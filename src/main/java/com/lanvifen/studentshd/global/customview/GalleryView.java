/*
 * Gallery that shrinks and fades each child by its distance from the gallery's centre, and
 * reorders drawing so the selected child is painted last.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 关卡画廊：横向滑动的 Gallery，居中的一项原大，越靠两边越小、越淡
 */
public class GalleryView extends Gallery {

    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.6f;

    public GalleryView(Context context) {
        this(context, null);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
        // Both flags are needed before Gallery will call the transformation and drawing-order
        // overrides below.
        setChildrenDrawingOrderEnabled(true);
    }

    private float offsetOf(View child) {
        int center = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        float half = Math.max(1, getWidth() / 2f);
        // Distance is measured against half the gallery's width and capped at 1; Math.max guards a
        // zero width. Example: a width of 1000 and a child centred at 750 give 0.5, so the scale
        // is 0.9 and the alpha is 0.8.
        return Math.min(1f, Math.abs(childCenter - center) / half);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        float offset = offsetOf(child);
        float scale = 1f - (1f - MIN_SCALE) * offset;
        t.setAlpha(1f - (1f - MIN_ALPHA) * offset);
        Matrix matrix = t.getMatrix();
        matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }

    /** 居中的一项最后画，盖在两边的项上面 */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        // Example: with 5 children and the selected one at index 2, drawing goes 0, 1, 3, 4, 2. If
        // the selection is not among the visible children, the order is unchanged.
        return i >= selected ? i + 1 : i;
    }
}
