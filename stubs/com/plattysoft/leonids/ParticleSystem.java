/*
 * Stand-in for Leonids (com.plattysoft.leonids, a particle effect; not served): images released
 * from a view, flying, turning and fading on a layer over the activity. Own small implementation of
 * the members the app calls.
 */
package com.plattysoft.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Up to maxParticles images live at once, each for timeToLive ms: set off from the emitter's centre
 * at a random speed (px/ms) and angle (degrees, 0 to the right, clockwise) in the given ranges,
 * pulled by the acceleration (px/ms² at an angle), turning at the rotation speed (degrees/s), and
 * fading over the last fadeOut ms.
 */
public class ParticleSystem {

    private static final class Particle {
        float startX, startY, speedX, speedY, rotation;
        long startTime;
    }

    private final ViewGroup parentView;
    private final int maxParticles;
    private final long timeToLive;
    private final Bitmap image;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private float speedMin, speedMax;
    private int angleMin, angleMax;
    private float rotationSpeed;
    private float accelerationX, accelerationY;
    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();
    private ValueAnimator animator;
    private View layer;
    private float emitterX, emitterY;
    private int particlesPerSecond;
    private long lastEmitTime;
    private long elapsed;
    private boolean emitting;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this.parentView = activity.findViewById(android.R.id.content);
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        Drawable drawable = activity.getResources().getDrawable(drawableRedId);
        if (drawable instanceof BitmapDrawable) {
            image = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Any other drawable, an AnimationDrawable included, is drawn once into a still
            // bitmap; Leonids plays an AnimationDrawable's frames on each particle.
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = minAngle;
        this.angleMax = Math.max(minAngle, maxAngle);
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        double rad = Math.toRadians(angle);
        accelerationX = (float) (acceleration * Math.cos(rad));
        accelerationY = (float) (acceleration * Math.sin(rad));
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        fadeOutDuration = milliseconds;
        fadeOutInterpolator = interpolator != null ? interpolator : new LinearInterpolator();
        return this;
    }

    public ParticleSystem setFadeOut(long duration) {
        return setFadeOut(duration, new LinearInterpolator());
    }

    /** Releases particlesPerSecond images a second from the emitter's centre until stopEmitting(). */
    public void emit(View emitter, int particlesPerSecond) {
        if (parentView == null) {
            return;
        }
        int[] parentLocation = new int[2];
        int[] location = new int[2];
        parentView.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(location);
        emitterX = location[0] - parentLocation[0] + emitter.getWidth() / 2f;
        emitterY = location[1] - parentLocation[1] + emitter.getHeight() / 2f;
        this.particlesPerSecond = Math.max(1, particlesPerSecond);
        layer = new View(parentView.getContext()) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final Matrix matrix = new Matrix();

            @Override
            protected void onDraw(Canvas canvas) {
                for (Particle p : particles) {
                    long t = elapsed - p.startTime;
                    float x = p.startX + p.speedX * t + accelerationX * t * t;
                    float y = p.startY + p.speedY * t + accelerationY * t * t;
                    matrix.reset();
                    matrix.postRotate(p.rotation + rotationSpeed * t / 1000f, image.getWidth() / 2f, image.getHeight() / 2f);
                    matrix.postTranslate(x - image.getWidth() / 2f, y - image.getHeight() / 2f);
                    long fadeStart = timeToLive - fadeOutDuration;
                    float alpha = 1f;
                    if (fadeOutDuration > 0 && t > fadeStart) {
                        alpha = 1f - fadeOutInterpolator.getInterpolation((t - fadeStart) / (float) fadeOutDuration);
                    }
                    paint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, alpha))));
                    canvas.drawBitmap(image, matrix, paint);
                }
            }
        };
        parentView.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            elapsed = a.getCurrentPlayTime();
            step();
        });
        lastEmitTime = -1000 / this.particlesPerSecond;
        emitting = true;
        animator.start();
    }

    private void step() {
        for (int i = particles.size() - 1; i >= 0; i--) {
            if (elapsed - particles.get(i).startTime > timeToLive) {
                particles.remove(i);
            }
        }
        // The interval is whole milliseconds, so 300 a second gives 1000 / 300 = 3 ms, about 333 a
        // second; above 1000 a second it is 0 and the loop fills up to maxParticles in one step.
        // Leonids keeps the fractional rate per millisecond.
        long interval = 1000 / particlesPerSecond;
        while (emitting && elapsed - lastEmitTime >= interval && particles.size() < maxParticles) {
            lastEmitTime += interval;
            Particle p = new Particle();
            p.startX = emitterX;
            p.startY = emitterY;
            float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
            double angle = Math.toRadians(angleMin + random.nextInt(angleMax - angleMin + 1));
            p.speedX = (float) (speed * Math.cos(angle));
            p.speedY = (float) (speed * Math.sin(angle));
            // Each particle starts at a random angle from 0 to 359 degrees; in Leonids the
            // starting rotation is 0 unless an initial rotation range is set.
            p.rotation = random.nextInt(360);
            p.startTime = elapsed;
            particles.add(p);
        }
        if (particles.size() >= maxParticles) {
            lastEmitTime = elapsed;
        }
        if (layer != null) {
            layer.invalidate();
        }
    }

    /** No more particles are released; those in the air finish their flight. */
    public void stopEmitting() {
        emitting = false;
    }

    /** Everything goes at once. */
    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        particles.clear();
        if (layer != null && layer.getParent() == parentView) {
            parentView.removeView(layer);
        }
        layer = null;
    }
}
