package com.soldador.axxolcomm.media.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Turns a control (a camera button, a preview action) to follow the device's orientation, with a
 * light spring at the end of the turn.
 */
public class AnimSpring {

    private static final long DURATION_MS = 300L;

    private final View target;

    private AnimSpring(View target) {
        this.target = target;
    }

    public static AnimSpring getInstance(View target) {
        return new AnimSpring(target);
    }

    /**
     * Rotates the view from one angle to the other, in degrees; the view stays at the end angle.
     */
    public void startRotateAnim(float fromDegrees, float toDegrees) {
        if (target == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.ROTATION, fromDegrees, toDegrees);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new OvershootInterpolator(1.2f));
        animator.start();
    }
}
