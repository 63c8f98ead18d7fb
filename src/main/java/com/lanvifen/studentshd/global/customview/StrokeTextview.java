/*
 * Draws outlined text by keeping a second, unattached TextView that mirrors this view's text,
 * layout params, measure specs and bounds, and painting it with a bold serif stroke paint beneath
 * the normal fill text. onMeasure copies the current text across, and onLayout and onDraw keep the
 * outline aligned behind the glyphs.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextview extends TextView {

    /**
     * Never added to a view hierarchy, so this view drives its measure, layout and draw by hand.
     */
    private TextView strokeTextView = null;

    public StrokeTextview(Context context) {
        super(context);
        strokeTextView = new TextView(context);
        setupStrokePaint(context);
    }

    public StrokeTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeTextView = new TextView(context, attrs);
        setupStrokePaint(context);
    }

    public StrokeTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeTextView = new TextView(context, attrs, defStyle);
        setupStrokePaint(context);
    }

    /**
     * Called from each constructor after super, so getGravity returns the gravity already read
     * from attrs.
     */
    public void setupStrokePaint(Context context) {
        TextPaint textpaint = strokeTextView.getPaint();
        textpaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        textpaint.setStrokeWidth(15);
        textpaint.setStyle(Paint.Style.STROKE);
        strokeTextView.setTextColor(Color.parseColor("#ffffff"));
        strokeTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence strokeText = strokeTextView.getText();
        // Syncs only when the text differs, so setText and postInvalidate do not run on every
        // measure pass.
        if (null == strokeText || !strokeText.equals(getText())) {
            strokeTextView.setText(getText());
            postInvalidate();
        }
        strokeTextView.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Outline is drawn first so the fill text from super.onDraw covers its inner half.
        strokeTextView.draw(canvas);
        super.onDraw(canvas);
        canvas.restore();
    }
}
