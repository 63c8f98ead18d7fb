/*
 * Image view that steps through three drawable frames each time setProgress is called, advancing
 * at most once per 200 ms. It draws the current frame centred at its own pixel size instead of the
 * normal image drawing.
 */
package com.lanvifen.studentshd.global.customview.oraltypeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanvifen.studentshd.R;

public class FrameView extends AppCompatImageView {
    int[] frameResIds = {R.drawable.icon_play_origin_1, R.drawable.icon_play_origin_2,
           R.drawable.icon_play_origin_3};
    int frameIndex = 0;
    long lastFrameTime = 0;
    Context context;

    Bitmap currentFrame;

    public FrameView(Context context) {
        super(context);
        this.context = context;
        frameIndex = 0;
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        frameIndex = 0;
    }

    public FrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        frameIndex = 0;
    }

    public void setProgress(float tiem) {
        // The argument is not read; only elapsed wall-clock time matters. The first call passes at
        // once because lastFrameTime starts at 0.
        if (System.currentTimeMillis() - lastFrameTime > 200){
            // frameIndex keeps counting and % 3 cycles it, so the fourth advance, index 3, shows
            // the first frame again.
            currentFrame = BitmapFactory.decodeResource(context.getResources(), frameResIds[frameIndex % 3]);
            invalidate();
            frameIndex++;
            lastFrameTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentFrame == null) {
            currentFrame = BitmapFactory.decodeResource(context.getResources(), frameResIds[0]);
        }
        // Integer division centres the bitmap; super.onDraw is not called, so any drawable set on
        // the view is not drawn here.
        canvas.drawBitmap(currentFrame, (getWidth() - currentFrame.getWidth()) / 2, (getHeight() - currentFrame.getHeight()) / 2, null);
    }
}
