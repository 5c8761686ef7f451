/*
 * Contract for one RecyclerView item type: create its ViewHolder, bind an item at a position, and
 * report its view type.
 */
package com.soldador.studycenter.bridge

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface IAdapter<T, H : RecyclerView.ViewHolder> {

    fun onCreateViewHolder(viewContext: Context, parent: ViewGroup, viewType: Int): H

    fun convertView(holder: H, item: T, position: Int)

    fun getItemViewType(): Int

}
