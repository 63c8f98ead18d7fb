/*
 * Stand-in for HighLight (zhy.com.highlight, a first-run guide overlay; not served): darkens the
 * screen but for the highlighted views and shows a guide layout beside each. Own small
 * implementation of the members the app calls.
 */
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

/** The highlighted view's rectangle, its corners rounded. */
public class RectLightShape implements HighLight.LightShape {

    private final float radius;

    public RectLightShape() {
        this(6);
    }

    public RectLightShape(float radius) {
        this.radius = radius;
    }

    @Override
    public void shape(Canvas canvas, RectF rectF, Paint paint) {
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }
}
