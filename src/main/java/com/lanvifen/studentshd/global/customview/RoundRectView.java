/*
 * ImageView that paints its drawable clipped to a rounded rectangle filling the view, in place of
 * the normal image drawing. onSizeChanged sets the drawing rectangle. Each onDraw turns the
 * drawable into a bitmap, wraps it in a BitmapShader scaled to cover the view, and fills the
 * rounded rectangle with it. The radius defaults to 10 px, and both setters redraw only when the
 * value changes.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 自定义圆角矩形View，自定义ImageView
 */
public class RoundRectView extends AppCompatImageView {

    /**
     * 绘制圆角的画笔
     */
    private Paint paint;

    /**
     * 要被渲染图像着色器
     * shader : 使用该着色器绘制图像，相当于使用图像对于图像进行填充
     */
    private BitmapShader shader;

    /**
     * 着色器矩阵，用于对shader进行自由变换
     */
    private Matrix shaderMatrix;

    /**
     * 绘制的区域
     */
    private RectF rect;

    /**
     * 圆角半径
     */
    private int roundRadius;

    private int type;//图像类型

    public RoundRectView(Context context) {
        this(context, null);
    }

    public RoundRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * 初始化绘制所需要的画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        shaderMatrix = new Matrix();
        roundRadius = 10;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn, and since super.onDraw is never called the view stays
        // blank.
        if (getDrawable() == null) {
            return;
        }
        // The shader is rebuilt on every draw, so a new drawable shows without extra calls; rect
        // has to be set by onSizeChanged before this runs.
        updateShader();
        // With a shader on the paint the fill takes its colors from the bitmap; only the paint's
        // alpha still applies.
        paint.setColor(Color.RED);
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rounded rectangle always covers the whole view, from 0,0 to its current size.
        rect = new RectF(0, 0, getWidth(), getHeight());
    }

    /**
     * 根据新的Drawable刷新着色器shader
     */
    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The larger of the two ratios makes the bitmap cover the view: a 200x100 view and a
        // 100x100 bitmap give scale 2, so the bitmap is drawn 200x200 from the top-left and its
        // lower half is cut off.
        float scale = Math.max((float) getWidth() * 1 / bitmap.getWidth(), (float) getHeight() * 1 / bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
    }

    /**
     * Drawable转bitmap
     *
     * @param drawable 要转的drawable
     * @return 得到的bitmap
     */
    private Bitmap toBitmap(Drawable drawable) {
        // Bitmap drawables reuse their bitmap; others are drawn once at their intrinsic size,
        // or at the view size when they have none.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // A new ARGB_8888 bitmap is made on every call; Math.max(..., 1) keeps the size positive
        // before layout, since createBitmap rejects a size of 0.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public int getType() {
        return type;
    }

    /**
     * Redraws only when the value changes.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    /**
     * Radius in px, used for both x and y of every corner; redraws only when it changes.
     */
    public void setRoundRadius(int roundRadius) {
        if (this.roundRadius != roundRadius) {
            this.roundRadius = roundRadius;
            invalidate();
        }
    }

}
