/*
 * View that draws a faint circle at its centre whose radius grows by 10 pixels on each frame.
 * onDraw drives the growth by calling invalidate until the radius reaches maxRadius. The current
 * radius is stored as a string in the first list element. The color and half-size flag come from
 * circlebg styled attributes, and maxRadius is half the screen width.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvifen.studentshd.R;
import com.lanvifen.studentshd.global.utils.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class WhewView extends View {
    private Paint paint;
    private int maxRadius = 540;
    private int color = 0;
    private int defaultColor = 0xffffffff;
    private boolean defaultHalfSize = false;
    private boolean halfSize = false;
    private boolean animating = true;


    private List<String> radiusText = new ArrayList<>();

    public WhewView(Context context) {
        super(context);
        initAttrs(context, null);

    }

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public WhewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        paint = new Paint();
        radiusText.add("0");
        // With null attrs from the one-argument constructor, the defaults white and false are
        // used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.circlebg);
        // circlebg index 1: color, index 0: half size
        color = a.getColor(1, defaultColor);
        halfSize = a.getBoolean(0, defaultHalfSize);
        a.recycle();
        // For example, a screen width of 1080 gives 540, and halfSize reduces it to 540*2/3 = 360;
        // DeviceInfoUtil.screenWidth must be set before construction.
        maxRadius = DeviceInfoUtil.screenWidth / 2;
        if (halfSize)
            maxRadius = maxRadius * 2 / 3;
        paint.setColor(color);
    }


    /**
     * Each call with true halves the current maximum, e.g. 540 to 270 or, after the XML flag, 360
     * to 180; passing false does not restore it.
     */
    public void setHalfSize(boolean halfSize) {
        this.halfSize = halfSize;

        if (halfSize) {
            this.maxRadius = this.maxRadius / 2;
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        super.setBackgroundColor(Color.TRANSPARENT);
        int radius = Integer.parseInt(radiusText.get(0));
        // Alpha 8 out of 255 is set after the color, so every circle is drawn nearly transparent
        // whatever the color's own alpha.
        paint.setAlpha(8);

        float cx = getWidth() / 2;
        float cy = getHeight() / 2;

        // The stored radius trails the drawn one by 10: the first frame draws 10, and with a
        // maximum of 540 the frame that draws 540 stops the loop while 530 stays stored.
        radius += 10;
        canvas.drawCircle(cx, cy, radius, paint);

        if (animating && radius < maxRadius) {

            radiusText.set(0, radius + "");
            invalidate();
        }
    }
}
