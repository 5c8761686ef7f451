package com.soldador.newgrouplive.utils;

import android.view.View;

/**
 * A click listener that passes a view's click on with the tag it was added under; a click that
 * comes within the interval (ms) after the last one passed on goes to onForceClick instead.
 */
public abstract class BaseOnClickListener implements View.OnClickListener {

    private final long interval;
    private long lastClick;

    public BaseOnClickListener() {
        this(500);
    }

    public BaseOnClickListener(long interval) {
        this.interval = interval;
    }

    public void addOnClickListener(View view, String tag) {
        if (view == null) {
            return;
        }
        view.setTag(tag);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        String tag = v.getTag() instanceof String ? (String) v.getTag() : null;
        if (now - lastClick < interval) {
            onForceClick(v, tag);
            return;
        }
        lastClick = now;
        onClick(v, tag);
    }

    /** A click too soon after the last one. */
    protected void onForceClick(View v, String tag) {
    }

    protected abstract void onClick(View v, String tag);
}
