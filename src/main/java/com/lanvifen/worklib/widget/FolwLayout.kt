/*
 * Arranges the visible children in rows from left to right and starts a new row when the next
 * child would pass the content width. onMeasure and onLayout repeat the same wrapping walk, so the
 * children are placed where the measured size expects them. Children that are GONE take no space.
 * When the width spec is UNSPECIFIED, measuring keeps every child on one row, while layout still
 * wraps by the width it is given.
 */
package com.lanvifen.worklib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/** Lays its children out left to right and starts a new line when one no longer fits. */
class FolwLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // When the mode is UNSPECIFIED this size has no meaning, so the flag below turns wrapping
        // off during measurement.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var x = 0
        var y = 0
        var lineHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // The x > 0 check stops a child wider than a row from leaving an empty row above it.
            // For example, with maxWidth 100 and children 60 and 50 wide, the second child gives
            // 110 > 100, so it starts row two and y grows by the first row's height.
            if (!unbounded && x > 0 && x + child.measuredWidth > maxWidth) {
                y += lineHeight
                x = 0
                lineHeight = 0
            }
            x += child.measuredWidth
            // The widest row sets the wrap_content width.
            widest = maxOf(widest, x)
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        // resolveSize caps the wanted size under AT_MOST and replaces it under EXACTLY.
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(y + lineHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Wraps by the bounds the parent gave, not by the measure spec.
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                y += lineHeight
                x = 0
                lineHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
