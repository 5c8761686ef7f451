package com.soldador.newgrouplive.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * The path of a falling flower: from start to end, swaying left and right on the way down.
 */
public class FlowerPointFEvaluator implements TypeEvaluator<PointF> {

    private static final float SWAY = 40f;

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        float x = startValue.x + (endValue.x - startValue.x) * fraction
                + (float) Math.sin(fraction * Math.PI * 2) * SWAY;
        float y = startValue.y + (endValue.y - startValue.y) * fraction;
        return new PointF(x, y);
    }
}
