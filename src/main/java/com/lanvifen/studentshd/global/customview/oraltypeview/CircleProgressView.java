/*
 * Draws a progress ring with an optional image inside it, a centre label and a bottom label. The
 * constructor fills the fields from styled attributes, then builds the paints from those fields.
 * onMeasure derives radius, halfStrokeWidth and bottomOffset, which onDraw uses to place the arcs,
 * image and texts. Progress is an int turned into a sweep angle against max. startProgress creates
 * and starts a CountDownTimer that raises progress toward 100 over the given time and then calls
 * OnFinishListener; stopProgress and reset cancel it and empty the ring.
 */
package com.lanvifen.studentshd.global.customview.oraltypeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.ScreenUtil;

public class CircleProgressView extends View {
    private final int minProgress = 0;
    private final int defaultMax = 100;
    /**
     * In Canvas.drawArc 0 degrees points right and angles grow clockwise, so -90 starts the ring
     * at the top.
     */
    private final int defaultStartingDegree = -90;
    private final int defaultStrokeColor = Color.rgb(204, 204, 204);
    private final int defaultTextColor;
    private final float defaultCirclePadding;
    private final float defaultTextSize;
    private final float defaultBottomTextSize;
    private final int defaultBottomTextColor;
    /**
     * Size in px from 20 dp, used by measureSize unless the parent gives an exact size.
     */
    private final int defaultMeasureSize;
    private final float defaultStrokeWidth;
    /**
     * Drawable drawn inside the ring by onDraw; 0 means no image.
     */
    private int attributeResourceId = 0;
    /**
     * When not null, shown in the centre in place of prefixText, progress and suffixText.
     */
    private String text = null;
    private String prefixText = "";
    private String suffixText = "%";
    /**
     * Built by setPrepared, started by startProgress, cancelled and set to null by stopProgress.
     */
    CountDownTimer countDownTimer;
    private int progress = 0;
    /**
     * Denominator of the sweep angle; setMax keeps the old value for input of 0 or less.
     */
    private int max;

    private Paint textPaint;
    private Paint bottomTextPaint;

    private float finishedStrokeWidth;
    private float unfinishedStrokeWidth;
    private float circlePadding;
    private int finishedStrokeColor;
    private int unfinishedStrokeColor;
    private boolean showCenterText;
    private boolean showBottomText;
    private float centerTextSize;
    private int centerTextColor;
    private String bottomText;
    private float bottomTextSize;
    private int bottomTextColor;
    private int startingDegree;
    private float radius;
    /**
     * Band at the bottom held for the bottom text: a quarter of the measured height when
     * showBottomText is set.
     */
    private float bottomOffset;

