/*
 * Draws a circular recording control: a center drawable, a progress arc over it, a centered
 * caption in a strip along the bottom, and mirrored bars to the left and right that follow levels
 * fed in through addWaveValue. Measurement fixes the circle radius and caption strip height that
 * onDraw and onTouchEvent use afterwards. Setting progress drives the visible state: a positive
 * value swaps in the recording caption and drawable, while zero or less clears the caption and
 * restores the normal drawable. Bars are drawn only while progress is positive.
 */
package com.lanvifen.worklib.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.CountDownTimer
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.lanvifen.worklib.R
import com.lanvifen.worklib.utils.DensityUtils
import kotlin.math.ceil
import kotlin.math.min

/**
 * 1. View圆圈波纹动画
 * 2. 默认尺寸 及 自定义尺寸
 * 3. 自定义各种属性的设置方法
 * 4. 圆圈中心可设置背景图片
 */
class WaveProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Caption strip height below the circle: a quarter of the measured height when the caption is
     * shown, otherwise it stays 0.
     */
    private var bottomAreaHeight: Float = 0f

    private var baselineColor = 0
    private var waveColor = 0
    /**
     * Divisor for bar heights in drawWaves; addWaveValue raises it to any larger level, and
     * nothing here lowers it.
     */
    private var maxWaveNum = 0
    private var waveSpace = 0f
    private var waveWidth = 0f
    private var invalidateTime = 0

    private var paused = false

    private var textHeight = 0f

    private var centerBitmap: Bitmap? = null

    private var countDownTimer: CountDownTimer? = null
    private var progressListener: OnProgressListener? = null
    private var arcPaint: Paint? = null
    private var textPaint: Paint? = null
    private var baselinePaint: Paint? = null
    private var wavePaint: Paint? = null

    private val arcRect = RectF()
    private val centerRect = RectF()
    private val minSize = DensityUtils.dpToPx(20f, context)

    /**
     * Canvas angles run clockwise from three o'clock, so the default -90 starts the arc at the
     * top.
     */
    var startDegree: Int = 0
        set(startDegree) {
            field = startDegree
            invalidate()
        }

    var finishedStrokeWidth: Float = 0f
        set(finishedStrokeWidth) {
            field = finishedStrokeWidth
            // arcPaint is still null while applyAttributes runs, so this is skipped there and
            // initPaints copies the width instead.
            arcPaint?.strokeWidth = finishedStrokeWidth
            invalidate()
        }

    private var finishedColor: Int = 0

    var progress = 0f
        set(progress) {
            // Rounds up, snaps anything above 98 to full, then wraps values above max: 97.2
            // becomes 98, 98.5 becomes 100, and with max 50 a value of 70 becomes 20.
            field = ceil(progress)
            if (field > 98)
                field = 100f
            if (field > max) {
                field %= max.toFloat()
            }
            // Tests the raw argument, so with max 50 setting 99 stores 0 yet still takes the
            // recording branch.
            if (progress > 0) {
                // A null caption stays null here; the recording text only replaces an existing
                // caption.
                if (bottomText != null && !bottomText!!.contains(context.resources.getString(R.string.oral_record_ing))) {
                    setBottomText(R.string.oral_record_ing)
                }
                if (attributeResourceId != R.drawable.hw_record_ing) {
                    attributeResourceId = R.drawable.hw_record_ing
                }
            } else {
                // Skips the write when the caption is already empty; a null caption becomes empty.
                if (bottomText == null || bottomText != "") {
                    setBottomText(0)
                }
                // Because applyAttributes assigns progress after reading wave_center_drawable,
                // construction always ends with one of the two record drawables.
                if (attributeResourceId != R.drawable.hw_record_normal) {
                    attributeResourceId = R.drawable.hw_record_normal
                }
            }
            invalidate()
        }

    private val defaultStrokeWidth = DensityUtils.dpToPx(2f, context).toFloat()
    private val defaultFinishedColor = Color.rgb(0xff, 0xff, 0xff)
    private val defaultMax = 100
    private val defaultStartDegree = -90

    var max: Int = 0
        set(max) {
            if (max > 0) {
                field = max
                invalidate()
            }
        }
    /**
     * Drawable drawn inside the circle; 0 means none.
     */
    var attributeResourceId: Int = 0

    private var radius: Float = 0.toFloat()
    private var circleMargin: Float = 0.toFloat()
    /**
     * getDimension uses this as raw pixels, unlike the defaults converted through DensityUtils;
     * the same holds for defaultWaveSpace and defaultWaveWidth.
     */
    private val defaultCircleMargin = 5f
    private var showBottomText = false

    // Written directly when reading attributes, so a missing text stays null
    private var bottomTextValue: String? = null
    var bottomText: String?
        get() = bottomTextValue
        set(bottomText) {
            // A null assignment is dropped but still triggers a redraw.
            if (bottomText != null)
                bottomTextValue = bottomText
            invalidate()
        }
    var bottomTextColor: Int = 0
        set(bottomTextColor) {
            field = bottomTextColor
            invalidate()
        }
    var bottomTextSize: Float = 0.toFloat()
        set(bottomTextSize) {
            field = bottomTextSize
            invalidate()
        }
    private val defaultBottomTextColor = Color.rgb(0x42, 0x91, 0xf1)
    private val defaultBottomTextSize = DensityUtils.spToPx(12f, context).toFloat()

    /**
     * Bar levels for drawWaves, two entries per addWaveValue call, never more than 32 because of
     * the clear there.
     */
    private val waveValues = ArrayList<Int>()
    /**
     * Added to every stored level so a zero level still gives a visible bar.
     */
    private val waveBaseValue = 3

    private val defaultBaselineColor = -0x1000000
    private val defaultWaveColor = -0x10000
    private val defaultMaxNum: Short = 20
    private val defaultWaveSpace = 2f
    private val defaultWaveWidth = 4f
    private val defaultInvalidateTime = 10

    private val progressAngle: Float
        get() = progress / max * 360f

    /**
     * Runs after every property declared above, so the defaults applyAttributes falls back on are
     * set; initPaints must follow so the paints take the values just read.
     */
    init {
        val attributes = context.theme.obtainStyledAttributes(
            attrs, R.styleable.WaveProgressView, defStyleAttr, 0
        )
        applyAttributes(attributes)
        attributes.recycle()
        initPaints()
    }

    private fun applyAttributes(attributes: TypedArray) {
        finishedColor = attributes.getColor(R.styleable.WaveProgressView_wave_finished_color, defaultFinishedColor)
        finishedStrokeWidth = attributes.getDimension(R.styleable.WaveProgressView_wave_finished_stroke_width, defaultStrokeWidth)
        attributeResourceId = attributes.getResourceId(R.styleable.WaveProgressView_wave_center_drawable, 0)
        circleMargin = attributes.getDimension(R.styleable.WaveProgressView_wave_circle_margin, defaultCircleMargin)
        startDegree = attributes.getInt(R.styleable.WaveProgressView_wave_starting_degree, defaultStartDegree)
        max = attributes.getInt(R.styleable.WaveProgressView_wave_max, defaultMax)
        progress = attributes.getFloat(R.styleable.WaveProgressView_wave_progress, 0f)
        // Without the caption, its size, color and text are never read, textPaint stays null and
        // no strip is reserved.
        showBottomText = attributes.getBoolean(R.styleable.WaveProgressView_wave_show_bottom_text, true)
        if (showBottomText) {
            bottomTextSize = attributes.getDimension(R.styleable.WaveProgressView_wave_bottom_text_size, defaultBottomTextSize)
            bottomTextColor = attributes.getColor(R.styleable.WaveProgressView_wave_bottom_text_color, defaultBottomTextColor)
            // This also overwrites the caption the progress assignment above already set.
            bottomTextValue = attributes.getString(R.styleable.WaveProgressView_wave_bottom_text)
        }
        baselineColor = attributes.getColor(R.styleable.WaveProgressView_wave_baseline_color, defaultBaselineColor)
        waveColor = attributes.getColor(R.styleable.WaveProgressView_wave_color, defaultWaveColor)
        waveWidth = attributes.getDimension(R.styleable.WaveProgressView_wave_width, defaultWaveWidth)
        maxWaveNum = attributes.getInt(R.styleable.WaveProgressView_wave_max_num, defaultMaxNum.toInt())
        invalidateTime = attributes.getInt(R.styleable.WaveProgressView_wave_invalidate_time, defaultInvalidateTime)
        waveSpace = attributes.getDimension(R.styleable.WaveProgressView_wave_space, defaultWaveSpace)
    }

    private fun initPaints() {
        if (showBottomText) {
            textPaint = TextPaint()
            textPaint!!.color = bottomTextColor
            textPaint!!.textSize = bottomTextSize
            textPaint!!.isAntiAlias = true
        }

        arcPaint = Paint()
        arcPaint!!.color = finishedColor
        arcPaint!!.style = Paint.Style.STROKE
        arcPaint!!.isAntiAlias = true
        arcPaint!!.strokeWidth = finishedStrokeWidth

        wavePaint = Paint()
        wavePaint!!.color = waveColor
        wavePaint!!.strokeWidth = waveWidth
        wavePaint!!.isAntiAlias = true
        wavePaint!!.isFilterBitmap = true
        wavePaint!!.strokeCap = Paint.Cap.ROUND
        wavePaint!!.style = Paint.Style.FILL

        baselinePaint = Paint()
        baselinePaint!!.color = baselineColor
        baselinePaint!!.strokeWidth = 1f
        baselinePaint!!.isAntiAlias = true
        baselinePaint!!.isFilterBitmap = true
        baselinePaint!!.style = Paint.Style.FILL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = measureSize(widthMeasureSpec)
        val height = measureSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        if (showBottomText)
            // Example: 200 by 120 with the caption gives a 30 pixel strip and radius min(45, 100)
            // = 45.
            bottomAreaHeight = measuredHeight / 4f
        radius = min((measuredHeight - bottomAreaHeight) / 2f, measuredWidth / 2f)
    }

    private fun measureSize(measureSpec: Int): Int {
        var result: Int
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)
        // AT_MOST and UNSPECIFIED fall back to minSize, capped by the limit under AT_MOST.
        if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize
        } else {
            result = minSize
            if (specMode == View.MeasureSpec.AT_MOST) {
                result = min(result, specSize)
            }
        }
        return result
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (attributeResourceId != 0) {
            // The rect is 2*radius wide and runs from the top down to the caption strip, so the
            // bitmap is scaled to fill it.
            centerRect.set(
                width / 2f - radius, 0f,
                width / 2f + radius, height - bottomAreaHeight
            )
            centerBitmap = BitmapFactory.decodeResource(resources, attributeResourceId)
            canvas.drawBitmap(centerBitmap!!, null, centerRect, null)
        }
        arcRect.set(
            width / 2f - radius + circleMargin, circleMargin,
            width / 2f + radius - circleMargin, height - bottomAreaHeight - circleMargin
        )
        canvas.drawArc(arcRect, startDegree.toFloat(), progressAngle, false, arcPaint!!)

        // The bottomTextSize setter only redraws, so the size is pushed into the paint here before
        // measuring.
        textPaint?.textSize = bottomTextSize
        if (showBottomText && !(bottomText == null || bottomText!!.isEmpty())) {
            // x that centres the text; drawing at height minus descent puts the lowest descender
            // on the bottom edge.
            val bottomTextBaseline = (width - textPaint!!.measureText(bottomText)) / 2f
            canvas.drawText(bottomText!!, bottomTextBaseline, height - textPaint!!.descent(), textPaint!!)
        }

        val fontMetrics = textPaint?.fontMetrics
        textHeight = if (fontMetrics != null) fontMetrics.bottom - fontMetrics.top else 0f
        // Shifts the origin down by half of the height left after one text line, so each bar is
        // drawn symmetric about y = 0.
        canvas.translate(0f, (height - textHeight) / 2)
        drawWaves(canvas)
    }

    private fun drawWaves(canvas: Canvas) {
        if (paused || waveValues.isEmpty() || progress <= 0)
            return
        val valuesSize = waveValues.size
        for (i in 0 until valuesSize) {
            val xCoordinator = waveSpace * i
            // Example: level 10 with maxWaveNum 20 in a 120 pixel tall view gives boost 20, a 40
            // pixel bar.
            val boost = waveValues[i].toFloat() / maxWaveNum * height / 3

            // Bars start height/2 from the centre; since radius never exceeds height/2 they begin
            // at or outside the circle's edge.
            canvas.drawLine(width / 2f + xCoordinator + height / 2f, -boost,
                width / 2f + xCoordinator + height / 2f, boost,
                wavePaint!!)

            canvas.drawLine(width / 2f - xCoordinator - height / 2f, -boost,
                width / 2f - xCoordinator - height / 2f, boost,
                wavePaint!!)
        }
    }

    private fun setPrepared(totalTimeMs: Long) {
        if (totalTimeMs <= 0)
            return
        progress = progress
        countDownTimer = object : CountDownTimer(totalTimeMs, totalTimeMs / 100) {
            override fun onTick(millisUntilFinished: Long) {
                progress = (totalTimeMs - millisUntilFinished).toFloat() / totalTimeMs * 100
            }

            override fun onFinish() {
                progressListener?.onFinished()
            }
        }
    }

    /**
     * Negative levels are made positive first; -9 stores 3+4 = 7 and 3+3 = 6 by integer division.
     * Nothing here redraws, so new bars appear on the next invalidate, such as a progress change.
     */
    fun addWaveValue(value: Int) {
        var value = value
        if (value < 0)
            value = -value
        if (value > maxWaveNum)
            maxWaveNum = value

        val size = waveValues.size
        // Start over once enough values have been collected
        if (size > 30) {
            // Sizes are always even, so the call that finds 32 entries clears them and drops its
            // own level.
            synchronized(this) {
                waveValues.clear()
            }
        } else {
            waveValues.add(waveBaseValue + value / 2)
            waveValues.add(waveBaseValue + value / 3)
        }
    }

    fun setOnProgressListener(progressListener: OnProgressListener?) {
        this.progressListener = progressListener
    }

    fun setBottomText(bottomTextID: Int) {
        // An id of 0 or below sets an empty caption, which onDraw skips.
        bottomText =
            (if (bottomTextID > 0) context.resources.getString(bottomTextID) else "")
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returns true for every event so the view keeps the gesture; only a press within the
        // circle's horizontal span clicks, e.g. x between 55 and 145 for width 200 and radius 45.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val x = event.x
            if (x > width / 2f - radius && x < width / 2f + radius) {
                performClick()
            }
        }
        return true
    }

    interface OnProgressListener {
        fun onFinished()
    }

}
