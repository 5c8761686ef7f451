package com.brararel.view.moveimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A background image scaled to fill the view that slowly pans back and forth along the side
 * where it is larger than the view.
 */
public class MovingImageView extends AppCompatImageView {

    private static final long PAN_DURATION = 20000;

    private final Matrix mMatrix = new Matrix();
    private ValueAnimator mAnimator;

    public MovingImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public MovingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        startMoving();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        startMoving();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMoving();
        super.onDetachedFromWindow();
    }

    private void startMoving() {
        stopMoving();
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        final float scale = Math.max((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
        final float dx = d.getIntrinsicWidth() * scale - vw;
        final float dy = d.getIntrinsicHeight() * scale - vh;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(PAN_DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate(-dx * f, -dy * f);
            setImageMatrix(mMatrix);
        });
        mAnimator.start();
    }

    private void stopMoving() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
