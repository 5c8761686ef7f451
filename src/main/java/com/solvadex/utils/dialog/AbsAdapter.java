package com.solvadex.utils.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * DialogUtil 的内容适配器。DialogUtil 先调用 setView，再调用 bindListener(listener) 绑定点击，
 * 点击、显示、消失事件回调到 onClick / onShow / onDismiss。
 */
public abstract class AbsAdapter {
    private View mRootView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public void setView(View view) {
        mRootView = view;
        mViews.clear();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mRootView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /** Sets the text of a TextView of the dialog. */
    public void bindText(int viewId, CharSequence text) {
        TextView view = findViewById(viewId);
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * 为多个 View 绑定同一个点击监听（即 DialogUtil）。
     */
    public void bindListener(View.OnClickListener listener, int... viewIds) {
        if (listener == null) {
            return;
        }
        for (int viewId : viewIds) {
            View view = findViewById(viewId);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * 在这里用 bindListener(listener, viewId...) 绑定需要响应点击的 View。
     */
    public abstract void bindListener(View.OnClickListener listener);

    public void onClick(View view, DialogUtil dialog) {
    }

    public void onShow() {
    }

    public void onDismiss() {
    }
}
