/*
 * A ScrollView that passes every scroll change to one optional listener, with itself as the source
 * view.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动时把位置告诉 ScrollListener 的 ScrollView（页面据此渐显标题栏）
 */
public class DragScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrollChanged(View who, int x, int y, int oldx, int oldy);
    }

    /**
     * Holds a single listener; setting a new one replaces it, and null stops the callbacks.
     */
    private ScrollListener scrollListener;

    public DragScrollView(Context context) {
        super(context);
    }

    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Super runs first, so the view's own scroll handling is finished before the listener is
        // told.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
