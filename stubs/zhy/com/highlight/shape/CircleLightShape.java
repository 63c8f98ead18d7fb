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

/** A circle around the highlighted view. */
public class CircleLightShape implements HighLight.LightShape {

    @Override
    public void shape(Canvas canvas, RectF rectF, Paint paint) {
        float radius = Math.max(rectF.width(), rectF.height()) / 2;
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius, paint);
    }
}
