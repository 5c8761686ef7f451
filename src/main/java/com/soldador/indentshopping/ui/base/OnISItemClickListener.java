package com.soldador.indentshopping.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives clicks on a whole RecyclerView item, together with the adapter, view and position.
 */
public interface OnISItemClickListener {
    /**
     * callback method to be invoked when an item in this view has been clicked
     *
     * @param view     The view that was clicked
     * @param position The position of the view in the adapter
     */
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position);
}
