/*
 * Draws a head icon clipped to a circle when the app has chosen round heads, and as a plain image
 * otherwise.
 */
package cn.xiaoneng.uiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.xiaoneng.uiutils.XNUIUtils;

/**
 * A head icon: drawn round when the app set round heads (XNUIUtils.isCircle), else square.
 */
public class CustomImageView extends ImageView {
    private final Path clip = new Path();

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The setting is read on every draw, so a change shows at the next redraw.
        if (XNUIUtils.isCircle(getContext())) {
            clip.reset();
            // The radius is half the shorter side: a 100×60 view gets a circle of radius 30
            // centred at (50, 30), and everything outside it is clipped.
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            // The clip is set before super.onDraw so that the image is drawn inside it.
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
