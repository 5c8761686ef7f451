package com.soldador.newgrouplive.ui.impl;

import android.view.animation.Animation;

/**
 * An animation listener that does nothing on each event: the room's views override only the
 * events they act on.
 */
public class AbsAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
