/*
 * A plain holder filled after layout; the indicator and the scrolling code read it through the
 * derived size and centre helpers.
 */
package com.lanvifen.studentshd.global.customview.magicIndicator;

/**
 * 一个标题在标题栏里的位置，以及其中文字内容的位置（像素）
 */
public class PagerItemData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int height() {
        return mBottom - mTop;
    }

    public int contentWidth() {
        return mContentRight - mContentLeft;
    }

    public int contentHeight() {
        return mContentBottom - mContentTop;
    }

    /**
     * Integer halves round down: left 10 and width 25 give 10 + 12 = 22.
     */
    public int horizontalCenter() {
        return mLeft + width() / 2;
    }

    public int verticalCenter() {
        return mTop + height() / 2;
    }
}
