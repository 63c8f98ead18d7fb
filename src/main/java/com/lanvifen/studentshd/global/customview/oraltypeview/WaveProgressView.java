/*
 * Draws a round record button: a background image chosen by state, a progress arc inset inside it,
 * optional text below it, and pairs of vertical volume bars spreading left and right from the
 * button. startProgress resets everything, then setPrepared builds a CountDownTimer that turns
 * elapsed time into a 0 to 100 value fed to setProgress, which also switches the image and label
 * between idle and recording; when the timer ends the ProgressListener is told. setVolume pushes
 * the newest level to the front of a list capped at barCount, and stopProgress clears the list,
 * hides the bars and sets progress back to 0. onMeasure works out the radius and bottom text area
 * that onDraw and onTouchEvent use.
 */
package com.lanvifen.studentshd.global.customview.oraltypeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.ScreenUtil;

import java.util.ArrayList;

public class WaveProgressView extends View {
    /**
     * Runs from the constructor before initPaints; the default* fields are already set because
     * field initializers run after super() and before the constructor body.
     */
    private void applyAttributes(TypedArray attributes) {
        unfinishedStrokeColor = attributes.getColor(R.styleable.WaveProgressView_wave_unfinished_color, defaultUnfinishedColor);
        finishedStrokeWidth = attributes.getDimension(R.styleable.WaveProgressView_wave_finished_stroke_width, defaultFinishedStrokeWidth);

        // 0 means no image; onDraw then skips the bitmap.
        attributeResourceId = attributes.getResourceId(R.styleable.WaveProgressView_wave_profitable_image, 0);
        edgeInset = attributes.getDimension(R.styleable.WaveProgressView_wave_edge_inset, 5);
        startingDegree = attributes.getInt(R.styleable.WaveProgressView_wave_starting_degree, defaultStartingDegree);

        // setMax runs first because setProgress compares against getMax. setMax ignores values
        // that are not positive.
        setMax(attributes.getInt(R.styleable.WaveProgressView_wave_max, defaultMax));
        // Besides the value, setProgress at 0 sets the idle image, replacing the one read above,
        // and empties the bottom text; the text read below then replaces that empty string.
        setProgress(attributes.getFloat(R.styleable.WaveProgressView_wave_progress, 0));

        // When false, the text size, colour and text keep their field defaults, bottomTextPaint is
        // never created and bottomAreaHeight stays 0.
        showBottomText = attributes.getBoolean(R.styleable.WaveProgressView_wave_show_bottom_text, true);
        if (showBottomText) {
            bottomTextSize = attributes.getDimension(R.styleable.WaveProgressView_wave_bottom_text_size, defaultTextSize);
            bottomTextColor = attributes.getColor(R.styleable.WaveProgressView_wave_bottom_text_color, defaultBottomTextColor);
            bottomText = attributes.getString(R.styleable.WaveProgressView_wave_bottom_text);
        }

        fillColor = attributes.getColor(R.styleable.WaveProgressView_wave_fill_color, defaultFillColor);
        progressColor = attributes.getColor(R.styleable.WaveProgressView_wave_progress_color, defaultProgressColor);
        barWidth= attributes.getDimension(R.styleable.WaveProgressView_barWidth,defaultBarWidth);
        maxVolume= attributes.getInt(R.styleable.WaveProgressView_maxVolume,defaultMaxVolume);
        barCount=attributes.getInt(R.styleable.WaveProgressView_barCount,defaultBarCount);
        barSpacing=attributes.getDimension(R.styleable.WaveProgressView_barSpacing,defaultBarMinWidth);

    }




