/*
 * GradientDrawable set up with a solid fill taken from a color resource and rounded corners,
 * either uniform or per corner, with an optional stroke.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

public class RoundCornerDrawable extends GradientDrawable {

    public RoundCornerDrawable(Context context, int fillColor, float radius) {
        // fillColor is a color resource id resolved through ContextCompat, not an ARGB value.
        setColor(ContextCompat.getColor(context, fillColor));
        setCornerRadius(radius);
    }

    public RoundCornerDrawable(Context context, int fillColor, float topRadius,
                               float rightRadius, float downRadius, float leftRadius) {
        setColor(ContextCompat.getColor(context, fillColor));
        // setCornerRadii takes x/y pairs clockwise from top-left, so topRadius rounds top-left,
        // rightRadius top-right, downRadius bottom-right and leftRadius bottom-left; each corner
        // is circular because its x and y match.
        setCornerRadii(new float[]{topRadius, topRadius, rightRadius, rightRadius, downRadius,
                downRadius, leftRadius, leftRadius});
    }

    public RoundCornerDrawable(Context context, int fillColor, float radius, int strokeWidth,
                               int stokeColor) {
        setColor(ContextCompat.getColor(context, fillColor));
        setCornerRadius(radius);
        // The stroke width is in pixels, and stokeColor is also a color resource id.
        setStroke(strokeWidth, ContextCompat.getColor(context, stokeColor));
    }

}
