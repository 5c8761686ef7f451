package com.soldador.homework.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: one blank row above and below (OFFSET), the middle row is the
 * selection. Scrolling snaps to a row; the listener gets the row index counted with the blank top
 * row (list position + OFFSET) and its text.
 */
public class WheelView extends ScrollView {

    public static final int OFFSET = 1;

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout mContainer;
    private final List<String> mItems = new ArrayList<>();
    private int mItemHeight;
    private int mSelectedIndex = OFFSET;
    private OnWheelViewListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    public void setItems(List<String> list) {
        mItems.clear();
        for (int i = 0; i < OFFSET; i++) {
            mItems.add("");
        }
        mItems.addAll(list);
        for (int i = 0; i < OFFSET; i++) {
            mItems.add("");
        }
        mContainer.removeAllViews();
        for (String item : mItems) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setText(item);
            mContainer.addView(tv);
        }
        setMinimumHeight(mItemHeight * (OFFSET * 2 + 1));
        refreshColors();
    }

    /** 选中列表中第 position 项（不算上方空行）。 */
    public void setSeletion(int position) {
        mSelectedIndex = position + OFFSET;
        post(() -> scrollTo(0, position * mItemHeight));
        refreshColors();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            snap();
        }
        return handled;
    }

    private void snap() {
        if (mItems.size() <= OFFSET * 2) {
            return;
        }
        int position = Math.round(getScrollY() / (float) mItemHeight);
        position = Math.max(0, Math.min(position, mItems.size() - OFFSET * 2 - 1));
        smoothScrollTo(0, position * mItemHeight);
        mSelectedIndex = position + OFFSET;
        refreshColors();
        if (mListener != null) {
            mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
        }
    }

    private void refreshColors() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(i == mSelectedIndex ? Color.parseColor("#1F243D") : Color.parseColor("#A3B3C2"));
        }
    }
}
