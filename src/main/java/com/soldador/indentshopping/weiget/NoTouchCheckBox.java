/*
 * A check box that ignores touches, so tapping it never toggles it; its state has to be set from
 * code.
 */
package com.soldador.indentshopping.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatCheckBox;

public class NoTouchCheckBox extends AppCompatCheckBox {
    public NoTouchCheckBox(Context context) {
        super(context);
    }

    public NoTouchCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

//禁止checkbox 自己处理点击事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reporting the event as unconsumed also lets it reach the parent view.
        return false;
    }
}