    /**
     * The arc paint takes unfinishedStrokeColor with finishedStrokeWidth; wavePaint draws the
     * volume bars in progressColor with barWidth as stroke width and round ends.
     */
    protected void initPaints() {
        if (showBottomText) {
            bottomTextPaint = new TextPaint();
            bottomTextPaint.setColor(bottomTextColor);
            bottomTextPaint.setTextSize(bottomTextSize);
            bottomTextPaint.setAntiAlias(true);
        }

        progressPaint = new Paint();
        progressPaint.setColor(unfinishedStrokeColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(finishedStrokeWidth);

        wavePaint=new Paint();
        wavePaint.setColor(progressColor);
        wavePaint.setStrokeWidth(barWidth);
        wavePaint.setAntiAlias(true);
        wavePaint.setFilterBitmap(true);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);// 圆角
        wavePaint.setStyle(Paint.Style.FILL);//实心
        fillPaint=new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStrokeWidth(1);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setStyle(Paint.Style.FILL);//实心

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (showBottomText) {
            // A quarter of the height is kept for the text. Example: 200 wide by 160 high gives a
            // 40 px text area and radius min(60, 100) = 60.
            bottomAreaHeight = getMeasuredHeight()/4.0f;
        }
        radius = Math.min((getMeasuredHeight()-bottomAreaHeight) / 2.0f, getMeasuredWidth() / 2.0f);

    }

    /**
     * EXACTLY takes the given size; AT_MOST caps the 20 dp default at the given size; UNSPECIFIED
     * gets the default.
     */
    private int measureSize(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = this.defaultSize;
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }

        return result;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(attributeResourceId!=0){
            // The image is stretched into a box spanning centre ± radius across and from the top
            // down to the text area.
            bitmapBounds.set(getWidth() / 2.0f - radius,
                    0,
                    getWidth() / 2.0f + radius,
                    getHeight()-bottomAreaHeight);
            bitmap = BitmapFactory.decodeResource(getResources(),attributeResourceId);
            canvas.drawBitmap(bitmap,null,bitmapBounds,null);

        }
        // Inset by edgeInset on every side so the arc's stroke lies inside the image's box.
        arcBounds.set(getWidth() / 2.0f - radius + edgeInset,
                edgeInset,
                getWidth() / 2.0f + radius - edgeInset,
                getHeight()-bottomAreaHeight - edgeInset);

        // Sweeps from startingDegree (default -90, the top) clockwise by the progress share of 360
        // degrees.
        canvas.drawArc(arcBounds, getStartingDegree(), getProgressAngle(), false, progressPaint);

        if (showBottomText && !TextUtils.isEmpty(getBottomText())) {
            bottomTextPaint.setTextSize(bottomTextSize);
            // Centred across; the baseline is raised by the descent so letters below the line stay
            // in view.
            canvas.drawText(getBottomText(),
                    (getWidth() - bottomTextPaint.measureText(getBottomText())) / 2.0f,
                    getHeight() - bottomTextPaint.descent(),
                    bottomTextPaint);

            Paint.FontMetrics fontMetrics = bottomTextPaint.getFontMetrics();
            bottomTextHeight = fontMetrics.bottom - fontMetrics.top;
        }

        // Moves the origin to the vertical middle of the circle area so drawVolume can draw each
        // bar from -h to +h; done last because it shifts everything drawn after it.
        canvas.translate(
                0,
                (getHeight()-bottomAreaHeight)/2.0f);

