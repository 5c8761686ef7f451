/*
 * Shows a loading screen with a title, a subtitle and an animated image, all inflated from one
 * layout. setState picks the title text, and playAnim starts the image's frame animation.
 */
package com.renvitix.lightlesson.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvitix.lightlesson.R;

public class LoadingView extends RelativeLayout {
    TextView tvTitle;
    TextView tvSubtitle;
    ImageView ivAnim;
    public LoadingView(Context context) {
       this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lightlessons_ui_loading, this, true);
        tvTitle = findViewById(R.id.tv_title);
        // Fake bold draws the title heavier with whatever typeface the layout gives it.
        tvTitle.getPaint().setFakeBoldText(true);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        ivAnim = findViewById(R.id.iv_anim);
    }

    public void setState(String start) {
        // Only the string "1" selects the math title; any other value, null included, selects the
        // chinese title.
        tvTitle.setText("1".equals(start) ? R.string.lightlessons_loading_title_math : R.string.lightlessons_loading_title_chinese);
    }

    private void rotate() {
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(0);
        startAnimation(rotateAnimation);
    }

    public void playAnim() {
        // The image's drawable must be an AnimationDrawable set by the layout; any other drawable
        // throws ClassCastException, and a missing one throws NullPointerException at start.
        AnimationDrawable drawable = (AnimationDrawable) ivAnim.getDrawable();
        drawable.start();
    }
}
