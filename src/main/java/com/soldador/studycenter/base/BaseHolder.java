/*
 * A RecyclerView holder base class. Its constructor makes the holder the click listener for the
 * whole item view, then calls bindTargetView. Because this runs inside the super constructor,
 * subclass field initializers have not run yet when bindTargetView is called. A click passes the
 * view and getPosition to the listener, and does nothing while no listener is set.
 */
package com.soldador.studycenter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final String TAG = getClass().getSimpleName();
    protected OnViewClickListener mOnViewClickListener = null;

    public BaseHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        bindTargetView(itemView);
    }

    protected abstract void bindTargetView(View target);

    public abstract void setData(T data, int position);

    protected void onRelease() {
    }

    @Override
    public void onClick(View v) {
        if (null != mOnViewClickListener) mOnViewClickListener.onViewClick(v, getPosition());
    }

    public void setOnItemClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    public interface OnViewClickListener {
        void onViewClick(View view, int position);
    }
}
