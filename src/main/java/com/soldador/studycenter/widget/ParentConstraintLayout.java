/*
 * Reports a tap anywhere on a ConstraintLayout to one listener, even when a child would otherwise
 * consume it. A tap is a down followed by an up with at most 5 pixels of horizontal travel. On
 * that up, the layout intercepts the gesture and calls the listener.
 */
package com.soldador.studycenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ParentConstraintLayout extends ConstraintLayout implements View.OnClickListener {

    private OnClickListener onclickListener;
    boolean isNeedIntercept;
    private float downX;

    public ParentConstraintLayout(Context context) {
        super(context);
    }

    public ParentConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isNeedIntercept = true;
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                // Only x travel counts. A down at 100 followed by a move to 104 still clicks,
                // while a move to 106 does not; vertical drags never cancel the tap.
                if (Math.abs(downX - moveX) > 5) {
                    isNeedIntercept = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (onclickListener != null && isNeedIntercept) {
                    onclickListener.onClick();
                    // Returning true takes over the gesture, so the child receives a cancel
                    // instead of its own click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public void onClick(View v) {
        if (onclickListener != null) {
            onclickListener.onClick();
        }
    }

    /**
     * Making the view clickable and registering itself means taps that no child handles reach
     * onClick and fire the same listener.
     */
    public void setOnclickListener(OnClickListener onclickListener) {
        this.setClickable(true);
        this.onclickListener = onclickListener;
        setOnClickListener(this);
    }

    public interface OnClickListener {
        void onClick();
    }
}
