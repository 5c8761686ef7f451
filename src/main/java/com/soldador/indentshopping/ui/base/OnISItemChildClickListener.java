package com.soldador.indentshopping.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives clicks on child views inside a RecyclerView item, together with the adapter and
 * position.
 */
public interface OnISItemChildClickListener {
    /**
     * callback method to be invoked when a child view within an item has been clicked
     *
     * @param view     The view within the ItemView that was clicked
     * @param position The position of the view in the adapter
     */
    void onItemChildClick(RecyclerView.Adapter adapter, View view, int position);
}
