/*
 * A text view whose setScale sets the X and Y scale to the same factor, so the text grows or
 * shrinks evenly about its pivot.
 */
package com.soldador.specialcourse.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Describe: 动效
 */
public class AnimTextView extends AppCompatTextView {
    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

}
