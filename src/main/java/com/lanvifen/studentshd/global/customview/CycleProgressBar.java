/*
 * Draws a circular progress arc over an image view, starting at 12 o'clock and sweeping clockwise
 * 3.6 degrees per progress unit, so 100 closes the circle. The arc colour comes from a mode string
 * in the view's styled attributes, and the stroke is thinner on screens 960 pixels wide or less.
 * setProgress stores the value without clamping and requests a redraw.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;
import com.lanvifen.studentshd.global.utils.ScreenUtil;

public class CycleProgressBar extends AppCompatImageView {
    private int progress = 0;// 进度

    private Paint paint;// 画笔
    private int color;// 进度条颜色

    private int strokeWidth = 6;// 宽度

    private ProgressListener listener = null;

    private int startValue = -1;

    private int endValue = -1;

    private RectF arcRect = new RectF();

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public interface ProgressListener {

    }

    public CycleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();// 初始化画笔
        if (DeviceInfoUtil.screenWidth <= 960) {
            strokeWidth = 3;
        }
        // The first attribute of the styleable is read as a mode name; "ek" and "exam" pick their
        // own colours, and any other name keeps the default set just below.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PlayerProgressBar);
        String mode = attributes.getString(0);
        attributes.recycle();
        color = Color.rgb(136, 229, 255);
        // 颜色
        switch (mode) {
            case "ek":
                color = Color.rgb(213, 253, 209);
                break;
            case "exam":
                color = Color.rgb(5, 180, 230);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();// 得到组件的宽
        int height = getHeight();// 得到组件的高

        if (width != height) {// 高度与宽度不相等时，去低的值作为宽高
            int min = Math.min(width, height);
            width = min;
            height = min;
        }
        int radio = ScreenUtil.dipToPx(getContext(), 2);

        paint.setAntiAlias(true);// 设置抗锯齿
        paint.setColor(Color.WHITE);// 设置画笔的颜色
        canvas.drawColor(Color.TRANSPARENT);// 清除画布背景为透明
        paint.setStrokeWidth(strokeWidth); // 设置宽度
        paint.setStyle(Paint.Style.STROKE);// 设置样式为无填充

        // The arc box is the square of the smaller side, inset by half the stroke so the line is
        // not clipped, then by 2 dp per rounded half-stroke pixel. Stroke 6 gives 3 × 2 dp and
        // stroke 3 gives 1 × 2 dp.
        arcRect.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
        int i = radio * (int) ((strokeWidth / 2) + 0.5f);
        arcRect.inset(i, i);

        paint.setColor(color);// 设置画笔的颜色
        // 这里-90度，是因为canvas填充起始度数是3点钟方向，而我们的起始方向要设定在12点钟方向
        // 通过圆弧的画笔画一个无填充颜色的圆弧
        canvas.drawArc(arcRect, -90, progress * 3.6f, false, paint); // 画出圆弧

    }
}
