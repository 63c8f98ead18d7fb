/*
 * Draws the text itself, line by line from the TextView's layout, stretching each line the layout
 * wrapped so it fills the view width; lines ending in a newline and the last line stay
 * left-aligned. onDraw walks the layout lines and advances the shared baselineY. drawJustifiedLine
 * reads that baseline and measuredWidth, handles an indent of two spaces or two full-width spaces,
 * and spaces the remaining characters evenly.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PolishTextView extends AppCompatTextView {
    private int measuredWidth;
    private int baselineY;

    public PolishTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    //指定文字两端对齐方式
    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so this method alone paints the text; the paint first takes
        // the current text color and drawable state.
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        measuredWidth = getMeasuredWidth();
        String str = getText().toString();
        baselineY = 0;
        // The first baseline sits one text size below the top; padding is not added.
        baselineY += getTextSize();
        Layout layout = getLayout();
        // Before the first layout pass there is nothing to draw.
        if (layout == null) {
            return;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // Line step is ceil(descent - ascent) times the spacing multiplier plus the extra spacing,
        // truncated: a height of 28, multiplier 1.2 and add 0 give 33.
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float measureLine = StaticLayout.getDesiredWidth(str, lineStart, lineEnd, getPaint());
            String drawLine = str.substring(lineStart, lineEnd);
            // The last line is always drawn left-aligned.
            if (i < layout.getLineCount() - 1) {
                if (isWrappedLine(drawLine)) {
                    // 绘制两端对齐的行
                    drawJustifiedLine(canvas, lineStart, drawLine, measureLine);
                } else {
                    // 绘制左对齐的行
                    canvas.drawText(drawLine, 0, baselineY, paint);
                }
            } else {
                // 绘制最后一行
                canvas.drawText(drawLine, 0, baselineY, paint);
            }
            baselineY += textHeight;
        }
    }

    //判断当前行是否为文本自动换行行
    private boolean isWrappedLine(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        //判断是否/n换行
        if (text.charAt(text.length() - 1) != '\n') {
            // A line whose last character is not '\n' was broken by the layout, so it gets
            // justified.
            return true;
        }
        return false;
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String drawLine, float measureLine) {
        float x = 0;
        if (hasIndent(lineStart, drawLine)) {
            //段落缩进
            String space = "  ";
            canvas.drawText(space, x, baselineY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            // hasIndent requires more than 3 chars, so substring(2) stays in range.
            drawLine = drawLine.substring(2);
        }
        // Gaps between the characters left after a space indent is stripped; the full-width indent
        // below does not change this count.
        int gapCount = drawLine.length() - 1;
        int i = 0;
        // Two leading full-width spaces are drawn at their own width and skipped, so the spreading
        // starts after them.
        if (drawLine.length() > 2 && drawLine.charAt(0) == '\u3000' && drawLine.charAt(1) == '\u3000') {
            //首行全角空格缩进
            String space = drawLine.substring(0, 2);
            float spaceWidth = StaticLayout.getDesiredWidth(space, getPaint());
            canvas.drawText(space, x, baselineY, getPaint());
            x += spaceWidth;
            i += 2;
        }
        // Spare width is shared out per gap: view width 300, line width 280 and 11 characters give
        // (300 - 280) / 10 = 2 px added after each character.
        float d = (measuredWidth - measureLine) / gapCount;
        for (; i < drawLine.length(); i++) {
            String c = String.valueOf(drawLine.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, baselineY, getPaint());
            x += cw + d;
        }
    }

    /**
     * Two leading ASCII spaces count as an indent only when the line has more than 3 characters.
     */
    private boolean hasIndent(int lineStart, String drawLine) {
        //行首有连续的两个空格
        return drawLine.length() > 3 && drawLine.charAt(0) == ' ' && drawLine.charAt(1) == ' ';
    }
}
