/*
 * Measures a GridView with no real height limit, so its height follows its content. It has only
 * the attribute constructor, so it can be inflated from XML but not built from a Context alone.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 根据内容自适应GridView的高度
 */

public class OtherGridView extends GridView {
    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
