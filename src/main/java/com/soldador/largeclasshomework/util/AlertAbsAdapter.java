package com.soldador.largeclasshomework.util;

import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base for dialog content adapters. The dialog calls setView first, then bindListener(listener) to
 * wire clicks, then convert to fill the view.
 */
public abstract class AlertAbsAdapter {
    private View mRootView;
    private final SparseArray<View> mViews;

    public AlertAbsAdapter() {
        mViews = new SparseArray<>();
    }

    public void setView(View mView) {
        mRootView = mView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        // A cached null counts as a miss, so an id not found in the root is searched again on
        // every call.
        View view = mViews.get(viewId);
        if (view == null) {
            // setView must run before any lookup, or mRootView is null and this throws.
            view = mRootView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void bindListener(View.OnClickListener listener, int viewId) {
        if (listener != null) {
            View view = findViewById(viewId);
            view.setOnClickListener(listener);
        }
    }

    /**
     * Unlike findViewById, this bypasses the cache and searches the tree each time.
     */
    public <T extends View> T getView(int viewId) {
        return mRootView.findViewById(viewId);
    }

    public void bindListener(View.OnClickListener listener, int... viewIds) {
        for (int viewId : viewIds) {
            bindListener(listener, viewId);
        }
    }

    public void bindText(int viewId, CharSequence text) {
        View view = findViewById(viewId);
        // Ids that are missing or not TextViews are skipped without error.
        if(view instanceof TextView) {
            ((TextView) findViewById(viewId)).setText(text);
        }
    }

    /**
     * bind the click Event of view, several items could using with {@code bindListener(listener, viewId)}
     *
     * @param listener click listener
     */
    public abstract void bindListener(View.OnClickListener listener);

    /**
     * convert itemView
     *
     * @param itemView which itemView
     */
    public void convert(View itemView) {

    }

     /**
     * callBack when dialog is showed
     */
    public void onShow() {
    }

    /**
     * callBack when dialog is dismissed
     */
    public void onDismiss() {
    }


    /**
     * view click event, recommend to use {@code onClick(View view)} at one view
     *
     * @param view the clicked view
     */
    public void onClick(View view, AlertDialogUtil alertDialog) {
    }

    /**
     * VERTICAL sizes the dialog width from the screen width. Any other value sizes it from the
     * screen height.
     */
    public int getOrientation(){
        return LinearLayout.VERTICAL;
    }
}