    private Paint finishedPaint;
    private Paint unfinishedPaint;
    private RectF finishedOval = new RectF();
    private RectF unfinishedOval = new RectF();
    private RectF imageRect = new RectF();
    //为了防止画笔粗出现头一部分缺失而设置的
    private float halfStrokeWidth;
    private OnFinishListener onProgressListener;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults are set first because applyAttributes reads them as fallbacks. initPaints comes
     * last because the paints copy the colours and sizes read from the attributes.
     */
    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultTextColor = Color.rgb(66, 145, 241);
        // Unlike the other defaults this is not converted from dp, so it is 5 px at any screen
        // density.
        defaultCirclePadding = 5;
        defaultBottomTextColor = Color.rgb(66, 145, 241);
        defaultMeasureSize = ScreenUtil.dipToPx(getResources(), 20);
        defaultStrokeWidth = ScreenUtil.dipToPx(getResources(), 2);
        defaultTextSize = ScreenUtil.spToPx(getResources(), 18);
        defaultBottomTextSize = ScreenUtil.spToPx(getResources(), 18);
        // From the one-argument constructor attrs is null, so every read falls back to its
        // default; the TypedArray is recycled right after applyAttributes reads it.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressView, defStyleAttr, 0);
        applyAttributes(attributes);
        attributes.recycle();
        initPaints();
    }

    protected void applyAttributes(TypedArray attributes) {
        finishedStrokeColor = attributes.getColor(R.styleable.CircleProgressView_finishedStrokeColor, defaultStrokeColor);
        unfinishedStrokeColor = attributes.getColor(R.styleable.CircleProgressView_unfinishedStrokeColor, Color.TRANSPARENT);
        finishedStrokeWidth = attributes.getDimension(R.styleable.CircleProgressView_finishedStrokeWidth, defaultStrokeWidth);
        unfinishedStrokeWidth = attributes.getDimension(R.styleable.CircleProgressView_unfinishedStrokeWidth, defaultStrokeWidth);
        attributeResourceId = attributes.getResourceId(R.styleable.CircleProgressView_imageResourceId, 0);
        circlePadding = attributes.getDimension(R.styleable.CircleProgressView_circlePadding, defaultCirclePadding);

        startingDegree = attributes.getInt(R.styleable.CircleProgressView_startingDegree, defaultStartingDegree);

        // max goes in before progress because setProgress compares against getMax; with max still
        // 0, any progress above 0 would reach a modulo by zero.
        setMax(attributes.getInt(R.styleable.CircleProgressView_max, defaultMax));
        // The float attribute is rounded up by setProgress, so 42.1 becomes 43.
        setProgress(attributes.getFloat(R.styleable.CircleProgressView_progress, 0));
        showCenterText = attributes.getBoolean(R.styleable.CircleProgressView_show_center_text, true);
        // When centre text is off, its colour and size stay 0 and its paint is created only when
        // setShowCenterText turns it on.
        if (showCenterText) {
            // getString gives null for an absent attribute, so the preset prefix and the % suffix
            // stay unless the layout sets them.
            if (attributes.getString(R.styleable.CircleProgressView_progress_prefixText) != null) {
                prefixText = attributes.getString(R.styleable.CircleProgressView_progress_prefixText);
            }
            if (attributes.getString(R.styleable.CircleProgressView_progress_suffixText) != null) {
                suffixText = attributes.getString(R.styleable.CircleProgressView_progress_suffixText);
            }
            if (attributes.getString(R.styleable.CircleProgressView_text) != null) {
                text = attributes.getString(R.styleable.CircleProgressView_text);
            }
            centerTextColor = attributes.getColor(R.styleable.CircleProgressView_textColor, defaultTextColor);
            centerTextSize = attributes.getDimension(R.styleable.CircleProgressView_textSize, defaultTextSize);
        }
        showBottomText = attributes.getBoolean(R.styleable.CircleProgressView_show_bottom_text, true);
        // With bottom text off, its size and colour stay 0 and bottomTextPaint is not created; a
        // null bottomText is skipped in onDraw.
        if (showBottomText) {
            bottomTextSize = attributes.getDimension(R.styleable.CircleProgressView_bottomTextSize, defaultBottomTextSize);
            bottomTextColor = attributes.getColor(R.styleable.CircleProgressView_bottomTextColor, defaultBottomTextColor);
            bottomText = attributes.getString(R.styleable.CircleProgressView_bottomText);
        }
    }

    /**
     * Called from the constructor and from setShowCenterText. Each call replaces the ring paints,
     * and each text paint whose flag is on, with new paints built from the current fields.
     */
    protected void initPaints() {
        if (showCenterText) {
            textPaint = new TextPaint();
            textPaint.setColor(centerTextColor);
            textPaint.setTextSize(centerTextSize);
            textPaint.setAntiAlias(true);
        }
        if (showBottomText) {
            bottomTextPaint = new TextPaint();
            bottomTextPaint.setColor(bottomTextColor);
            bottomTextPaint.setTextSize(bottomTextSize);
            bottomTextPaint.setAntiAlias(true);
        }

        finishedPaint = new Paint();
        finishedPaint.setColor(finishedStrokeColor);
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setAntiAlias(true);
        finishedPaint.setStrokeWidth(finishedStrokeWidth);

        unfinishedPaint = new Paint();
        unfinishedPaint.setColor(unfinishedStrokeColor);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setAntiAlias(true);
        unfinishedPaint.setStrokeWidth(unfinishedStrokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with an exact 200 by 200 size, bottom text on and 4 px strokes: bottomOffset 50,
        // halfStrokeWidth 2, radius min(150 / 2 - 2, 200 / 2 - 2) = 73.
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
        if (showBottomText) {
            bottomOffset = getMeasuredHeight() / 4f;
        }
        halfStrokeWidth = Math.max(finishedStrokeWidth, unfinishedStrokeWidth) / 2f;

        radius = Math.min(
                (getMeasuredHeight() - bottomOffset) / 2f - halfStrokeWidth,
                getMeasuredWidth() / 2f - halfStrokeWidth);
    }

    /**
     * EXACTLY keeps the given size. AT_MOST takes the smaller of the limit and the 20 dp default,
     * so a 10 dp limit gives 10 dp. UNSPECIFIED gives the default.
     */
    private int measureSize(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = defaultMeasureSize;
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (attributeResourceId != 0) {
            // The image fills the ring's bounding box shrunk by circlePadding on each side, scaled
            // to that box.
            imageRect.set(getWidth() / 2f - radius + circlePadding, halfStrokeWidth + circlePadding,
                    getWidth() / 2f + radius - circlePadding, getHeight() - bottomOffset - halfStrokeWidth - circlePadding);
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), attributeResourceId), null, imageRect, null);
        }
        // The oval is 2 × radius wide, centred horizontally, and runs from halfStrokeWidth down to
        // halfStrokeWidth above the bottom band; in the 200 by 200 example it spans 27 to 173
        // across and 2 to 148 down, a circle.
        finishedOval.set(getWidth() / 2f - radius, halfStrokeWidth,
                getWidth() / 2f + radius, getHeight() - bottomOffset - halfStrokeWidth);

        unfinishedOval.set(getWidth() / 2f - radius, halfStrokeWidth,
                getWidth() / 2f + radius, getHeight() - bottomOffset - halfStrokeWidth);

        // The finished arc sweeps the progress angle from startingDegree and the unfinished arc
        // covers the rest: progress 25 of 100 gives 90 degrees from -90 to 0, then 270 degrees
        // from 0.
        canvas.drawArc(finishedOval, getStartingDegree(), getProgressAngle(), false, finishedPaint);
        canvas.drawArc(unfinishedOval, getStartingDegree() + getProgressAngle(), 360 - getProgressAngle(), false, unfinishedPaint);
        if (showCenterText) {
            // Without a set text the label is prefix, number and suffix: progress 42 with no
            // prefix and suffix % gives 42%.
            String text = this.text == null ? (prefixText + progress) + suffixText : this.text;
            // ascent is negative, so with ascent -20 and descent 5 this is -15. Over a 150 px area
            // above the band the baseline is 82.5 and the glyphs run from 62.5 to 87.5, centred at
            // 75.
            float textHeight = textPaint.descent() + textPaint.ascent();
            float textBaseline = (getHeight() - bottomOffset - textHeight) / 2.0f;
            canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2.0f, textBaseline, textPaint);
        }
        if (showBottomText && !TextUtils.isEmpty(getBottomText())) {
            // The size is applied here because setBottomTextSize only stores the field.
            bottomTextPaint.setTextSize(bottomTextSize);
            // The baseline sits one descent above the bottom edge, so descenders end at the view's
            // bottom.
            float bottomTextBaseline = getHeight() - bottomTextPaint.descent();
            canvas.drawText(getBottomText(), (getWidth() - bottomTextPaint.measureText(getBottomText())) / 2.0f, bottomTextBaseline, bottomTextPaint);
        }

    }

    /**
     * Builds the timer without starting it; a duration of 0 or less returns before building one.
     * The tick interval is a hundredth of the duration, e.g. 30 ms for 3000 ms.
     */
    public void setPrepared(final long durationMillis) {
        if (durationMillis <= 0L) {
            return;
        }
        setProgress(progress);
        countDownTimer = new CountDownTimer(durationMillis, durationMillis / 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed share times 100: with 3000 ms in all and 900 ms left, 2100 / 3000 × 100
                // = 70.
                setProgress(((float) (durationMillis - millisUntilFinished) / durationMillis) * 100);
            }

            @Override
            public void onFinish() {
                if (onProgressListener == null) {
                    return;
                }
                onProgressListener.onFinish2();
            }
        };
    }


    public void setOnProgressListener(OnFinishListener listener) {
        onProgressListener = listener;
    }

    public void setShowCenterText(boolean mShowText) {
        this.showCenterText = mShowText;
        // Only the first switch to on builds the text paint; initPaints then also rebuilds the
        // ring and bottom paints from their fields.
        if (mShowText && textPaint == null) {
            initPaints();
        }
    }

    public float getFinishedStrokeWidth() {
        return finishedStrokeWidth;
    }

    public void setFinishedStrokeWidth(float finishedStrokeWidth) {
        this.finishedStrokeWidth = finishedStrokeWidth;
        finishedPaint.setStrokeWidth(finishedStrokeWidth);
        // The radius and the half stroke width are worked out again in onMeasure.
        this.requestLayout();
        this.invalidate();
    }

    public float getUnfinishedStrokeWidth() {
        return unfinishedStrokeWidth;
    }

    public void setUnfinishedStrokeWidth(float unfinishedStrokeWidth) {
        this.unfinishedStrokeWidth = unfinishedStrokeWidth;
        unfinishedPaint.setStrokeWidth(unfinishedStrokeWidth);
        this.requestLayout();
        this.invalidate();
    }

    private float getProgressAngle() {
        // Progress 30 with max 120 gives 30 / 120 × 360 = 90 degrees.
        return getProgress() / (float) max * 360f;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Rounds up, snaps anything above 98 to 100, then wraps values above max. For example,
        // 98.5 becomes 99 then 100, and 70 with max 50 becomes 20. Negative values are not
        // clamped.
        this.progress = (int) Math.ceil(progress);
        if (this.progress > 98) {
            this.progress = 100;
        }
        if (this.progress > getMax()) {
            this.progress %= getMax();
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Values of 0 or less are ignored and the previous max stays.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public float getTextSize() {
        return centerTextSize;
    }

    public void setTextSize(float textSize) {
        // The field is kept even while textPaint is null; initPaints picks it up when
        // setShowCenterText turns the text on.
        this.centerTextSize = textSize;
        if (textPaint != null) {
            textPaint.setTextSize(textSize);
        }
        this.invalidate();
    }

    public int getTextColor() {
        return centerTextColor;
    }

    public void setTextColor(int textColor) {
        this.centerTextColor = textColor;
        if (textPaint != null) {
            textPaint.setColor(textColor);
        }
        this.invalidate();
    }

    public int getFinishedStrokeColor() {
        return finishedStrokeColor;
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        finishedPaint.setColor(finishedStrokeColor);
        this.invalidate();
    }

    public int getUnfinishedStrokeColor() {
        return unfinishedStrokeColor;
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        unfinishedPaint.setColor(unfinishedStrokeColor);
        this.invalidate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        this.invalidate();
    }

    public String getSuffixText() {
        return suffixText;
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        this.invalidate();
    }

    public String getPrefixText() {
        return prefixText;
    }

    public void setPrefixText(String prefixText) {
        this.prefixText = prefixText;
        this.invalidate();
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        this.invalidate();
    }

    public void setBottomText(int bottomText) {
        // A positive id is read as a string resource; anything else clears the text, which onDraw
        // then skips.
        this.bottomText = bottomText > 0 ? getContext().getResources().getString(bottomText) : "";
        this.invalidate();
    }

    public float getBottomTextSize() {
        return bottomTextSize;
    }

    public void setBottomTextSize(float bottomTextSize) {
        // No layout pass is needed, since bottomOffset depends on the view height and not on this
        // size.
        this.bottomTextSize = bottomTextSize;
        this.invalidate();
    }

    public int getBottomTextColor() {
        return bottomTextColor;
    }

    public void setBottomTextColor(int bottomTextColor) {
        this.bottomTextColor = bottomTextColor;
        if (bottomTextPaint != null) {
            bottomTextPaint.setColor(bottomTextColor);
        }
        this.invalidate();
    }

    public int getStartingDegree() {
        return startingDegree;
    }

    public void setStartingDegree(int startingDegree) {
        this.startingDegree = startingDegree;
        this.invalidate();
    }

    public int getAttributeResourceId() {
        return attributeResourceId;
    }

    public void setAttributeResourceId(int attributeResourceId) {
        // No invalidate here, so a new image appears at the next draw.
        this.attributeResourceId = attributeResourceId;
    }

    public interface OnFinishListener {
        /**
         * Called from the timer's onFinish when a listener is set.
         */
        void onFinish2();
    }

    /** Fills the ring from empty over duration ms (setPrepared, then started). */
    public void startProgress(int duration) {
        // Cancels any running timer and empties the ring first, so each start begins at 0.
        stopProgress();
        setPrepared(duration);
        // The timer is null when duration is 0 or less, because stopProgress cleared it and
        // setPrepared returned early.
        if (duration > 0 && countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /** Stops the fill and empties the ring. */
    public void stopProgress() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        setProgress(0);
    }

    /** While the recording plays again: the button pulses. */
    public void startAgainAnimation() {
        // Scales down to 90% about the view's centre over 500 ms, then back, repeating until
        // clearAnimation runs in stopAgainAnimation or reset.
        android.view.animation.ScaleAnimation pulse = new android.view.animation.ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(500);
        pulse.setRepeatCount(android.view.animation.Animation.INFINITE);
        pulse.setRepeatMode(android.view.animation.Animation.REVERSE);
        startAnimation(pulse);
    }

    public void stopAgainAnimation() {
        clearAnimation();
    }

    /** Same as startProgress(duration): the ring fills over duration ms. */
    public void start(int duration) {
        startProgress(duration);
    }

    /** Same as stopProgress. */
    public void stop() {
        stopProgress();
    }

    /** Stops any fill and pulse and empties the ring. */
    public void reset() {
        stopAgainAnimation();
        stopProgress();
    }

    /** Same as reset. */
    public void resetProgress() {
        reset();
    }
}
