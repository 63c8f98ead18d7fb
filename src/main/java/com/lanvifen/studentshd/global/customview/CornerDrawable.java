/*
 * Wraps GradientDrawable so a solid fill colour, given as a colour resource id and resolved
 * through the Context, is set together with its corner rounding in one constructor call,
 * optionally with a stroke border.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;

public class CornerDrawable extends GradientDrawable {
    public CornerDrawable(Context context, int color, float radius) {
        setColor(ContextCompat.getColor(context ,color));
        setCornerRadius(radius);
    }

    public CornerDrawable(Context context, int color, float topCornerRadius, float bottomCornerRadius, float ltRadius, float rbRadius) {
        setColor(ContextCompat.getColor(context ,color));
        // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. So topCornerRadius rounds top-left, bottomCornerRadius top-right, ltRadius
        // bottom-right and rbRadius bottom-left.
        setCornerRadii(new float[]{topCornerRadius, topCornerRadius, bottomCornerRadius, bottomCornerRadius, ltRadius, ltRadius, rbRadius, rbRadius});
    }

    public CornerDrawable(Context context, int color, float radius, int strokeWidth, int strokeColor) {
        setColor(ContextCompat.getColor(context ,color));
        setCornerRadius(radius);
        setStroke(strokeWidth, ContextCompat.getColor(context, strokeColor));
    }
}