        drawVolume(canvas);

    }

    // Draws the volume bars mirrored on both sides of the record button
    private void drawVolume(Canvas canvas) {
        Log.e("pushVolume","draw:return---"+volumeHidden+"--"+(volumes==null));
        // volumes starts as an empty list, so until setVolume is called nothing is drawn.
        if (volumeHidden ||volumes==null) return;
        for (int index=0;index<volumes.size();index++) {
            float temp=index*barSpacing;
            // Half the bar length is volume/maxVolume of a third of the view height. Example:
            // volume 10, maxVolume 20, height 120 gives 20, so a 40 px bar.
            float lineHeight=(float) volumes.get(index)/maxVolume*getHeight()/3;
            // Bars start half the view height out from centre and step out by barSpacing per
            // index. Example: width 300, height 120, spacing 2, index 2 gives x 214 on the right
            // and 86 on the left.
            canvas.drawLine( getWidth()/2.0f +temp +getHeight()/2.0f,-lineHeight,getWidth() /2.0f+temp+getHeight()/2.0f,lineHeight,wavePaint);
            canvas.drawLine( getWidth()/2.0f -temp -getHeight()/2.0f,-lineHeight,getWidth() /2.0f-temp -getHeight()/2.0f,lineHeight,wavePaint);
        }
    }

    private int progress = 0;
    private int max;
    CountDownTimer countDownTimer;
    /**
     * Only builds the timer; startProgress starts it. The tick interval is a hundredth of the
     * duration. Example: 5000 ms ticks every 50 ms, and at 2000 ms left the progress is
     * 3000/5000*100 = 60.
     */
    public void setPrepared(long duration) {
        if (duration <= 0)  return;
        setProgress(progress);
        countDownTimer = new CountDownTimer(duration,duration/100) {
            @Override
            public void onTick(long millisUntilFinished) {
                float process = (float) (duration-millisUntilFinished) / (float) duration * 100;
                setProgress(process);
            }
            @Override
            public void onFinish(){
                // Only the listener is told here; progress keeps the value of the last tick.
                if (progressListener == null) return;
                progressListener.onFinished();
            }
        };
    }

    private ProgressListener progressListener;

    public interface ProgressListener {
        void onFinished();
    }

    public void setOnProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }


    public float getFinishedStrokeWidth() {
        return finishedStrokeWidth;
    }

    public void setFinishedStrokeWidth(float finishedStrokeWidth) {
        this.finishedStrokeWidth = finishedStrokeWidth;
        progressPaint.setStrokeWidth(finishedStrokeWidth);
        invalidate();
    }

    private float getProgressAngle() {
        // Example: progress 25 with max 100 gives a 90 degree arc.
        return (getProgress() / (float) max) * 360f;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Rounded up to a whole number, and 99 or more counts as full. Example: 98.2 rounds to 99
        // and becomes 100.
        this.progress = (int) Math.ceil(progress);
        if (this.progress > 98) {
            this.progress = 100;
        }
        // Values above max wrap around. Example: max 60 and 75 becomes 15.
        if (this.progress > getMax()) {
            this.progress %= getMax();
        }
        // The branch tests the float argument, so 0.3 counts as recording although it is stored as
        // 1. The recording label is set only when the current text is exactly empty.
        if (progress > 0) {
            // 正在录音
            if (getBottomText() != null && getBottomText().equals("")) {
                setBottomText(R.string.oral_record_ing);
            }
            if (attributeResourceId != R.drawable.hw_record_ing) {
                attributeResourceId = R.drawable.hw_record_ing;
            }
        } else {
            // Zero or less clears the label to an empty string and picks the idle image; the new
            // image shows on the next onDraw, which decodes it.
            if (getBottomText() == null || !getBottomText().equals("")) {
                setBottomText(0);
            }
            if (attributeResourceId != R.drawable.hw_record_normal) {
                attributeResourceId = R.drawable.hw_record_normal;
            }
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public String getBottomText() {
        return bottomText;
    }

    /**
     * null is ignored and the old text kept.
     */
    public void setBottomText(String bottomText) {
        if (bottomText!=null) {
            this.bottomText = bottomText;
        }
        invalidate();
    }
    /**
     * A positive value is read as a string resource; 0 or less clears the text, which is how
     * setProgress resets it.
     */
    public void setBottomText(int bottomText) {
        if (bottomText > 0) {
            this.bottomText = getContext().getResources().getString(bottomText);
        } else {
            this.bottomText = "";
        }
        invalidate();
    }

    public float getBottomTextSize() {
        return bottomTextSize;
    }

    /**
     * No paint update is needed: onDraw applies bottomTextSize to the paint on every draw.
     */
    public void setBottomTextSize(float bottomTextSize) {
        this.bottomTextSize = bottomTextSize;
        invalidate();
    }

    public int getBottomTextColor() {
        return bottomTextColor;
    }

    public void setBottomTextColor(int bottomTextColor) {
        this.bottomTextColor = bottomTextColor;
        if (bottomTextPaint != null) {
            bottomTextPaint.setColor(bottomTextColor);
        }
        invalidate();
    }

    public int getStartingDegree() {
        return startingDegree;
    }

    public void setStartingDegree(int startingDegree) {
        this.startingDegree = startingDegree;
        invalidate();
    }


    public int getAttributeResourceId() {
        return attributeResourceId;
    }

    /**
     * No invalidate here, and every setProgress call overwrites this with the idle or recording
     * image.
     */
    public void setAttributeResourceId(int resourceId) {
        this.attributeResourceId = resourceId;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press whose x lies within the circle's span triggers performClick, so a click
        // listener runs on touch down; y is not checked. Returning true for every event keeps the
        // whole gesture in this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float centerX = getWidth() / 2.0f;
            if (x > centerX - radius && x < centerX + radius) {
                performClick();
            }
        }
        return true;
    }

    //view and paints
    private Paint progressPaint;
    private RectF arcBounds = new RectF();
    private RectF bitmapBounds = new RectF();
    public Bitmap bitmap;

    private TextPaint bottomTextPaint;
    private float bottomAreaHeight;
    float bottomTextHeight;

    private Paint fillPaint;
    private Paint wavePaint;
    /**
     * Newest value at index 0, so it is drawn closest to the button.
     */
    private ArrayList<Integer> volumes = new ArrayList<>();

    //config
    private float edgeInset;
    /**
     * Set in onMeasure and read by onDraw and onTouchEvent.
     */
    private float radius;

    //config - progress
    private int unfinishedStrokeColor;
    private float finishedStrokeWidth;
    private int startingDegree;

    //config - bottom text
    private boolean showBottomText;
    private String bottomText;
    private float bottomTextSize;
    private int bottomTextColor;

    //bitmap R
    private int attributeResourceId;

    //waveform
    private int fillColor;
    private int progressColor;
    private float barWidth;
    private int maxVolume;
    private int barCount;
    private float barSpacing;
    /**
     * Starts false; stopProgress sets it and startProgress clears it.
     */
    private boolean volumeHidden;

    //default values
    private final int defaultSize = ScreenUtil.dipToPx(getResources(), 20f);
    private final float defaultStrokeWidth = 5;
    private final int defaultMax =100;
    private final int defaultStartingDegree = -90;
    private final int defaultUnfinishedColor = Color.rgb(204, 204, 204);
    private final int defaultBottomTextColor = Color.rgb(0x42, 0x91, 0xF1);
    private final float defaultFinishedStrokeWidth = ScreenUtil.dipToPx(getResources(), 2f);
    private final float defaultTextSize = ScreenUtil.spToPx(getResources(), 12f);
     //波形

    private final int defaultFillColor = Color.BLACK;
    private final int defaultProgressColor = Color.RED;
    private final float defaultBarWidth = 4f;
    private int defaultBarGap=3;
    private final int defaultBarCount = 10;
    private final short defaultMaxVolume = 20;
    private final float defaultBarMinWidth = 2f;


    public WaveProgressView(Context context){
        this(context,null);
    }
    public WaveProgressView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    public WaveProgressView(Context context, AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
        // defStyle is passed as the style attribute with no default style resource; the array is
        // recycled once read, and the paints are built only after that so they take the configured
        // values.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.WaveProgressView,
                defStyle, 0);
        applyAttributes(attributes);
        attributes.recycle();
        initPaints();
    }


    /** Fills the ring from empty over duration ms and shows the volume bars. */
    public void startProgress(int duration) {
        // Cancels any running timer and resets to 0 first, so a second start restarts cleanly
        // instead of leaving two timers feeding setProgress.
        stopProgress();
        volumeHidden = false;
        setPrepared(duration);
        // For a duration of 0 or less setPrepared makes no timer, and stopProgress has just nulled
        // the old one, so this check skips the start.
        if (duration > 0 && countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /** Stops the fill, empties the ring and hides the volume bars. */
    public void stopProgress() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        volumes.clear();
        volumeHidden = true;
        // Also returns the label and image to the idle state.
        setProgress(0);
    }

    /** Adds the latest recording volume; the newest barCount values are drawn. */
    public void setVolume(int volume) {
        volumes.add(0, volume);
        // At least one value is kept even if barCount is 0 or less. Example: with barCount 10, the
        // eleventh value drops the oldest.
        while (volumes.size() > Math.max(1, barCount)) {
            volumes.remove(volumes.size() - 1);
        }
        invalidate();
    }

    /** Same as startProgress(duration). */
    public void start(int duration) {
        startProgress(duration);
    }

    /** Recording ended: same as stopProgress. */
    public void complete() {
        stopProgress();
    }

    /** Same as complete. */
    public void finishRecord() {
        stopProgress();
    }

    /** Same as complete. */
    public void stopRecord() {
        stopProgress();
    }
}
