/*
 * Shows a seek bar with a caption drawn above the thumb. The constructor enlarges the top padding
 * by one text line so the caption has room above the track. setNumText stores the caption and
 * redraws, and onDraw places the caption horizontally by the progress fraction.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 安装包下载进度条：进度条上方跟随滑块显示一段文字（如百分比）
 */
public class ApkVersionSeekBar extends SeekBar {

    private String numText = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public ApkVersionSeekBar(Context context) {
        this(context, null);
    }

    public ApkVersionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFF5BA5FF);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Adds the full font height (bottom minus top) to the top padding, which pushes the track
        // down; onDraw uses paddingTop minus fm.bottom as the baseline, so the caption sits in
        // that strip.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (fm.bottom - fm.top), getPaddingRight(), getPaddingBottom());
    }

    /** 滑块上方显示的文字 */
    public void setNumText(String text) {
        // A null caption becomes empty, and onDraw then draws nothing.
        numText = text == null ? "" : text;
        invalidate();
    }

    public String getNumText() {
        return numText;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also skipped when max is zero or less, so the division below never divides by zero.
        if (numText.isEmpty() || getMax() <= 0) {
            return;
        }
        textPaint.getTextBounds(numText, 0, numText.length(), textBounds);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Centers the text on the progress point of the inner width; e.g. width 300, padding 10
        // each side, progress 50 of 100, text 40 wide: 10 + 280 * 0.5 - 20 = 130.
        float x = getPaddingLeft() + available * getProgress() / (float) getMax() - textBounds.width() / 2f;
        // Clamps x to 0 through width minus text width, so the caption stays fully visible at both
        // ends.
        x = Math.max(0, Math.min(x, getWidth() - textBounds.width()));
        canvas.drawText(numText, x, getPaddingTop() - textPaint.getFontMetrics().bottom, textPaint);
    }
}
