// Stand-in for Leonids' ParticleSystem (com.plattysoft.leonids:LeonidsLib, not served): a one-shot burst of
// copies of a drawable from the centre of an emitter view, drawn in a view added over the parent. Each
// particle gets a random speed and angle from the given ranges (speeds in dp per ms, angles in degrees,
// 0 = right, 90 = down), a random scale, the common acceleration, and fades out over the last part of its
// life; the view goes away when the particles' time to live is over.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Random;

public class ParticleSystem {
    private final Random random = new Random();
    private final ViewGroup parent;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final float density;
    private float minScale = 1f;
    private float maxScale = 1f;
    private float acceleration;
    private int accelerationAngle;
    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();
    private float minSpeed;
    private float maxSpeed;
    private int minAngle;
    private int maxAngle = 360;

    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
        this.parent = parentView;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
        this.density = parentView.getResources().getDisplayMetrics().density;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        this.fadeOutDuration = milliseconds;
        this.fadeOutInterpolator = interpolator;
        return this;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.minSpeed = speedMin;
        this.maxSpeed = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        if (drawable == null) {
            return;
        }
        int[] parentAt = new int[2];
        int[] emitterAt = new int[2];
        parent.getLocationInWindow(parentAt);
        emitter.getLocationInWindow(emitterAt);
        float x0 = emitterAt[0] - parentAt[0] + emitter.getWidth() / 2f;
        float y0 = emitterAt[1] - parentAt[1] + emitter.getHeight() / 2f;
        int count = Math.min(numParticles, maxParticles);
        float[][] particles = new float[count][];
        double accelerationRadians = Math.toRadians(accelerationAngle);
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(minAngle + random.nextFloat() * (maxAngle - minAngle));
            float speed = (minSpeed + random.nextFloat() * (maxSpeed - minSpeed)) * density;
            float scale = minScale + random.nextFloat() * (maxScale - minScale);
            particles[i] = new float[]{(float) (speed * Math.cos(angle)), (float) (speed * Math.sin(angle)), scale};
        }
        float ax = (float) (acceleration * density * Math.cos(accelerationRadians));
        float ay = (float) (acceleration * density * Math.sin(accelerationRadians));
        Field field = new Field(parent.getContext(), particles, x0, y0, ax, ay);
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            field.elapsed = (float) a.getAnimatedValue();
            field.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(field);
            }
        });
        animator.start();
    }

    private final class Field extends View {
        private final float[][] particles;
        private final float x0;
        private final float y0;
        private final float ax;
        private final float ay;
        float elapsed;

        Field(Context context, float[][] particles, float x0, float y0, float ax, float ay) {
            super(context);
            this.particles = particles;
            this.x0 = x0;
            this.y0 = y0;
            this.ax = ax;
            this.ay = ay;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float t = elapsed;
            int alpha = 255;
            long fadeStart = timeToLive - fadeOutDuration;
            if (fadeOutDuration > 0 && t > fadeStart) {
                float progress = fadeOutInterpolator.getInterpolation((t - fadeStart) / fadeOutDuration);
                alpha = Math.max(0, (int) (255 * (1 - progress)));
            }
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : (int) (8 * density);
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : (int) (8 * density);
            drawable.setAlpha(alpha);
            for (float[] p : particles) {
                float x = x0 + p[0] * t + ax * t * t / 2;
                float y = y0 + p[1] * t + ay * t * t / 2;
                float halfW = width * p[2] / 2;
                float halfH = height * p[2] / 2;
                drawable.setBounds((int) (x - halfW), (int) (y - halfH), (int) (x + halfW), (int) (y + halfH));
                drawable.draw(canvas);
            }
        }
    }
}
