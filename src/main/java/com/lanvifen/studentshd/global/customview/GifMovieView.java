/*
 * setMovieResource decodes the resource and chooses either animated or still mode, and onMeasure
 * takes that content's intrinsic size. onDraw either draws the current movie frame and schedules
 * the next one, or stretches the still drawable over the whole view.
 */
package com.lanvifen.studentshd.global.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays a GIF resource in a loop, scaled to fit and centred. A resource that is no GIF (a plain
 * image) is drawn still.
 */
public class GifMovieView extends View {

    private Movie movie;
    private Drawable still;
    private long movieStart;

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int resId) {
        movie = null;
        still = null;
        movieStart = 0;
        try (InputStream in = getResources().openRawResource(resId)) {
            movie = Movie.decodeStream(in);
        } catch (Exception e) {
            movie = null;
        }
        // A failed decode, or a movie without a positive size, falls back to loading the resource
        // as a drawable; this check also keeps the scaling in onDraw from dividing by zero.
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            movie = null;
            still = getResources().getDrawable(resId);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = movie != null ? movie.width() : still != null ? still.getIntrinsicWidth() : 0;
        int h = movie != null ? movie.height() : still != null ? still.getIntrinsicHeight() : 0;
        // Drawables report -1 when they have no intrinsic size, so sizes are clamped to zero
        // before resolveSize.
        setMeasuredDimension(resolveSize(Math.max(w, 0), widthMeasureSpec), resolveSize(Math.max(h, 0), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            // Zero marks playback as not started, so the loop begins at the first drawn frame.
            if (movieStart == 0) {
                movieStart = now;
            }
            // A zero duration would break the modulo, so one second is used instead. Example: a
            // duration of 800 with 2100 ms elapsed shows the frame at 500 ms.
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            movie.setTime((int) ((now - movieStart) % duration));
            // The movie is fitted while keeping its aspect ratio: a 400x300 view and a 200x200
            // movie give a scale of 1.5, a 300x300 image and offsets of 50 and 0.
            float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
            canvas.save();
            canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
            canvas.scale(scale, scale);
            movie.draw(canvas, 0, 0);
            canvas.restore();
            // Requesting the next frame here keeps the animation running for as long as the view
            // is drawn.
            postInvalidateOnAnimation();
        } else if (still != null) {
            still.setBounds(0, 0, getWidth(), getHeight());
            still.draw(canvas);
        }
    }
}
