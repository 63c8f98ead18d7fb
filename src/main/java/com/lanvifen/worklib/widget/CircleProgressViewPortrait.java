/*
 * Draws a ring progress view around a center bitmap, with the arc sweeping progress out of max
 * from startingDegree. The center image comes from the layout attribute or from
 * setAttributeResourceId. setProgress switches that image between the idle and recording record
 * icons, and only when one of those icons is already shown. The constructor reads the attributes
 * before building the paint. onMeasure derives radius and maxStrokeWidth, and onDraw uses both to
 * lay out the bitmap box and the arc bounds.
 */
package com.lanvifen.worklib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.worklib.R;
import com.lanvifen.worklib.utils.DensityUtils;

public class CircleProgressViewPortrait extends View {

    private Paint paint;//画笔

    private int finishedColor;//进度条颜色
    private int max;//最大值
    private int startingDegree;//开始角度
    private float finishedStrokeWidth;//进度条宽度
    private float unfinishedStrokeWidth;//底圆宽度
    private float maxStrokeWidth;//最大宽度
    private int centerDrawableRes;//中心Bitmap
    private float circleMargin;//圆圈与Bitmap间距

    private float radius;//半径
    private RectF arcRect = new RectF();
    private RectF spareRect = new RectF();
    private RectF centerRect = new RectF();

    /**
     * Holds the clamped whole-number progress; getProgress returns it widened to float.
     */
    int progress = 0;//进度
    private final int defaultMax = 100;

    /**
     * drawArc measures angles clockwise from the 3 o'clock position, so -90 starts the arc at the
     * top.
     */
    private final int defaultStartingDegree = -90;//默认开始角度
    private final int defaultColor = Color.rgb(0x88, 0xE5, 0xFF);
    private final float defaultMargin = 10;
    private final int minProgress = 0;
    private final int defaultSize = DensityUtils.dpToPx(20, getContext());
    /**
     * Like the fields above, these are computed after the super constructor, when getContext() is
     * available, and before readAttributes runs.
     */
    private final float defaultStrokeWidth = DensityUtils.dpToPx(2, getContext());

    public int getAttributeResourceId() {
        return centerDrawableRes;
    }

    public void setAttributeResourceId(int resourceId) {
        // A value of 0 makes onDraw skip the bitmap; later setProgress calls replace this value
        // only if it is one of the two record icons.
        this.centerDrawableRes = resourceId;
        this.invalidate();
    }

    public CircleProgressViewPortrait(Context context) {
        this(context, null);
    }

    public CircleProgressViewPortrait(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressViewPortrait(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressViewPortrait, defStyleAttr, 0);
        // Reading comes first because initPaint needs finishedColor and finishedStrokeWidth; the
        // array is recycled once the values are copied out.
        readAttributes(attributes);
        attributes.recycle();
        initPaint();
    }

    protected void readAttributes(TypedArray attributes) {
        finishedColor = attributes.getColor(R.styleable.CircleProgressViewPortrait_finished_color_portrait, defaultColor);
        finishedStrokeWidth = attributes.getDimension(R.styleable.CircleProgressViewPortrait_finished_stroke_width_portrait, defaultStrokeWidth);
        unfinishedStrokeWidth = attributes.getDimension(R.styleable.CircleProgressViewPortrait_unfinished_stroke_width_portrait, defaultStrokeWidth);
        // Without this attribute the id is 0, so no bitmap is drawn until setAttributeResourceId
        // supplies one; setProgress does not, because 0 is not a record icon.
        centerDrawableRes = attributes.getResourceId(R.styleable.CircleProgressViewPortrait_center_drawable_portrait, 0);
        circleMargin = attributes.getDimension(R.styleable.CircleProgressViewPortrait_circle_margin_portrait, defaultMargin);
        startingDegree = attributes.getInt(R.styleable.CircleProgressViewPortrait_starting_degree_portrait, defaultStartingDegree);
        // max must be set before progress, because setProgress wraps values against getMax().
        setMax(attributes.getInt(R.styleable.CircleProgressViewPortrait_max_portrait, defaultMax));
        setProgress(attributes.getFloat(R.styleable.CircleProgressViewPortrait_progress_portrait, minProgress));
    }

    protected void initPaint() {
        paint = new Paint();
        paint.setColor(finishedColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(finishedStrokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
        maxStrokeWidth = Math.max(finishedStrokeWidth, unfinishedStrokeWidth);
        // For a 120 x 120 view with a 6 px stroke and a 10 px margin, radius is 60 - 16 = 44.
        radius = Math.min(getMeasuredHeight() / 2.0F - maxStrokeWidth - circleMargin, getMeasuredWidth() / 2.0F - maxStrokeWidth - circleMargin);
    }

    private int measureSize(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // EXACTLY uses the given size, AT_MOST uses the smaller of the 20 dp default and the
        // limit, and UNSPECIFIED uses the default.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = defaultSize;
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc is drawn whether or not a center bitmap is set.
        if (centerDrawableRes != 0) {
            // The image box is 2 * radius wide, centered, and inset from the top and bottom by
            // maxStrokeWidth plus circleMargin.
            centerRect.set(getWidth() / 2.0F - radius,
                    maxStrokeWidth + circleMargin,
                    getWidth() / 2.0F + radius,
                    getHeight() - maxStrokeWidth - circleMargin);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), centerDrawableRes);
            canvas.drawBitmap(bitmap, null, centerRect, null);
        }
        // The arc bounds extend circleMargin past the image box on each side, leaving a gap
        // between the ring and the picture.
        arcRect.set(getWidth() / 2.0F - radius - circleMargin, maxStrokeWidth,
                getWidth() / 2.0F + radius + circleMargin,
                getHeight() - maxStrokeWidth);

        canvas.drawArc(arcRect, getStartingDegree(), getProgressAngle(), false, paint);
    }

    private float getProgressAngle() {
        // Progress 50 with max 200 gives 50 / 200 * 360 = 90 degrees.
        return getProgress() / (float) max * 360f;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Rounds up and then snaps: 98.2 becomes 99, which the next check raises to 100.
        this.progress = (int) Math.ceil(progress);
        // values above 98 snap to a full circle
        if (this.progress > 98) {
            this.progress = 100;
        }
        // With max 60, an input of 99.5 becomes 100 and then wraps to 100 % 60 = 40.
        if (this.progress > getMax()) {
            this.progress %= getMax();
        }
        // only the record icons are swapped; any other center drawable is left as is
        if (this.progress <= 0) {
            // Zero and negative input both end at 0 and count as idle here.
            this.progress = 0;
            if (centerDrawableRes == R.drawable.hw_record_ing || centerDrawableRes == R.drawable.hw_record_normal) {
                centerDrawableRes = R.drawable.hw_record_normal;
            }
        } else {
            if (centerDrawableRes == R.drawable.hw_record_ing || centerDrawableRes == R.drawable.hw_record_normal) {
                centerDrawableRes = R.drawable.hw_record_ing;
            }
        }
        invalidate();

    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Non-positive values are ignored, so max keeps its previous value.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getStartingDegree() {
        return startingDegree;
    }
}
